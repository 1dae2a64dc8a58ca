/*
 * Shows a book's menu screen with up to four learning options (reading, two quiz modes and
 * sentence practice), with the title taken from the entry JSON in the launching intent. onCreate
 * calls loadBookData, which fetches the page data from jsonUrl. On the main thread it stores the
 * result in pageData, brightens the available option icons and shows lock icons for pro content
 * when the user is not pro. Tapping a quiz or sentence option sets downloadNextAction and
 * prefetches that option's images and audio through DownloadQuiz. progress() moves the ring bar
 * and, once every file has succeeded, opens the screen that downloadNextAction selects.
 */
package com.calrovia.reading;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.calrovia.reading.common.DownloadProgress;
import com.calrovia.reading.common.DownloadQuiz;
import com.calrovia.reading.common.HQUtil;
import com.calrovia.reading.dao.DuduConfig;
import com.calrovia.reading.dao.HttpClient;
import com.calrovia.reading.dao.implement.ServerDataDaoImpl;
import com.calrovia.reading.model.page.PageData;
import com.calrovia.reading.model.page.PageGpc;
import com.calrovia.reading.model.page.PageQuiz;
import com.calrovia.reading.model.quiz.QuizData;
import com.calrovia.reading.model.quiz.QuizEntry;
import com.calrovia.reading.model.server.DuduListEntrySaved;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Response;

/**
 * Implements DownloadProgress so that each DownloadQuiz started here reports back to progress(),
 * the one place where the quiz or sentence screen is launched.
 */
public class HuibenActivity extends AppBaseActivity implements DownloadProgress {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.huiben_gaopin);

        mRingProgressBar = findViewById(R.id.progress_bar);
        // Hidden until a download begins; preDownload shows it directly, and progress() shows it
        // again on any partial update.
        mRingProgressBar.setVisibility(View.INVISIBLE);

        Intent intent = getIntent();
        // The four extras are kept in fields so learnHuiben can forward them unchanged; baseUrl is
        // later overwritten with the value from the fetched page data.
        json = intent.getStringExtra("json");
        book = intent.getStringExtra("book");
        jsonUrl = intent.getStringExtra("jsonUrl");
        baseUrl = intent.getStringExtra("baseUrl");

        Button backBtn = this.findViewById(R.id.back_button);
        backBtn.setOnClickListener(v -> finish());

        // The entry JSON must parse to an object with a title, since getTitle().getEn() is used at
        // once for the header.
        entry = JSON.parseObject(json, DuduListEntrySaved.class);

        String title = entry.getTitle().getEn();
        TextView titleView = this.findViewById(R.id.hnm_title);
        titleView.setText(title);

        LinearLayout layout01 = this.findViewById(R.id.layout01);
        layout01.setOnClickListener(v -> learnHuiben());

        LinearLayout layout02 = this.findViewById(R.id.layout02);
        layout02.setOnClickListener(v -> learnCard());

        LinearLayout layout03 = this.findViewById(R.id.layout03);
        layout03.setOnClickListener(v -> learnWords());

        LinearLayout layout04 = this.findViewById(R.id.layout04);
        layout04.setOnClickListener(v -> learnSentence());
        // The sentence option starts hidden and is only revealed by loadBookData when the page
        // data has a gpc section.
        layout04.setVisibility(View.GONE);

        ImageView imgView02 = findViewById(R.id.imageView02);
        // Options two to four start at half opacity; loadBookData raises them to full opacity once
        // their quiz or gpc data is known to exist.
        imgView02.setAlpha(0.5f);
        ImageView imgView03 = findViewById(R.id.imageView03);
        imgView03.setAlpha(0.5f);
        ImageView imgView04 = findViewById(R.id.imageView04);
        imgView04.setAlpha(0.5f);

        ImageView lockView01 = findViewById(R.id.lock1);
        // All locks start hidden and are only shown after loading, for sections that need pro when
        // the user is not pro.
        lockView01.setVisibility(View.INVISIBLE);
        ImageView lockView02 = findViewById(R.id.lock2);
        lockView02.setVisibility(View.INVISIBLE);
        ImageView lockView03 = findViewById(R.id.lock3);
        lockView03.setVisibility(View.INVISIBLE);
        ImageView lockView04 = findViewById(R.id.lock4);
        lockView04.setVisibility(View.INVISIBLE);

        LinearLayout layouts = this.findViewById(R.id.layouts);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Replaces the container's layout params with full-size params that have 30-pixel top and
        // bottom margins.
        layoutParams.setMargins(0, 30, 0,30);
        layouts.setLayoutParams(layoutParams);

        // Called last so the views its callback updates are already bound.
        loadBookData();
    }

    /**
     * Opens the reader with no prefetch and no pro check, forwarding the four extras this screen
     * received; it works even before pageData has loaded.
     */
    private void learnHuiben() {
        Intent intent = new Intent(HuibenActivity.this, BookViewActivity.class);
        intent.putExtra("book", book);
        intent.putExtra("json", json);
        intent.putExtra("jsonUrl", jsonUrl);
        intent.putExtra("baseUrl", baseUrl);
        startActivity(intent);
    }

    /**
     * General quiz: ignored until pageData with a quiz section exists; non-pro users on pro
     * content go to the VIP screen, otherwise downloadNextAction 0 makes progress() open the
     * non-embedded quiz at level 0.
     */
    private void learnCard() {
        if (null == pageData || null == pageData.getQuiz()) return;
        Boolean isPro = DuduConfig.isPro(this);
        if (pageData.getQuiz().getNeedPro() && !isPro) {
            Intent intent = new Intent(HuibenActivity.this, VipActivity.class);
            startActivity(intent);
        } else {
            downloadNextAction = 0;
            preDownload(pageData.getQuiz());
        }
    }

    /**
     * Same flow as learnCard, but downloadNextAction 1 makes progress() open the embedded quiz at
     * level 1.
     */
    private void learnWords() {
        if (null == pageData || null == pageData.getQuiz()) return;
        Boolean isPro = DuduConfig.isPro(this);
        if (pageData.getQuiz().getNeedPro() && !isPro) {
            Intent intent = new Intent(HuibenActivity.this, VipActivity.class);
            startActivity(intent);
        } else {
            downloadNextAction = 1;
            preDownload(pageData.getQuiz());
        }
    }

    /**
     * Unlike the quiz flag, the gpc needPro flag is checked for null first, so a missing flag
     * counts as free content; action 2 opens the gpc screen once its audio has been prefetched.
     */
    private void learnSentence() {
        if (null == pageData || null == pageData.getGpc()) return;
        Boolean isPro = DuduConfig.isPro(this);
        if (pageData.getGpc().getNeedPro() != null && pageData.getGpc().getNeedPro() && !isPro) {
            Intent i = new Intent(HuibenActivity.this, VipActivity.class);
            startActivity(i);
        } else {
            downloadNextAction = 2;
            preDownloadGpc(pageData.getGpc());
        }
    }

    /**
     * Parses the response and sets baseUrl in the callback, then posts the pageData assignment and
     * all view changes to the main looper, since views may only be touched on the main thread.
     */
    protected void loadBookData() {
        ServerDataDaoImpl daoImpl = new ServerDataDaoImpl();
        daoImpl.getUrl(this, jsonUrl, new HttpClient.MyCallback() {
            @Override
            public void success(Response res) throws IOException {
                PageData pageData = JSON.parseObject(res.body().string(), PageData.class);
                // The server's baseUrl replaces the intent's value and is the prefix later used
                // for relative gpc audio paths.
                baseUrl = pageData.getBaseUrl();
                new Handler(Looper.getMainLooper()).post(new Runnable(){
                    @Override
                    public void run() {
                        // pageData is assigned only here, so the option handlers treat null as not
                        // loaded yet.
                        HuibenActivity.this.pageData = pageData;
                        Boolean isPro = DuduConfig.isPro(HuibenActivity.this);
                        if (HuibenActivity.this.pageData.getQuiz() != null) {
                            // These prefixes are prepended to each quiz entry's file names in
                            // preDownloadQuiz and are also passed on to the quiz screen.
                            baseAudioUrl = pageData.getQuiz().getSoundUrl();
                            baseImgUrl = pageData.getQuiz().getBaseUrl();
                            ImageView imgView02 = findViewById(R.id.imageView02);
                            imgView02.setAlpha(1f);
                            ImageView imgView03 = findViewById(R.id.imageView03);
                            imgView03.setAlpha(1f);

                            ImageView lockView02 = findViewById(R.id.lock2);
                            ImageView lockView03 = findViewById(R.id.lock3);
                            // One pro flag covers both quiz options, so their two locks appear
                            // together.
                            if (pageData.getQuiz().getNeedPro() && !isPro) {
                                lockView02.setVisibility(View.VISIBLE);
                                lockView03.setVisibility(View.VISIBLE);
                            }
                        }
                        if (HuibenActivity.this.pageData.getGpc() != null) {
                            LinearLayout layout04 = HuibenActivity.this.findViewById(R.id.layout04);
                            layout04.setOnClickListener(v -> learnSentence());
                            layout04.setVisibility(View.VISIBLE);

                            // A gpc section with no base URL of its own inherits the page's
                            // baseUrl, so the gpc screen gets a usable prefix through the JSON it
                            // receives.
                            if (pageData.getGpc().getBaseUrl() == null) {
                                pageData.getGpc().setBaseUrl(baseUrl);
                            }
                            ImageView imgView04 = findViewById(R.id.imageView04);
                            imgView04.setAlpha(1f);

                            ImageView lockView04 = findViewById(R.id.lock4);
                            if (pageData.getGpc().getNeedPro() != null && pageData.getGpc().getNeedPro() && !isPro) {
                                lockView04.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }

            @Override
            public void failed(IOException e) {
                // Only a toast is shown, and pageData stays null, so the quiz and sentence options
                // stay inert; within this class only onCreate starts the load.
                new Handler(Looper.getMainLooper()).post(new Runnable(){
                    @Override
                    public void run() {
                        Toast.makeText(HuibenActivity.this, "网络错误，请稍候重试\n" + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    /**
     * Posts the quiz's json field to the server to get the full quiz, keeps the raw body in
     * quizBody and hands the parsed QuizData to preDownloadQuiz on the main thread.
     */
    private void preDownload(PageQuiz quiz) {
        if (quiz.getNeedPro() && !DuduConfig.isPro(this)) {
            startActivity(new Intent(HuibenActivity.this, VipActivity.class));
            return;
        }
        mRingProgressBar.setVisibility(View.VISIBLE);
        // Starting at 1 of 100 shows a sliver on the ring before the first file completes.
        mRingProgressBar.setProgress(1);
        // request actual content
        ServerDataDaoImpl daoImpl = new ServerDataDaoImpl();
        daoImpl.post(this, quiz.getJson(), new HttpClient.MyCallback() {
            @Override
            public void success(Response res) throws IOException {
                String body = res.body().string();
                // The raw string is kept because it is passed as an intent extra to the quiz
                // screen, which parses it itself.
                quizBody = body;
                QuizData quizData = JSON.parseObject(body, QuizData.class);
                new Handler(Looper.getMainLooper()).post(new Runnable(){
                    @Override
                    public void run() {
                        preDownloadQuiz(quizData);
                    }
                });
            }

            @Override
            public void failed(IOException e) {
                new Handler(Looper.getMainLooper()).post(new Runnable(){
                    @Override
                    public void run() {
                        // Hides the ring so the screen does not stay in a busy state after the
                        // failure.
                        mRingProgressBar.setVisibility(View.INVISIBLE);
                        Toast.makeText(HuibenActivity.this, "网络错误，请稍候重试\n" + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });

                Log.d("test", e.getMessage());
            }
        });
    }

    /**
     * Adds two tasks per quiz entry, its image under baseImgUrl and its English voice under
     * baseAudioUrl; for example, three entries give six tasks and progress() then sees total 6.
     * Both prefixes are set by loadBookData, which learnCard and learnWords require to have run by
     * checking pageData.
     */
    private void preDownloadQuiz(QuizData quizData) {
        List<QuizEntry> data = quizData.getData();
        List<String> tasks = new ArrayList<String>();
        for(QuizEntry entry : data) {
            tasks.add(baseImgUrl + entry.getImage());
            tasks.add(baseAudioUrl + entry.getVoice().getEn());
        }
        DownloadQuiz download = new DownloadQuiz();
        download.addTasks(tasks);
        download.start(this, this);
    }

    /**
     * Collects the gpc main audio and every value of every sound map into a set so that duplicate
     * files download only once; values that are already URLs are used as they are, and other paths
     * get baseUrl in front.
     */
    private void preDownloadGpc(PageGpc pageGpc) {
        String audio = pageGpc.getAudio();
        List<Map<String, String>> sounds = pageGpc.getSounds();

        Set<String> tasks = new HashSet<String>();
        if (audio != null && audio.length() > 0) {
            if (HQUtil.isUrl(audio)) {
                tasks.add(audio);
            } else {
                tasks.add(baseUrl + audio);
            }
        }
        for(Map<String, String> map : sounds) {
            for(String key : map.keySet()) {
                String value = map.get(key);
                // Only values longer than four characters become tasks, e.g. "a.mp3" (five
                // characters) is kept.
                if (value.length() > 4) {
                    if (HQUtil.isUrl(value)) {
                        tasks.add(value);
                    } else {
                        tasks.add(baseUrl + value);
                    }
                }
            }
        }
        DownloadQuiz download = new DownloadQuiz();
        List<String> lstTasks = new ArrayList<String>();
        // Copied into a list for addTasks; the order follows HashSet iteration, not the order of
        // the source data.
        lstTasks.addAll(tasks);
        download.addTasks(lstTasks);
        download.start(this, this);
    }

    /**
     * Receives the task count, the finished count and the failed count; the percentage uses
     * integer division, so 4 of 6 done gives 4*100/6 = 66.
     */
    @Override
    public void progress(int total, int over, int fail) {
        int progress = over*100/total;
        mRingProgressBar.setProgress(progress);
        // Only when every task succeeded is the next screen launched; if failures bring fail plus
        // over up to total, a toast with the success count is shown instead and nothing opens.
        if (over == total) {
            mRingProgressBar.setVisibility(View.INVISIBLE);
            if (downloadNextAction == 0) {
                // Actions 0 and 1 open the same quiz screen and differ only in isEmbed (false or
                // true) and level (0 or 1).
                Intent i = new Intent(HuibenActivity.this, BookQuizActivity.class);
                i.putExtra("isEmbed", false);
                i.putExtra("baseImgUrl", baseImgUrl);
                i.putExtra("baseAudioUrl", baseAudioUrl);
                i.putExtra("quizBody", quizBody);
                i.putExtra("level", 0);
                startActivity(i);
            } else if (downloadNextAction == 1) {
                Intent i = new Intent(HuibenActivity.this, BookQuizActivity.class);
                i.putExtra("isEmbed", true);
                i.putExtra("level", 1);
                i.putExtra("baseImgUrl", baseImgUrl);
                i.putExtra("baseAudioUrl", baseAudioUrl);
                i.putExtra("quizBody", quizBody);
                startActivity(i);
            } else if (downloadNextAction == 2) {
                Intent i = new Intent(HuibenActivity.this, GaopinActivity.class);
                i.putExtra("baseUrl", baseUrl);
                // The gpc section is serialized again, so it includes any baseUrl that
                // loadBookData filled in.
                i.putExtra("json", JSON.toJSONString(pageData.getGpc()));
                startActivity(i);
            }
        } else if (fail + over == total) {
            mRingProgressBar.setVisibility(View.INVISIBLE);
            Toast.makeText(HuibenActivity.this, "下载异常 " + over, Toast.LENGTH_SHORT).show();
        } else {
            // While files are still pending the ring is made visible, which also covers
            // preDownloadGpc, since that method never shows the ring itself.
            mRingProgressBar.setVisibility(View.VISIBLE);
        }
    }

    private RingProgressBar mRingProgressBar;
    private DuduListEntrySaved entry;
    protected String book = null;
    protected String jsonUrl;
    protected String baseUrl;
    protected String baseAudioUrl;
    protected String baseImgUrl;
    protected String json;
    /**
     * Null until the main-thread callback in loadBookData sets it.
     */
    protected PageData pageData;
    /**
     * Raw quiz response from preDownload, forwarded unchanged to the quiz screen.
     */
    protected String quizBody;
    private int downloadNextAction = 0; // 0: enter quiz (general) mode; 1: enter quiz (embed) mode; 2: enter sentence (gpc) screen
}

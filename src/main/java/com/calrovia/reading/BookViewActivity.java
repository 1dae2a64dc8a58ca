/*
 * Fetches the book's page data from jsonUrl, records the opened entry in the viewing history, then
 * downloads the files the book names before it shows any page. Downloads and quizzes share one
 * path: openQuiz replaces tasks and sets quizIntent, and both go through processDownloadTask into
 * the single progress callback, which uses bookShown to decide whether a finished download shows
 * the book or opens the quiz. Translations arrive separately into translates and are merged per
 * page by showTranslate. The recorder and record fields hold the state of a recording, which
 * onPause stops.
 */
package com.calrovia.reading;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.calrovia.reading.common.CacheManager;
import com.calrovia.reading.common.DownloadProgress;
import com.calrovia.reading.common.DownloadQuiz;
import com.calrovia.reading.common.HQConst;
import com.calrovia.reading.common.HQUtil;
import com.calrovia.reading.common.PageUtil;
import com.calrovia.reading.common.SoundPlayer;
import com.calrovia.reading.dao.DuduConfig;
import com.calrovia.reading.dao.HttpClient;
import com.calrovia.reading.dao.db.BookViewLog;
import com.calrovia.reading.dao.db.DuduRecord;
import com.calrovia.reading.dao.implement.ServerDataDaoImpl;
import com.calrovia.reading.model.page.PageButton;
import com.calrovia.reading.model.page.PageData;
import com.calrovia.reading.model.page.PageItem;
import com.calrovia.reading.model.page.PageQuiz;
import com.calrovia.reading.model.quiz.QuizData;
import com.calrovia.reading.model.quiz.QuizEntry;
import com.calrovia.reading.model.server.DuduListEntrySaved;
import com.calrovia.reading.model.server.DuduTranslate;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Response;

/**
 * Picture-book reader. It loads a book's page data from jsonUrl, caches the files it names, then
 * shows the pages full screen in a ViewPager laid out by PageUtil. A page plays its sounds when it
 * is selected; tapped words and page buttons play theirs, and the card and quiz buttons open
 * BookQuizActivity. The child can record a reading of the current page.
 */
public class BookViewActivity extends AppBaseActivity implements DownloadProgress {
    /**
     * The list entry JSON passed in the intent; loadBookData parses it as a DuduListEntrySaved for
     * the history.
     */
    protected String json;
    protected String jsonUrl;
    /**
     * Prefix for relative task, sound and image names; replaced by the book's own baseUrl when the
     * page data has one.
     */
    protected String baseUrl;
    /**
     * Null until loadBookData succeeds; the page, download and quiz methods all read it without a
     * null check.
     */
    protected PageData pageData;
    /**
     * Text shown by tranButton for the current page, set by showTranslate; may be null.
     */
    protected String translateString;
    protected Button tranButton;

    /** The book's translations from the server by 1-based page; before a page's own translate. */
    private Map<Integer, String> translates = new HashMap<>();
    /**
     * Word to sound file map of the selected page; it stays null until pageSelected first runs.
     */
    private Map<String, String> wordToMp3;
    /**
     * URLs for the next processDownloadTask: first the book's files, later replaced by a quiz's
     * files in openQuiz.
     */
    private List<String> tasks;
    /**
     * False until the first download completes; it then routes later completions to the quiz and
     * allows recording.
     */
    private boolean bookShown;
    /** The BookQuizActivity to open when the quiz files are downloaded. */
    private Intent quizIntent;

    private ViewPager viewPager;
    private RingProgressBar mRingProgressBar;
    /**
     * Shown only while the zip is fetched; processDownloadTask dismisses it.
     */
    private ProgressDialog progressDialog;
    private TextView tranView;
    private Button recordButton;
    /**
     * Non-null exactly while a recording runs, so switchRecord uses it as its on/off state.
     */
    private MediaRecorder recorder;
    private DuduRecord record;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flags from AppBaseActivity.onCreate must be set before the content view, so
        // super.onCreate comes first.
        setContentView(R.layout.book_view);
        HQUtil.initImg(this);

        viewPager = findViewById(R.id.viewpager);
        mRingProgressBar = findViewById(R.id.progress_bar);
        // Stays hidden until processDownloadTask starts a download.
        mRingProgressBar.setVisibility(View.INVISIBLE);
        findViewById(R.id.back_button).setOnClickListener(v -> finish());

        tranView = findViewById(R.id.dictTextView);
        tranView.setOnClickListener(v -> v.setVisibility(View.INVISIBLE));
        tranButton = findViewById(R.id.tranBtn);
        tranButton.setVisibility(View.INVISIBLE);
        tranButton.setOnClickListener(v -> {
            tranView.setText(translateString);
            tranView.setVisibility(View.VISIBLE);
        });

        recordButton = findViewById(R.id.record_button);
        recordButton.setOnClickListener(v -> switchRecord());
        findViewById(R.id.records_button).setOnClickListener(v -> startActivity(new Intent(this, RecordsActivity.class)));

        // The extras must be read before loadBookData, which fetches jsonUrl and later parses
        // json.
        json = getIntent().getStringExtra("json");
        jsonUrl = getIntent().getStringExtra("jsonUrl");
        baseUrl = getIntent().getStringExtra("baseUrl");
        loadBookData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SoundPlayer.stop(this, null);
        if (recorder != null) {
            // Stopping here saves a running recording, as a tap on the record button would.
            switchRecord();
        }
    }

    protected void loadBookData() {
        new ServerDataDaoImpl().getUrl(this, jsonUrl, new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                // Parsing happens inside the callback; every field and view change is posted to
                // the main looper below.
                PageData book = JSON.parseObject(response.body().string(), PageData.class);
                new Handler(Looper.getMainLooper()).post(() -> {
                    pageData = book;
                    if (book.getBaseUrl() != null) {
                        baseUrl = book.getBaseUrl();
                    }
                    // A null noAppendPage counts as false, so the last page is added unless the
                    // data asks otherwise.
                    if (!Boolean.TRUE.equals(book.getNoAppendPage())) {
                        PageUtil.addLastPage(book);
                    }
                    // The history keeps the entry as a DuduListEntrySaved with the URL read here,
                    // so that BookHistoryAdapter can open the book again.
                    DuduListEntrySaved entry = JSON.parseObject(json, DuduListEntrySaved.class);
                    entry.setJsonUrl(jsonUrl);
                    BookViewLog.markBookViewed(JSON.toJSONString(entry));
                    preDownloadBook();
                    // A missing or non-positive hnmId means no translation is requested; the book
                    // shows without one.
                    if (book.getHnmId() != null && book.getHnmId() > 0) {
                        loadTranslate(book.getHnmId());
                    }
                });
            }

            @Override
            public void failed(IOException e) {
                networkError(e);
            }
        });
    }

    private void networkError(IOException e) {
        // Posted to the main looper so the HTTP callbacks can call it.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(this, "网络错误，请稍候重试\n" + e.getMessage(), Toast.LENGTH_LONG).show());
    }

    /**
     * Caches the page data's tasks as ReaderActivity does: through the zip when five or more are
     * not cached yet, else one by one. Tasks that do not give an http(s) URL (assets) are skipped.
     */
    protected void preDownloadBook() {
        // The set drops duplicate URLs, and count only covers distinct http(s) URLs not yet
        // cached; for tasks a.png, a.png, b.mp3 with b.mp3 cached, two URLs are kept and count is
        // 1.
        Set<String> realTasks = new HashSet<>();
        int count = 0;
        for (String task : pageData.getTasks()) {
            String url = baseUrl + task;
            if (HQUtil.isUrl(url) && realTasks.add(url) && !CacheManager.isUrlCached(this, url)) {
                count++;
            }
        }
        // Cached URLs stay in the list too, so the download count covers every file of the book.
        tasks = new ArrayList<>(realTasks);
        // Fewer than five missing files, or no http(s) zip URL, skips the zip.
        if (count < 5 || !HQUtil.isUrl(pageData.getZipUrl())) {
            processDownloadTask();
            return;
        }
        progressDialog = ProgressDialog.show(this, "", "下载中，请稍候...");
        HttpClient.getInstance(this).get(pageData.getZipUrl(), new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                // Whether the zip succeeds or fails, processDownloadTask still runs afterwards.
                CacheManager.processZip(BookViewActivity.this, response.body().byteStream(), baseUrl, pageData.getZipUrl());
                new Handler(Looper.getMainLooper()).post(() -> processDownloadTask());
            }

            @Override
            public void failed(IOException e) {
                new Handler(Looper.getMainLooper()).post(() -> processDownloadTask());
            }
        });
    }

    private void processDownloadTask() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        mRingProgressBar.setVisibility(View.VISIBLE);
        // A progress of 1 makes the ring visibly start before the first report arrives.
        mRingProgressBar.setProgress(1);
        if (tasks.isEmpty()) {
            // DownloadQuiz reports nothing for an empty list.
            progress(0, 0, 0);
            return;
        }
        DownloadQuiz download = new DownloadQuiz();
        download.addTasks(tasks);
        download.start(this, this);
    }

    /**
     * The first finished download shows the book, incomplete or not; a later one is a quiz's,
     * which opens only when every file came.
     */
    @Override
    public void progress(int total, int success, int fail) {
        // Integer percent: with total 8 and success 3 this shows 37; an empty list shows 100.
        mRingProgressBar.setProgress(total == 0 ? 100 : success * 100 / total);
        // Reports arrive per file; only the last one, when success plus fail reaches total, goes
        // on.
        if (success + fail < total) {
            return;
        }
        mRingProgressBar.setVisibility(View.INVISIBLE);
        if (fail > 0) {
            Toast.makeText(this, "下载异常 " + success, Toast.LENGTH_SHORT).show();
        }
        // The first completion shows the book even after failures, while a quiz only opens after a
        // download with no failure.
        if (!bookShown) {
            bookShown = true;
            initBookView();
            // GooseViewActivity selects its page itself in initBookView.
            if (wordToMp3 == null) {
                pageSelected(viewPager.getCurrentItem());
            }
        } else if (fail == 0) {
            startActivity(quizIntent);
        }
    }

    protected void initBookView() {
        List<PageItem> pages = pageData.getPages();
        if (HQUtil.isNotEmpty(pageData.getBgColor())) {
            viewPager.setBackgroundColor(PageUtil.colorFromString(pageData.getBgColor()));
        }
        // Page views are built on demand: PageUtil scales each page from the book's design width
        // and height and wires btnClicked to its buttons.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = getLayoutInflater().inflate(R.layout.book_page, container, false);
                PageUtil.layoutPage(container, position, BookViewActivity.this, view, pages.get(position),
                        pageData.getSize().getW(), pageData.getSize().getH(), btnClicked,
                        pageData.getBorderWidth(), Boolean.TRUE.equals(pageData.getFill()));
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        // The listener handles swipes only; the page shown first is selected from progress.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pageSelected(position);
            }
        });
    }

    /**
     * Used to refresh the translation of the page on screen once it arrives.
     */
    protected Integer getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    protected void pageSelected(int position) {
        PageItem page = pageData.getPages().get(position);
        // The word map, translation and sounds follow the page now selected; the sounds play in
        // autoSounds order, and entries without a file are skipped.
        wordToMp3 = PageUtil.wordsToMp3(page.getTexts());
        tranView.setVisibility(View.INVISIBLE);
        showTranslate(position);
        List<String> sounds = new ArrayList<>();
        if (page.getAutoSounds() != null) {
            for (Map<String, String> sound : page.getAutoSounds()) {
                if (HQUtil.isNotEmpty(sound.get("file"))) {
                    sounds.add(absUrl(sound.get("file")));
                }
            }
        }
        SoundPlayer.play(this, sounds, null);
    }

    /** Relative names are under baseUrl; URLs and "@" assets stay as they are. */
    private String absUrl(String file) {
        // A relative name such as p1.mp3 becomes baseUrl followed by p1.mp3; null is returned as
        // null.
        return file == null || file.startsWith("@") || HQUtil.isUrl(file) ? file : baseUrl + file;
    }

    private void playSound(String file) {
        SoundPlayer.play(this, absUrl(file), null);
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Each clickable word reads the TextView's selection to find the tapped text, then looks it up
     * in the current page's wordToMp3.
     */
    public ClickableSpan getClickableSpan() {
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                TextView tv = (TextView) widget;
                int s = tv.getSelectionStart();
                int e = tv.getSelectionEnd();
                // A selection index of -1 means no word range is known, so nothing plays.
                if (s == -1 || e == -1) {
                    return;
                }
                playSound(wordToMp3.get(tv.getText().subSequence(s, e).toString()));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The word keeps the page's text colour, without a link underline.
                ds.setUnderlineText(false);
            }
        };
    }

    private final View.OnClickListener btnClicked = v -> {
        // Button view ids are offset by PageUtil.BTN_TAG_START, so an id of BTN_TAG_START + 2 is
        // the current page's third button.
        PageButton btn = pageData.getPages().get(viewPager.getCurrentItem()).getBtns().get(v.getId() - PageUtil.BTN_TAG_START);
        if (btn.getSound() != null) {
            // The button's sound plays first; a card or quiz image then also opens the quiz.
            playSound(btn.getSound().getFile());
        }
        if (HQConst.IMG_CARD.equalsIgnoreCase(btn.getImage())) {
            openQuiz(false);
        } else if (HQConst.IMG_QUIZ.equalsIgnoreCase(btn.getImage())) {
            openQuiz(true);
        }
    };

    /**
     * Opens the word cards (embed false, level 0) or the word quiz (embed true, level 1) as
     * HuibenActivity does: members only when the quiz needs it, then the quiz JSON and its files.
     */
    private void openQuiz(boolean embed) {
        PageQuiz quiz = pageData.getQuiz();
        if (quiz == null) {
            return;
        }
        // A null needPro counts as false.
        if (Boolean.TRUE.equals(quiz.getNeedPro()) && !DuduConfig.isPro(this)) {
            startActivity(new Intent(this, VipActivity.class));
            return;
        }
        new ServerDataDaoImpl().post(this, quiz.getJson(), new HttpClient.MyCallback() {
            @Override
            public void success(Response res) throws IOException {
                String quizBody = res.body().string();
                List<String> quizTasks = new ArrayList<>();
                for (QuizEntry entry : JSON.parseObject(quizBody, QuizData.class).getData()) {
                    // Each quiz entry adds two files, its image and its English voice, so ten
                    // entries give twenty tasks.
                    quizTasks.add(quiz.getBaseUrl() + entry.getImage());
                    quizTasks.add(quiz.getSoundUrl() + entry.getVoice().getEn());
                }
                Intent i = new Intent(BookViewActivity.this, BookQuizActivity.class);
                i.putExtra("isEmbed", embed);
                i.putExtra("level", embed ? 1 : 0);
                i.putExtra("baseImgUrl", quiz.getBaseUrl());
                i.putExtra("baseAudioUrl", quiz.getSoundUrl());
                i.putExtra("quizBody", quizBody);
                // Reusing processDownloadTask sends completion to progress, where bookShown is
                // already true, so quizIntent starts once every file is in.
                new Handler(Looper.getMainLooper()).post(() -> {
                    quizIntent = i;
                    tasks = quizTasks;
                    processDownloadTask();
                });
            }

            @Override
            public void failed(IOException e) {
                networkError(e);
            }
        });
    }

    protected void loadTranslate(Integer hnmId) {
        new ServerDataDaoImpl().translate(hnmId, this, new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                DuduTranslate translate = JSON.parseObject(response.body().string(), DuduTranslate.class);
                // A response without data or tran leaves translates unchanged, and the pages keep
                // their own translate texts.
                if (translate.getData() == null || translate.getData().getTran() == null) {
                    return; // the book has no translation
                }
                // tran is itself a JSON string of 1-based page numbers to text.
                Map<Integer, String> map = JSON.parseObject(translate.getData().getTran(), new TypeReference<HashMap<Integer, String>>() {});
                new Handler(Looper.getMainLooper()).post(() -> {
                    translates = map;
                    // Before the book is shown there is no current page; pageSelected picks the
                    // map up later.
                    if (bookShown) {
                        showTranslate(getCurrentItem());
                    }
                });
            }

            @Override
            public void failed(IOException e) {
                // Without the translation the book reads on.
            }
        });
    }

    protected void showTranslate(int page) {
        // Page index 0 looks up key 1; with no server entry the page's own translate is used.
        translateString = translates.getOrDefault(page + 1, pageData.getPages().get(page).getTranslate());
        // A null or empty translation hides the button.
        tranButton.setVisibility(HQUtil.isNotEmpty(translateString) ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Starts recording the child's reading of the current page into the cache dir, or stops it
     * and saves it as a DuduRecord for RecordsActivity.
     */
    private void switchRecord() {
        if (recorder != null) {
            try {
                recorder.stop();
                record.save();
            } catch (RuntimeException e) {
                // stop() throws when nothing was recorded yet; such a recording is not kept.
            }
            // Release runs even when stop failed, and clearing recorder lets the next tap start a
            // new recording.
            recorder.release();
            recorder = null;
            recordButton.setText("录音");
            return;
        }
        // A record needs the current page's image, so nothing records before the book is shown.
        if (!bookShown) {
            return;
        }
        // Only checks the permission; without it the tap just shows a message.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "没有录音权限", Toast.LENGTH_SHORT).show();
            return;
        }
        record = new DuduRecord();
        // The millisecond time gives each recording its own file name.
        record.setFileName("record_" + System.currentTimeMillis() + ".m4a");
        record.setImg(absUrl(pageData.getPages().get(viewPager.getCurrentItem()).getImage()));
        record.setCtime(new Date());
        recorder = new MediaRecorder();
        // MediaRecorder needs this order: source, then output format, then encoder and output
        // file, then prepare and start.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(getCacheDir().getAbsolutePath() + "/" + record.getFileName());
        try {
            recorder.prepare();
        } catch (IOException e) {
            // After a failed prepare the recorder is released and cleared, so the next tap starts
            // from scratch.
            recorder.release();
            recorder = null;
            Toast.makeText(this, "录音失败", Toast.LENGTH_SHORT).show();
            return;
        }
        recorder.start();
        recordButton.setText("停止");
    }
}

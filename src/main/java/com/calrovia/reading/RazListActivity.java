/*
 * Lists the books of one series in a two-column grid, loaded from the server using the "book" path
 * passed in the Intent, and opens an options panel when openBook is called for a book. Which
 * buttons the panel shows depends on the book's quiz, quick-check, huiben and gpc ids, and on the
 * product checks in DuduConfig. The card, quiz and gpc actions fetch JSON, queue asset URLs into
 * DownloadQuiz, and wait for the DownloadProgress.progress callback. Once every file has
 * downloaded, progress starts the activity chosen by downloadNextAction. Fields such as bookItem,
 * quizBody, gpcBody, the base URLs and maxLevel are written before a download starts and read when
 * it ends, so they always describe the most recent request. In ting-only mode openBook skips the
 * panel entirely.
 */
package com.calrovia.reading;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.calrovia.reading.common.DownloadProgress;
import com.calrovia.reading.common.DownloadQuiz;
import com.calrovia.reading.common.HQUtil;
import com.calrovia.reading.dao.DuduConfig;
import com.calrovia.reading.dao.HttpClient;
import com.calrovia.reading.dao.implement.ServerDataDaoImpl;
import com.calrovia.reading.model.RazListAdapter;
import com.calrovia.reading.model.page.PageGpc;
import com.calrovia.reading.model.quiz.QuizData;
import com.calrovia.reading.model.quiz.QuizEntry;
import com.calrovia.reading.model.server.DuduGpc;
import com.calrovia.reading.model.server.DuduIndexEntry;
import com.calrovia.reading.model.server.DuduListEntry;
import com.calrovia.reading.model.server.DuduListEntrySaved;
import com.calrovia.reading.model.server.DuduRazList;
import com.calrovia.reading.model.server.DuduRazListEntry;
import com.calrovia.reading.model.server.DuduRazQuiz;
import com.umeng.analytics.MobclickAgent;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Response;

public class RazListActivity extends AppCompatActivity implements DownloadProgress {
    private RecyclerView mRecyclerView;
    private ProgressDialog progressDialog;

    private List<DuduRazListEntry> bookItemList = new ArrayList<>();
    private String coverUrl;
    private RingProgressBar mRingProgressBar;
    private DuduIndexEntry entry;
    private Boolean isPro = false;
    /**
     * Tells progress what to start after a download: 0 is the card quiz, 1 is the embedded quiz
     * starting at level 1, and 2 is the gpc page.
     */
    private int downloadNextAction = 0;
    /**
     * Raw JSON of the last quiz that was fetched, passed unchanged to BookQuizActivity.
     */
    private String quizBody;
    /**
     * The last gpc entry, serialized again to JSON for GaopinActivity.
     */
    private String gpcBody;
    /**
     * URL prefixes taken from the quiz of the book opened most recently; preDownloadQuiz and
     * progress both reuse them.
     */
    private String baseAudioUrl;
    private String baseImgUrl;
    /**
     * Set by preDownload and sent only with the embedded quiz (action 1).
     */
    Integer maxLevel;
    private Boolean isTingOnly = false;

    /**
     * Returns the cover prefix from the Intent, which is null when the extra is absent.
     */
    public String getCoverUrl() {
        return coverUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        this.setContentView(R.layout.raz_books_list);

        Context context = this;

        // Pro state as it was when the screen was created; onResume compares against it to decide
        // whether the list needs redrawing.
        isPro = DuduConfig.isPro(context);
        coverUrl = getIntent().getStringExtra("coverUrl");
        isTingOnly = getIntent().getBooleanExtra("isTingOnly", false);

        mRingProgressBar = findViewById(R.id.progress_bar);
        mRingProgressBar.setVisibility(View.INVISIBLE);
        entry = new DuduIndexEntry();
        // The book extra becomes the request target in loadBooks and the label of the analytics
        // event.
        entry.setBook(getIntent().getStringExtra("book"));
        entry.setTitle(getIntent().getStringExtra("title"));
        entry.setSubTitle(getIntent().getStringExtra("subTitle"));
        entry.setShowIndex(getIntent().getBooleanExtra("showIndex", false));

        TextView titleView = findViewById(R.id.hnm_title);
        titleView.setText(entry.getTitle());
        TextView subTitleView = findViewById(R.id.hnm_sub_title);
        subTitleView.setText(entry.getSubTitle());

        Button backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(view -> finish());

        HQUtil.initImg(this);

        loadBooks();
        // Records an analytics event named "booksList" carrying the book value.
        MobclickAgent.onEvent(this, "booksList", entry.getBook());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mRecyclerView is null until indexOK runs; a change in pro state before the list has
        // loaded would hit a null here.
        if (DuduConfig.isPro(this) != isPro) {
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    private void loadBooks() {
        progressDialog = ProgressDialog.show(this, "", "正在加载...");
        ServerDataDaoImpl dao = new ServerDataDaoImpl();
        // The second argument to post is the address to fetch; preDownload passes a quiz JSON path
        // in the same position.
        dao.post(RazListActivity.this, entry.getBook(), new HttpClient.MyCallback() {
            @Override
            public void success(Response res) throws IOException {
                String body = res.body().string();
                DuduRazList razList = JSON.parseObject(body, DuduRazList.class);
                Handler mainHandler = new Handler(Looper.getMainLooper());
                // Parsing happens inside the callback, and only the view update is posted to the
                // main thread.
                mainHandler.post(() -> indexOK(razList));
            }

            @Override
            public void failed(IOException e) {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                // On failure the toast and the dialog dismissal both run on the main thread, since
                // both touch the UI.
                mainHandler.post(() -> {
                    String msg = "网络错误，请稍候重试\n" + e.getMessage();
                    Toast.makeText(RazListActivity.this, msg, Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                });
                Log.d("test", e.getMessage());
            }
        });
    }

    private void indexOK(DuduRazList result) {
        Log.d("test", result.toString());
        progressDialog.dismiss();
        mRecyclerView = findViewById(R.id.book_list_view);
        bookItemList = result.getData();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,2);
        gridLayoutManager.setOrientation( RecyclerView.VERTICAL );
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // showIndex is passed through from the Intent unchanged, so the adapter decides how to use
        // it.
        RazListAdapter bookListAdapter = new RazListAdapter(this, bookItemList, entry.getShowIndex());
        mRecyclerView.setAdapter(bookListAdapter);
    }

    /**
     * The book whose panel is open. The huiben click handler, preDownload and preDownloadGpc read
     * it, so each of them works on the book tapped last.
     */
    DuduRazListEntry bookItem;

    /**
     * In ting-only mode, a book with a positive huibenId opens ReaderActivity directly with the
     * entry serialized as JSON, and any other book is ignored. Otherwise the options panel is
     * filled in for this book.
     */
    public void openBook(DuduRazListEntry entry) {
        if (isTingOnly) {
            Integer huibenId = entry.getHuibenId();
            if (huibenId != null && huibenId > 0 ) {
                Intent intent = new Intent(this, ReaderActivity.class);
                intent.putExtra("json", JSON.toJSONString(entry));
                startActivity(intent);
                return;
            }

            return;
        }
        Context context = this;
        bookItem = entry;
        View chooseLayout = findViewById(R.id.choose_layout);
        chooseLayout.setVisibility(View.VISIBLE);
        View optionsLayout = findViewById(R.id.options_layout);
        TextView titleTextView = findViewById(R.id.titleTextView);
        titleTextView.setText(entry.getTitle().getEn());
        optionsLayout.setVisibility(View.VISIBLE);
        View buttonClose = findViewById(R.id.button_close);
        buttonClose.setOnClickListener(view -> {
            chooseLayout.setVisibility(View.INVISIBLE);
            optionsLayout.setVisibility(View.INVISIBLE);
        });

        View cardButton = findViewById(R.id.button_card);
        View quizButton = findViewById(R.id.button_quiz);
        View readButton = findViewById(R.id.button_read);

        // The same button views are reused for every book, so each one is first hidden and given a
        // no-op listener; without this, a handler set for an earlier book would survive.
        cardButton.setVisibility(View.GONE);
        cardButton.setOnClickListener(view -> {
        });
        quizButton.setVisibility(View.GONE);
        quizButton.setOnClickListener(view -> {
        });

        readButton.setVisibility(View.GONE);
        readButton.setOnClickListener(view -> {
        });

        // canShowFeature decides whether the card, quiz and read buttons appear, and canShowGpc
        // decides only the gpc button; whether the user may actually use a feature is checked
        // separately, with canUseFeature, at click time.
        Boolean canShowFeature = DuduConfig.canShowFeature(context, entry.getPracticeNeedProduct());
        Boolean canShowGpc = DuduConfig.canShowFeature(context, entry.getGpcNeedProduct());
        DuduRazQuiz quiz = entry.getQuiz();
        if (quiz != null) {
            // The base URLs are stored whenever a quiz exists, even when none of its buttons end
            // up visible.
            baseAudioUrl = quiz.getSoundUrl();
            baseImgUrl = quiz.getBaseUrl();
            Integer quizId = quiz.getQuizId();
            // For example, quizId 12 with the feature allowed shows card (action 0) and quiz
            // (action 1); a null or 0 quizId leaves both hidden.
            if (quizId != null && quizId > 0) {
                if (canShowFeature) {
                    cardButton.setOnClickListener(v -> {
                        downloadNextAction = 0;
                        preDownload(quiz);
                    });
                    cardButton.setVisibility(View.VISIBLE);
                    quizButton.setOnClickListener(v -> {
                        downloadNextAction = 1;
                        preDownload(quiz);
                    });
                    quizButton.setVisibility(View.VISIBLE);
                }
            }

            Integer quickCheckId = quiz.getQuickCheckId();
            if (quickCheckId != null && quickCheckId > 0) {
                if (canShowFeature) {
                    readButton.setVisibility(View.VISIBLE);
                    // Reading goes straight to QuestionActivity with the quick-check id, with no
                    // download step.
                    readButton.setOnClickListener(view -> {
                        Intent intent = new Intent(RazListActivity.this, QuestionActivity.class);
                        intent.putExtra("quick_check_id", quickCheckId);
                        this.startActivity(intent);
                    });
                }
            }
        }

        View tingButton = findViewById(R.id.button_ting);
        Integer huibenId = entry.getHuibenId();
        if (huibenId != null && huibenId > 0 ) {
            tingButton.setVisibility(View.VISIBLE);
            tingButton.setOnClickListener(view -> {
                Intent intent = new Intent(RazListActivity.this, ReaderActivity.class);
                intent.putExtra("json", JSON.toJSONString(entry));
                startActivity(intent);
            });
        } else {
            tingButton.setVisibility(View.GONE);
            tingButton.setOnClickListener(view -> {
            });
        }

        View gpcButton = findViewById(R.id.button_gpc);
        Integer gpcId = entry.getGpcId();
        if (gpcId != null && gpcId > 0 && canShowGpc) {
            gpcButton.setVisibility(View.VISIBLE);
            gpcButton.setOnClickListener(view -> {
                openGpc(gpcId);
            });
        } else {
            gpcButton.setVisibility(View.GONE);
            gpcButton.setOnClickListener(view -> {
            });
        }

        View huibenButton = findViewById(R.id.button_huiben);
        Boolean hasHuiben = entry.getHasHuiben();
        if (hasHuiben != null && hasHuiben) {
            huibenButton.setVisibility(View.VISIBLE);
            huibenButton.setOnClickListener(view -> {
                // Access is checked when the button is tapped. If the user lacks a non-empty
                // required product, need type "FREE" (in any case) opens FreeCodeActivity with
                // that product, and any other type opens VipActivity. Otherwise the book opens in
                // BookViewActivity.
                Boolean canUseFeature = DuduConfig.canUseFeature(context, bookItem.getHuibenNeedProduct());
                if (!canUseFeature && HQUtil.isNotEmpty(bookItem.getHuibenNeedProduct())) {
                    String huibenNeedType = bookItem.getHuibenNeedType();
                    if ("FREE".equalsIgnoreCase(huibenNeedType)) {
                        Intent intent = new Intent(RazListActivity.this, FreeCodeActivity.class);
                        intent.putExtra("need_product", bookItem.getHuibenNeedProduct());
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(RazListActivity.this, VipActivity.class));
                    }
                } else {
                    Intent intent = new Intent(RazListActivity.this, BookViewActivity.class);
                    intent.putExtra("json", JSON.toJSONString(bookItem));
                    intent.putExtra("jsonUrl", bookItem.getJson());
                    intent.putExtra("baseUrl", bookItem.getBaseUrl());
                    startActivity(intent);
                }
            });
        } else {
            huibenButton.setVisibility(View.GONE);
            huibenButton.setOnClickListener(view -> {
            });
        }

        View videoButton = findViewById(R.id.button_video);
        entry.getVideo();
        // the video option is always hidden
        videoButton.setVisibility(View.GONE);
        videoButton.setOnClickListener(view -> {
        });
    }

    /**
     * Fetches the gpc data and passes it to preDownloadGpc on the main thread. No progress ring is
     * shown until that method runs, and a failure only shows a toast.
     */
    private void openGpc(Integer gpcId) {
        ServerDataDaoImpl dao = new ServerDataDaoImpl();
        dao.gpc(gpcId, this, new HttpClient.MyCallback() {
            @Override
            public void success(Response res) throws IOException {
                String body = res.body().string();
                DuduGpc gpc = JSON.parseObject(body, DuduGpc.class);
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(() -> preDownloadGpc(gpc.getData()));
            }

            @Override
            public void failed(IOException e) {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(() -> {
                    String msg = "网络错误，请稍候重试\n" + e.getMessage();
                    Toast.makeText(RazListActivity.this, msg, Toast.LENGTH_LONG).show();
                });
                Log.d("test", e.getMessage());
            }
        });
    }

    /**
     * Shows VipActivity only when all three hold: the user lacks the practice product, the quiz
     * needs pro, and the user is not pro. Otherwise it fetches the quiz JSON and keeps the raw
     * body in quizBody for the launch in progress.
     */
    private void preDownload(DuduRazQuiz quiz) {
        Context context = this;
        maxLevel = quiz.getMaxLevel();
        Boolean canUseFeature = DuduConfig.canUseFeature(context, bookItem.getPracticeNeedProduct());
        if (!canUseFeature && quiz.isNeedPro() && !DuduConfig.isPro(context)) {
            startActivity(new Intent(RazListActivity.this, VipActivity.class));
        } else {
            mRingProgressBar.setVisibility(View.VISIBLE);
            // Starting the ring at 1 makes it visible before the first progress callback arrives.
            mRingProgressBar.setProgress(1);
            ServerDataDaoImpl dao = new ServerDataDaoImpl();
            dao.post(RazListActivity.this, quiz.getJson(), new HttpClient.MyCallback() {
                @Override
                public void success(Response res) throws IOException {
                    String body = res.body().string();
                    quizBody = body;
                    QuizData quizData = JSON.parseObject(body, QuizData.class);
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(() -> preDownloadQuiz(quizData));
                }

                @Override
                public void failed(IOException e) {
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(() -> {
                        mRingProgressBar.setVisibility(View.INVISIBLE);
                        String msg = "网络错误，请稍候重试\n" + e.getMessage();
                        Toast.makeText(RazListActivity.this, msg, Toast.LENGTH_LONG).show();
                    });
                    Log.d("test", e.getMessage());
                }
            });
        }
    }

    /**
     * Queues two URLs for each quiz entry, the image under baseImgUrl and the English voice under
     * baseAudioUrl, so 5 entries give 10 downloads. DownloadQuiz reports back through this
     * activity's progress method.
     */
    private void preDownloadQuiz(QuizData quizData) {
        List<QuizEntry> data = quizData.getData();
        List<String> downloads = new ArrayList<>();
        for (QuizEntry entry : data) {
            downloads.add(baseImgUrl + entry.getImage());
            downloads.add(baseAudioUrl + entry.getVoice().getEn());
        }
        DownloadQuiz dlQuiz = new DownloadQuiz();
        dlQuiz.addTasks(downloads);
        dlQuiz.start(this, this);
    }

    private void preDownloadGpc(PageGpc gpcEntry) {
        Context context = this;

        // The same access check as preDownload, here using the gpc product. gpcBody and
        // downloadNextAction are set only after the check passes, so a blocked attempt leaves the
        // earlier values in place.
        Boolean canUseFeature = DuduConfig.canUseFeature(context, bookItem.getGpcNeedProduct());
        if (!canUseFeature && gpcEntry.getNeedPro() && !DuduConfig.isPro(context)) {
            startActivity(new Intent(RazListActivity.this, VipActivity.class));
            return;
        }
        gpcBody = JSON.toJSONString(gpcEntry);
        downloadNextAction = 2;
        mRingProgressBar.setVisibility(View.VISIBLE);
        mRingProgressBar.setProgress(1);
        List<String> downloads = new ArrayList<>();
        // The main audio comes first, followed by each sound value longer than one character, all
        // with the base URL in front. For example, [{a: "x.mp3", b: ""}] adds only base + "x.mp3".
        downloads.add(gpcEntry.getBaseUrl() + gpcEntry.getAudio());
        List<Map<String, String>> sounds = gpcEntry.getSounds();
        sounds.forEach((item) -> {
            Set<String> elements = item.keySet();
            elements.forEach(elementName -> {
                String soundUrl = item.get(elementName);
                if (soundUrl.length() > 1) {
                    downloads.add(gpcEntry.getBaseUrl() + soundUrl);
                }
            });
        });
        DownloadQuiz dlQuiz = new DownloadQuiz();
        dlQuiz.addTasks(downloads);
        dlQuiz.start(this, this);
    }

    /**
     * Builds a saved entry for BookViewActivity and sends the user to VipActivity first when the
     * book needs pro and the user is not pro; a null needPro counts as false.
     */
    public void openTest(DuduListEntry entry) {
        Context context = this;
        Boolean isPro = DuduConfig.isPro(context);
        Boolean bookPro = entry.getNeedPro() == null ? false : entry.getNeedPro();
        if (!isPro && bookPro) {
            startActivity(new Intent(RazListActivity.this, VipActivity.class));
            return;
        }
        DuduListEntrySaved saved = new DuduListEntrySaved();
        saved.setJson(entry.getJson());
        saved.setBaseUrl(entry.getBaseUrl());
        saved.setBookIndex(entry.getBookIndex());
        // The cover gets the Intent's coverUrl as a prefix when one was given; otherwise the
        // entry's own cover value is used as it is.
        String cover = coverUrl == null ?  entry.getCover() : coverUrl + entry.getCover();
        saved.setCover(cover);
        saved.setLevel(entry.getLevel());
        saved.setNeedPro(entry.getNeedPro());
        saved.setRemote(entry.getRemote());
        saved.setTitle(entry.getTitle());
        // The full JSON address is the entry's base URL joined to its json path, and it goes both
        // into the saved entry and into the Intent.
        String jsonUrl = entry.getBaseUrl() + entry.getJson();
        saved.setJsonUrl(jsonUrl);

        Intent intent = new Intent(RazListActivity.this, BookViewActivity.class);
        intent.putExtra("book", entry.getTitle().getEn());
        intent.putExtra("json", JSON.toJSONString(saved));
        intent.putExtra("jsonUrl", jsonUrl);
        intent.putExtra("baseUrl", entry.getBaseUrl());
        startActivity(intent);
    }

    @Override
    public void progress(int totalNum, int successNum, int failNum) {
        // Integer percentage: 3 successes out of 4 gives 75.
        mRingProgressBar.setProgress(successNum * 100 / totalNum);
        if (successNum == totalNum) {
            mRingProgressBar.setVisibility(View.INVISIBLE);
            // The next screen opens only when every download has succeeded, and the action chosen
            // depends on what started the download.
            if (downloadNextAction == 0) {
                Intent intent = new Intent(RazListActivity.this, BookQuizActivity.class);
                intent.putExtra("isEmbed", false);
                intent.putExtra("baseImgUrl", baseImgUrl);
                intent.putExtra("baseAudioUrl", baseAudioUrl);
                intent.putExtra("quizBody", quizBody);
                intent.putExtra("level", 0);
                this.startActivity(intent);
            } else if (downloadNextAction == 1) {
                Intent intent = new Intent(RazListActivity.this, BookQuizActivity.class);
                intent.putExtra("isEmbed", true);
                intent.putExtra("level", 1);
                intent.putExtra("baseImgUrl", baseImgUrl);
                intent.putExtra("maxLevel", maxLevel);
                intent.putExtra("baseAudioUrl", baseAudioUrl);
                intent.putExtra("quizBody", quizBody);
                this.startActivity(intent);
            } else if (downloadNextAction == 2) {
                Intent intent = new Intent(RazListActivity.this, GaopinActivity.class);
                intent.putExtra("json", gpcBody);
                this.startActivity(intent);
            }
        } else if (failNum + successNum == totalNum) {
            mRingProgressBar.setVisibility(View.INVISIBLE);
            Toast.makeText(this, "下载异常 " + successNum, Toast.LENGTH_SHORT).show();
        } else {
            mRingProgressBar.setVisibility(View.VISIBLE);
        }
    }
}

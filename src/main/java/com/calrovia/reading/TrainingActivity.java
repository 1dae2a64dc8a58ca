/*
 * Loads a training set from the "book" URL in the launch intent and lists its entries in one
 * column, along with answer statistics looked up by the set's answer key. For a chosen entry, it
 * asks the server to start a practice, which returns an id. That id either opens
 * TrainingWordsActivity or fetches the entry's exercise items and shows one button for each type
 * present. Card and quiz types open their activity at once. word0, word1 and alpha first fetch
 * word data, build a quiz JSON, and pre-download every image and sound through DownloadQuiz, which
 * reports back through progress(); BookQuizActivity opens only when every file has succeeded.
 * Network callbacks parse the response, then post their view work to the main looper, and each
 * path dismisses the shared progress dialog.
 */
package com.calrovia.reading;

import android.app.ProgressDialog;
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
import com.calrovia.reading.dao.HttpClient;
import com.calrovia.reading.dao.db.CommonAnswerLog;
import com.calrovia.reading.dao.implement.ServerDataDaoImpl;
import com.calrovia.reading.model.TrainingsListAdapter;
import com.calrovia.reading.model.ket.TrainingAlphaData;
import com.calrovia.reading.model.ket.TrainingAlphaResponse;
import com.calrovia.reading.model.ket.TrainingData;
import com.calrovia.reading.model.ket.TrainingDoPracticeResponse;
import com.calrovia.reading.model.ket.TrainingEntry;
import com.calrovia.reading.model.ket.TrainingKetEntryResponse;
import com.calrovia.reading.model.ket.TrainingKetItem;
import com.calrovia.reading.model.ket.TrainingResponse;
import com.calrovia.reading.model.ket.TrainingWord;
import com.calrovia.reading.model.ket.TrainingWordData;
import com.calrovia.reading.model.ket.TrainingWordResponse;
import com.calrovia.reading.model.quiz.QuizData;
import com.calrovia.reading.model.quiz.QuizEntry;
import com.calrovia.reading.model.quiz.QuizTitle;
import com.calrovia.reading.model.quiz.QuizVoice;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Response;

public class TrainingActivity extends AppCompatActivity implements DownloadProgress {
    /**
     * One dialog reference shared by loadTrainings, openWords and openBook. Each show replaces it,
     * and it is dismissed by the next step that succeeds or by the failure path.
     */
    private ProgressDialog progressDialog;
    private List<TrainingEntry> entryList = new ArrayList<>();
    private RingProgressBar mRingProgressBar;
    private RecyclerView mRecyclerView;
    /**
     * Chosen in showKet before a download starts and read in progress(): 0 for word0 gives level
     * 1, 1 for word1 gives level 2, and 2 for alpha gives level 3.
     */
    private int downloadNextAction = 0;

    /**
     * Base prefixes copied from the downloaded word data. They are joined with each image or sound
     * name to build the download list, and they are also passed to BookQuizActivity.
     */
    private String baseImgUrl;
    private String baseAudioUrl;
    String needProduct;

    /**
     * Set when a word or alpha download starts; progress() sends its type as answerType.
     */
    private TrainingKetItem lastItem;
    private TrainingEntry lastEntry;
    /**
     * The serialized QuizData built before downloading, handed to BookQuizActivity as "quizBody".
     */
    private String quizBody;
    /**
     * Items from the most recent ket entry response. showOptions stores them and showKet searches
     * them.
     */
    private List<TrainingKetItem> lastTrainKetItems;

    /**
     * Null until showLists stores the key from the training data. It is forwarded to every
     * launched exercise activity.
     */
    protected String answerKey;

    /**
     * Answer counts from CommonAnswerLog.statsForKey for answerKey, handed out through getStats.
     */
    private Map<Integer,Map<String,Integer>> stats;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 全屏显示
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.training_layout);

        ActionBar actionBar = this.getSupportActionBar();
        if(actionBar != null)
            actionBar.hide();

        // The "book" extra is the address that loadTrainings posts to.
        needProduct = getIntent().getStringExtra("need_product");
        String url = getIntent().getStringExtra("book");

        mRingProgressBar = findViewById(R.id.progress_bar);
        // The ring stays hidden until a word or alpha download begins.
        mRingProgressBar.setVisibility(View.INVISIBLE);


        Button backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(view -> {
            this.finish();
        });

        loadTrainings(url);
    }

    private void loadTrainings(String url) {
        // Shown before the request is made; closed in showLists, when data is null, or on failure.
        progressDialog = ProgressDialog.show(this, "", "加载中...");
        ServerDataDaoImpl dbService = new ServerDataDaoImpl();
        dbService.post(this, url, new HttpClient.MyCallback() {
            @Override
            public void success(Response res) throws IOException {
                // The response is read and parsed inside the callback; only the view work is
                // posted to the main looper.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                //创建Runnable对象，重写run方法
                String s = res.body().string();
                TrainingResponse ar = JSON.parseObject(s, TrainingResponse.class);
                TrainingData data = ar.getData();
                // showLists dismisses the dialog; with null data it is dismissed here.
                if(data != null) {
                    Runnable showListsTask = () -> showLists(data);
                    //调用Handler的post方法，将要执行的动作抛入主线程
                    mainHandler.post(showListsTask);
                } else {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void failed(IOException e) {
                progressDialog.dismiss();
                Log.d("test", e.getMessage());
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // answerKey is only set in showLists, which also creates mRecyclerView and its adapter. So
        // once it is non-null the list exists, and the stats are read again each time the screen
        // comes back to the foreground.
        if(answerKey != null) {
            stats = CommonAnswerLog.statsForKey(answerKey);
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    public Map<Integer,Map<String,Integer>> getStats() {
        return stats;
    }

    /**
     * Uses the same practice request as openBook, but on success it opens TrainingWordsActivity
     * through loadKet instead of showing the options panel. It does not set lastEntry.
     */
    public void openWords(TrainingEntry entry) {
        Integer id = entry.getSentence_quiz_id();

        progressDialog = ProgressDialog.show(this, "", "加载中...");
        ServerDataDaoImpl dbService = new ServerDataDaoImpl();
        dbService.do_pratice(this, id, new HttpClient.MyCallback() {
            @Override
            public void success(Response res) throws IOException {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                //创建Runnable对象，重写run方法
                String s = res.body().string();
                TrainingDoPracticeResponse ar = JSON.parseObject(s, TrainingDoPracticeResponse.class);
                Integer usqid = ar.getData();
                if(usqid != null) {
                    // The entry's sentence quiz id travels on as answerId, along with the server's
                    // usqid and the entry title.
                    Runnable loadKetTask = () -> loadKet(usqid, id, entry.getQuiz_title());
                    //调用Handler的post方法，将要执行的动作抛入主线程
                    mainHandler.post(loadKetTask);
                } else {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void failed(IOException e) {
                progressDialog.dismiss();
                Log.d("test", e.getMessage());
            }
        });
    }

    /**
     * Runs on the main looper and closes the dialog that openWords opened before starting the
     * activity.
     */
    private void loadKet(Integer usqid, Integer answerId, String title) {
        progressDialog.dismiss();
        Intent intent = new Intent(this, TrainingWordsActivity.class);
        intent.putExtra("usqid",usqid);
        intent.putExtra("answerKey",answerKey);
        intent.putExtra("answerId",answerId);
        intent.putExtra("title",title);
        this.startActivity(intent);
    }

    /**
     * lastEntry is kept because showOptions and progress() read its title and quiz id later.
     */
    public void openBook(TrainingEntry entry) {
        this.lastEntry = entry;

        Integer id = entry.getSentence_quiz_id();

        progressDialog = ProgressDialog.show(this, "", "加载中...");
        ServerDataDaoImpl dbService = new ServerDataDaoImpl();
        dbService.do_pratice(this, id, new HttpClient.MyCallback() {
            @Override
            public void success(Response res) throws IOException {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                //创建Runnable对象，重写run方法
                String s = res.body().string();
                TrainingDoPracticeResponse ar = JSON.parseObject(s, TrainingDoPracticeResponse.class);
                Integer usqid = ar.getData();
                if(usqid != null) {
                    Runnable openPracticeTask = () -> openPractice(usqid);
                    //调用Handler的post方法，将要执行的动作抛入主线程
                    mainHandler.post(openPracticeTask);
                } else {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void failed(IOException e) {
                progressDialog.dismiss();
                Log.d("test", e.getMessage());
            }
        });
    }

    /**
     * Runs while the dialog opened by openBook is still showing; showOptions dismisses it, or
     * this does itself when the entry comes back without data.
     */
    public void openPractice(Integer usqid) {
        ServerDataDaoImpl dbService = new ServerDataDaoImpl();
        dbService.ket_entry(this, usqid, new HttpClient.MyCallback() {
            @Override
            public void success(Response res) throws IOException {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                //创建Runnable对象，重写run方法
                String s = res.body().string();
                TrainingKetEntryResponse ar = JSON.parseObject(s, TrainingKetEntryResponse.class);
                if(ar.getData() != null) {
                    Runnable showOptionsTask = () -> showOptions(ar.getData().getList());
                    //调用Handler的post方法，将要执行的动作抛入主线程
                    mainHandler.post(showOptionsTask);
                } else {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void failed(IOException e) {
                progressDialog.dismiss();
                Log.d("test", e.getMessage());
            }
        });
    }

    /**
     * Runs on the main looper. It closes the dialog, shows the chooser with lastEntry's title, and
     * collects the distinct item types. Each of the six buttons is shown only when its exact type
     * is present; otherwise it is GONE, so it takes no space. For example, items typed card, quiz,
     * card give the set {card, quiz}, which shows only ket01 and ket05.
     */
    private void showOptions(List<TrainingKetItem> ketItems) {
        this.lastTrainKetItems = ketItems;

        progressDialog.dismiss();
        View choose = findViewById(R.id.choose_layout);
        choose.setVisibility(View.VISIBLE);
        View options = findViewById(R.id.options_layout);

        TextView titleTextView = findViewById(R.id.titleTextView);
        titleTextView.setText(lastEntry.getQuiz_title());

        options.setVisibility(View.VISIBLE);

        View button = findViewById(R.id.button_close);
        // Closing only hides the two panels; lastTrainKetItems stays set until the next
        // showOptions.
        button.setOnClickListener(view -> {
            choose.setVisibility(View.INVISIBLE);
            options.setVisibility(View.INVISIBLE);
        });

        // A HashSet drops duplicate types. contains is case-sensitive, while showKet matches
        // ignoring case.
        Set<String> types = new HashSet<>();

        for(int i=0; i<ketItems.size(); i++) {
            TrainingKetItem item = ketItems.get(i);
            types.add(item.getType());

        }

        Button cardButton = findViewById(R.id.ket01);
        if(types.contains("card")) {
            cardButton.setVisibility(View.VISIBLE);
            cardButton.setOnClickListener(view -> {
                showKet("card");
            });
        } else {
            cardButton.setVisibility(View.GONE);
        }

        Button word0Button = findViewById(R.id.ket02);
        if(types.contains("word0")) {
            word0Button.setVisibility(View.VISIBLE);
            word0Button.setOnClickListener(view -> {
                showKet("word0");
            });
        } else {
            word0Button.setVisibility(View.GONE);
        }

        Button word1Button = findViewById(R.id.ket03);
        if(types.contains("word1")) {
            word1Button.setVisibility(View.VISIBLE);
            word1Button.setOnClickListener(view -> {
                showKet("word1");
            });
        } else {
            word1Button.setVisibility(View.GONE);
        }


        Button quiz2Button = findViewById(R.id.ket04);
        if(types.contains("quiz2")) {
            quiz2Button.setVisibility(View.VISIBLE);
            quiz2Button.setOnClickListener(view -> {
                showKet("quiz2");
            });
        } else {
            quiz2Button.setVisibility(View.GONE);
        }


        Button quizButton = findViewById(R.id.ket05);
        if(types.contains("quiz")) {
            quizButton.setVisibility(View.VISIBLE);
            quizButton.setOnClickListener(view -> {
                showKet("quiz");
            });
        } else {
            quizButton.setVisibility(View.GONE);
        }

        Button alphaButton = findViewById(R.id.ket06);
        if(types.contains("alpha")) {
            alphaButton.setVisibility(View.VISIBLE);
            alphaButton.setOnClickListener(view -> {
                showKet("alpha");
            });
        } else {
            alphaButton.setVisibility(View.GONE);
        }

    }

    /**
     * Takes the first item whose type matches, ignoring case; with no match item stays null.
     */
    private void showKet(String type) {
        TrainingKetItem item = null;
        for(TrainingKetItem ketItem : this.lastTrainKetItems) {
            if(ketItem.getType().equalsIgnoreCase(type)) {
                item = ketItem;
                break;
            }
        }

        Intent intent = new Intent(this, BookQuizActivity.class);

        // word0, word1 and alpha only record the level choice and start a download; their activity
        // is launched later from progress(). card, quiz and quiz2 launch at once, with the URL
        // built from the fixed host prefix plus the item's url. Any other type returns without
        // doing anything.
        switch (type) {
            case "word0":
                this.downloadNextAction = 0;
                this.preDownload(item);
                break;
            case "word1":
                this.downloadNextAction = 1;
                this.preDownload(item);
                break;
            case "card":
                intent = new Intent(this, KetCardActivity.class);
                // answerId is the entry's sentence quiz id, not the item's id, so all item types
                // of one entry share it.
                intent.putExtra("url", "https://app.example"+item.getUrl());
                intent.putExtra("answerKey",answerKey);
                intent.putExtra("answerId",lastEntry.getSentence_quiz_id());
                intent.putExtra("answerType",item.getType());
                this.startActivity(intent);
                break;
            case "alpha":
                this.downloadNextAction = 2;
                this.preDownloadAlpha(item);
                break;
            case "quiz":
                intent = new Intent(this, QuestionActivity.class);
                intent.putExtra("url", "https://app.example"+item.getUrl());
                intent.putExtra("answerKey",answerKey);
                intent.putExtra("answerId",lastEntry.getSentence_quiz_id());
                intent.putExtra("answerType",item.getType());
                // quiz and quiz2 open the same QuestionActivity; only this question_type extra
                // tells them apart.
                intent.putExtra("question_type", "quiz");
                this.startActivity(intent);
                break;
            case "quiz2":
                intent = new Intent(this, QuestionActivity.class);
                intent.putExtra("url", "https://app.example"+item.getUrl());
                intent.putExtra("answerKey",answerKey);
                intent.putExtra("answerId",lastEntry.getSentence_quiz_id());
                intent.putExtra("answerType",item.getType());
                intent.putExtra("question_type","quiz2");
                this.startActivity(intent);
                break;
            default:
                return;
        }
    }

    /**
     * Sets answerKey and stats before the adapter exists, so the adapter's first binding can
     * already read getStats. The adapter receives this activity and the entry list.
     */
    private void showLists(TrainingData data) {
        TextView textView = findViewById(R.id.traning_title);
        textView.setText(data.getTitle());

        answerKey = data.getAnswer_key();

        stats = CommonAnswerLog.statsForKey(answerKey);

        progressDialog.dismiss();

        mRecyclerView = findViewById(R.id.recycler_view); // 找到布局中定义的RecyclerView

        entryList = data.getList();

        // One column, so each training entry takes a full row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,1);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        TrainingsListAdapter listAdapter =new TrainingsListAdapter(this, entryList);
        mRecyclerView.setAdapter(listAdapter);
    }

    @Override
    public void progress(int all, int success, int failed) {
        // Integer percentage; for example, all=8 and success=3 gives 300/8 = 37.
        mRingProgressBar.setProgress(success*100/all);
        // Only a complete success launches BookQuizActivity. It carries the base URLs, the quiz
        // JSON, the answer key, and lastEntry's and lastItem's identifiers, with the level chosen
        // by downloadNextAction.
        if(success == all) {
            // 下载完毕
            mRingProgressBar.setVisibility(View.INVISIBLE);

            Intent intent = new Intent(this, BookQuizActivity.class);
            intent.putExtra("isEmbed",false);
            intent.putExtra("baseImgUrl", this.baseImgUrl);
            intent.putExtra("baseAudioUrl", this.baseAudioUrl);
            intent.putExtra("quizBody", this.quizBody);
            intent.putExtra("answerKey",this.answerKey);
            intent.putExtra("answerId",lastEntry.getSentence_quiz_id());
            intent.putExtra("answerType",lastItem.getType());

            if(this.downloadNextAction == 0) {
                intent.putExtra("level", 1);
                this.startActivity(intent);
            } else if(this.downloadNextAction == 1) {
                intent.putExtra("level", 2);
                this.startActivity(intent);
            } else if(this.downloadNextAction == 2) {
                intent.putExtra("level", 3);

                this.startActivity(intent);
            }
        } else if(failed + success == all) {
            // 下载异常
            mRingProgressBar.setVisibility(View.INVISIBLE);
            Toast.makeText(this, "下载异常 "+success, Toast.LENGTH_SHORT).show();
        } else {
            // 下载中
            mRingProgressBar.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Records the item, then shows the ring at 1 so it is visible before the first progress
     * report. The item's URL is posted with the fixed host prefix. Null data only hides the ring.
     */
    private void preDownload(TrainingKetItem item) {
        lastItem = item;


        mRingProgressBar.setVisibility(View.VISIBLE);
        mRingProgressBar.setProgress(1);

        ServerDataDaoImpl dbService = new ServerDataDaoImpl();
        dbService.post(this, "https://app.example"+item.getUrl(), new HttpClient.MyCallback() {
            @Override
            public void success(Response res) throws IOException {
                TrainingWordResponse data = JSON.parseObject(res.body().string(), TrainingWordResponse.class);
                Handler mainHandler = new Handler(Looper.getMainLooper());
                //创建Runnable对象，重写run方法
                Runnable wordsTask = () -> {
                    if(data.getData() != null) {
                        preDownloadQuiz(data.getData());
                    } else {
                        mRingProgressBar.setVisibility(View.INVISIBLE);
                    }
                };
                //调用Handler的post方法，将要执行的动作抛入主线程
                mainHandler.post(wordsTask);
            }

            @Override
            public void failed(IOException e) {
                // The toast and ring change go to the main looper; the log call stays on the
                // callback's thread.
                Runnable errorTask = () -> {
                    mRingProgressBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(TrainingActivity.this, "网络错误，请稍候重试\n"+e.getMessage(), Toast.LENGTH_LONG).show();
                };
                //调用Handler的post方法，将要执行的动作抛入主线程
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(errorTask);
                Log.d("test", e.getMessage());
            }
        });


    }

    /**
     * Same flow as preDownload, but the response is parsed as TrainingAlphaResponse.
     */
    private void preDownloadAlpha(TrainingKetItem item) {
        lastItem = item;


        mRingProgressBar.setVisibility(View.VISIBLE);
        mRingProgressBar.setProgress(1);

        ServerDataDaoImpl dbService = new ServerDataDaoImpl();
        dbService.post(this, "https://app.example"+item.getUrl(), new HttpClient.MyCallback() {
            @Override
            public void success(Response res) throws IOException {
                TrainingAlphaResponse data = JSON.parseObject(res.body().string(), TrainingAlphaResponse.class);
                Handler mainHandler = new Handler(Looper.getMainLooper());
                //创建Runnable对象，重写run方法
                Runnable alphaTask = () -> {
                    if(data.getData() != null) {
                        // data.getData() yields TrainingAlphaData, so this calls the overload
                        // below, not this method again.
                        preDownloadAlpha(data.getData());
                    } else {
                        mRingProgressBar.setVisibility(View.INVISIBLE);
                    }
                };
                //调用Handler的post方法，将要执行的动作抛入主线程
                mainHandler.post(alphaTask);
            }

            @Override
            public void failed(IOException e) {
                Runnable errorTask = () -> {
                    mRingProgressBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(TrainingActivity.this, "网络错误，请稍候重试\n"+e.getMessage(), Toast.LENGTH_LONG).show();
                };
                //调用Handler的post方法，将要执行的动作抛入主线程
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(errorTask);
                Log.d("test", e.getMessage());
            }
        });


    }


    /**
     * Builds one quiz entry per id in level_test, in that order, and queues two files per word.
     * For example, 5 ids give 10 download tasks. quizBody is stored before the download starts, so
     * progress() can send it on completion.
     */
    private void preDownloadQuiz(TrainingWordData data) {
        this.baseImgUrl = data.getBaseImgUrl();
        this.baseAudioUrl = data.getBaseAudioUrl();
        List<Integer> list = data.getLevel_test();

        List<String> preDownload = new ArrayList<>();
        QuizData quizData = new QuizData();
        List<QuizEntry> entries = new ArrayList<>();
        for(Integer wordId : list) {
            // The words map is keyed by strings, so an id of 42 is looked up as "42".
            TrainingWord word = data.getWords().get(""+wordId);
            preDownload.add(this.baseImgUrl + word.getImage());
            preDownload.add(this.baseAudioUrl + word.getSound());

            QuizEntry qe = new QuizEntry();
            qe.setWordId(wordId);
            qe.setImage(word.getImage());
            qe.setAutoFit(true);
            qe.setStyle("card");
            QuizVoice qv = new QuizVoice();
            qv.setEn(word.getSound());
            QuizTitle qt = new QuizTitle();
            qt.setEn(word.getWord());
            qe.setTitle(qt);
            qe.setVoice(qv);
            entries.add(qe);
        }
        quizData.setData(entries);
        this.quizBody = JSON.toJSONString(quizData);

        DownloadQuiz download = new DownloadQuiz();
        download.addTasks(preDownload);
        // This activity is passed both as the context and as the DownloadProgress listener that
        // receives progress().
        download.start(this, this);
    }

    /**
     * Works like preDownloadQuiz, except it walks the words list directly in its given order and
     * takes each word's own id.
     */
    private void preDownloadAlpha(TrainingAlphaData data) {
        this.baseImgUrl = data.getBaseImgUrl();
        this.baseAudioUrl = data.getBaseAudioUrl();
        List<TrainingWord> list = data.getWords();

        List<String> preDownload = new ArrayList<>();
        QuizData quizData = new QuizData();
        List<QuizEntry> entries = new ArrayList<>();
        for(TrainingWord word : list) {
            preDownload.add(this.baseImgUrl + word.getImage());
            preDownload.add(this.baseAudioUrl + word.getSound());

            QuizEntry qe = new QuizEntry();
            qe.setWordId(word.getWord_id());
            qe.setImage(word.getImage());
            qe.setAutoFit(true);
            qe.setStyle("card");
            QuizVoice qv = new QuizVoice();
            qv.setEn(word.getSound());
            QuizTitle qt = new QuizTitle();
            qt.setEn(word.getWord());
            qe.setTitle(qt);
            qe.setVoice(qv);
            entries.add(qe);
        }
        quizData.setData(entries);
        this.quizBody = JSON.toJSONString(quizData);

        DownloadQuiz download = new DownloadQuiz();
        download.addTasks(preDownload);
        download.start(this, this);
    }
}

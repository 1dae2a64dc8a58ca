/*
 * Shows the word list of one training card. onCreate reads the launch extras and loads answer
 * stats for answerKey and answerId from CommonWordAnswerLog, then loadCardData requests the card
 * for usqid from the server. The JSON reply is parsed, and the UI work is posted to the main
 * looper, where showLists reloads the stats, sorts the words and binds them to the RecyclerView.
 * getStats exposes the current stats map to code holding this activity, and the adapter is built
 * with a reference to it.
 */
package com.calrovia.reading;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.calrovia.reading.dao.HttpClient;
import com.calrovia.reading.dao.db.CommonWordAnswerLog;
import com.calrovia.reading.dao.implement.ServerDataDaoImpl;
import com.calrovia.reading.model.TrainingsWordListAdapter;
import com.calrovia.reading.model.ket.TrainingCardData;
import com.calrovia.reading.model.ket.TrainingCardResponse;
import com.calrovia.reading.model.ket.TrainingWord;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

public class TrainingWordsActivity extends AppCompatActivity {


    /**
     * Together with answerKey, picks which logged answers go into stats; getIntExtra yields 0 when
     * the extra is missing.
     */
    protected Integer answerId;
    protected String answerKey;
    private RecyclerView mRecyclerView;
    private List<TrainingWord> wordList = new ArrayList<TrainingWord>();

    /**
     * Maps a string key to a map of string to integer counts, as built by
     * CommonWordAnswerLog.statsForKey; replaced, not merged, each time it is loaded.
     */
    private Map<String, Map<String, Integer>> stats;
    /**
     * Identifies the card requested from the server; 0 when the launch intent did not supply it.
     */
    protected Integer usqid;
    protected String title;

    private ProgressDialog progressDialog;
    private RingProgressBar mRingProgressBar;
    String needProduct;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the platform rejects the feature
        // request.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.training_words_layout);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null)
            actionBar.hide();

        needProduct =  getIntent().getStringExtra("need_product");
        answerKey = getIntent().getStringExtra("answerKey");
        answerId = getIntent().getIntExtra("answerId", 0);
        usqid = getIntent().getIntExtra("usqid", 0);
        title = getIntent().getStringExtra("title");

        mRingProgressBar = findViewById(R.id.progress_bar);
        mRingProgressBar.setVisibility(View.INVISIBLE);
        Button backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(v -> finish());
        // Loaded here so getStats is already populated before the network reply arrives.
        stats = CommonWordAnswerLog.statsForKey(this.answerKey, this.answerId);
        loadCardData();
    }

    private void loadCardData(){


        // Kept in a field so the success path, through showLists, and the failure callback can
        // both dismiss it.
        progressDialog = ProgressDialog.show(this, "", "加载中...");

        ServerDataDaoImpl impl = new ServerDataDaoImpl();
        impl.ket_card(this, this.usqid, new HttpClient.MyCallback(){

            @Override
            public void success(Response res) throws IOException {
                // The body is read fully into a string and parsed on the thread that calls
                // success; only the view work below is posted to the main looper, since views may
                // be touched only on the main thread.
                TrainingCardResponse response = JSON.parseObject(res.body().string(), TrainingCardResponse.class);
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(() -> {
                    showLists(response.getData());
                });

            }

            @Override
            public void failed(IOException e) {
                // On failure the dialog is dismissed and the error logged, so the list stays empty
                // and there is no retry.
                progressDialog.dismiss();
                Log.d("test", e.getMessage());
            }
        });
    }
    public Map<String, Map<String, Integer>>  getStats(){
        return this.stats;
    }
    private void showLists(TrainingCardData data){
        TextView titleTv = findViewById(R.id.traning_title);
        titleTv.setText(this.title);
        // Reloaded so that answers logged between onCreate and the reply are reflected when the
        // adapter is built.
        stats = CommonWordAnswerLog.statsForKey(this.answerKey, this.answerId);
        progressDialog.dismiss();
        mRecyclerView = findViewById(R.id.recycler_view);
        wordList = data.getWords();
        // Sorts the list from data.getWords in place with String.compareTo, which is
        // case-sensitive by code unit, so "Zoo" sorts before "apple".
        Collections.sort(wordList, new Comparator<TrainingWord>() {
            @Override
            public int compare(TrainingWord lhs, TrainingWord rhs) {
                return lhs.getWord().compareTo(rhs.getWord());
            }
        });
        // A span count of 1 gives a single column, so the grid behaves as a plain vertical list.
        GridLayoutManager layoutmanager = new GridLayoutManager(this,1);
        layoutmanager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutmanager);
        TrainingsWordListAdapter adapter = new TrainingsWordListAdapter(this, wordList);
        mRecyclerView.setAdapter(adapter);
    }

}

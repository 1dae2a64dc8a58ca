/*
 * Shows the quick checks of one group, whose id and title come from the launching Intent, as a
 * single-column list. onCreate sets up a full-screen window with no title bar, then loadQuestions
 * fetches the group through ServerDataDaoImpl while a progress dialog covers the screen. The
 * callback parses the JSON body with fastjson and posts either showQuickChecks or showError to the
 * main looper; both dismiss the dialog. quickCheckList and mRecyclerView are set by
 * showQuickChecks and read again by onResume to refresh the list when the screen returns.
 */
package com.calrovia.reading;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.calrovia.reading.dao.HttpClient;
import com.calrovia.reading.dao.implement.ServerDataDaoImpl;
import com.calrovia.reading.model.QuickCheckListAdapter;
import com.calrovia.reading.model.question.QuizQuickCheck;
import com.calrovia.reading.model.server.DuduBase;
import com.calrovia.reading.model.server.QuickCheckGroupResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class QuickCheckGroupActivity extends AppCompatActivity {
    private RecyclerView mRecyclerView;
    private ProgressDialog progressDialog;

    private List<QuizQuickCheck> quickCheckList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; Android rejects it once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.quick_check_group);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        Button backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(view -> finish());

        Intent intent = getIntent();

        // A missing "qcgId" extra gives 0, and that 0 is still sent to the server.
        Integer qcgId = intent.getIntExtra("qcgId", 0);
        String productName = intent.getStringExtra("productName");
        TextView titleView = findViewById(R.id.textView);

        titleView.setText(productName);
        loadQuestions(qcgId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mRecyclerView is only assigned once data has arrived, so the size check also keeps this
        // from running before showQuickChecks has set up the list.
        if (quickCheckList.size() > 0) {
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    private void loadQuestions(int qcg_id) {
        progressDialog = ProgressDialog.show(this, "", "加载中...");
        ServerDataDaoImpl dao = new ServerDataDaoImpl();
        dao.quickCheckGroup(qcg_id, this, new HttpClient.MyCallback() {
            @Override
            public void success(Response res) throws IOException {
                // The Handler on the main looper moves the UI work onto the main thread, because
                // views and dialogs may only be touched there.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                // string() reads the whole body in one go, and the body can only be consumed once.
                String body = res.body().string();
                QuickCheckGroupResponse response = JSON.parseObject(body, QuickCheckGroupResponse.class);
                // When the response carries no data, the server's message is shown instead.
                if (response.getData() != null) {
                    mainHandler.post(() -> showQuickChecks(response.getData()));
                } else {
                    mainHandler.post(() -> showError(response));
                }
            }

            @Override
            public void failed(IOException e) {
                // No message is shown when the request fails: the dialog is closed and the error
                // is only logged.
                progressDialog.dismiss();
                Log.d("test", e.getMessage());
            }
        });
    }

    /**
     * Must run on the main thread; replaces quickCheckList with the server list, which onResume then
     * relies on.
     */
    private void showQuickChecks(List<QuizQuickCheck> data) {
        progressDialog.dismiss();
        mRecyclerView = findViewById(R.id.recycler_view);
        quickCheckList = data;
        // A span count of 1 lays the items out as a plain vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,1);
        gridLayoutManager.setOrientation( RecyclerView.VERTICAL );
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // The adapter receives the same list instance as quickCheckList, so the
        // notifyDataSetChanged call in onResume redraws this data.
        QuickCheckListAdapter adapter = new QuickCheckListAdapter(quickCheckList);
        mRecyclerView.setAdapter(adapter);
    }

    private void showError(DuduBase response) {
        Log.d("test", response.toString());
        progressDialog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(response.getMsg());
        // With cancelable false, neither Back nor a tap outside closes the dialog; only the button
        // does, and its empty handler just lets it close.
        builder.setCancelable(false);
        builder.setNegativeButton("好的", (dialog, which) -> {
        });
        builder.show();
    }
}

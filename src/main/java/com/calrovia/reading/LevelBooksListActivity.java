/*
 * Shows a book list for a levelled series. loadBooks posts the entry's book value, stores the
 * returned level data and, on the main thread, calls loadCustomLevel with the default level. That
 * fills the segment control with the level names and calls loadLevel for the matching list, which
 * passes the parsed result to the parent's indexOK. Tapping a segment repeats loadCustomLevel for
 * that level. The inherited progressDialog field is shared by both requests and replaced at the
 * start of each one.
 */
package com.calrovia.reading;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.calrovia.reading.dao.HttpClient;
import com.calrovia.reading.dao.implement.ServerDataDaoImpl;
import com.calrovia.reading.model.server.DuduLevel;
import com.calrovia.reading.model.server.DuduLevelEntry;
import com.calrovia.reading.model.server.DuduList;
import com.sevenheaven.segmentcontrol.SegmentControl;

import java.io.IOException;
import java.util.List;

import okhttp3.Response;

public class LevelBooksListActivity extends BooksListActivity {
    /**
     * Set only when the first response arrives; the segment listener and loadCustomLevel read it,
     * so they rely on that response having come first.
     */
    private DuduLevelEntry levelData;
    protected SegmentControl mSegmentMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View titleLayout = findViewById(R.id.title_layout);
        View levelLayout = findViewById(R.id.level_layout);

        // The level bar takes the place of the plain title bar.
        titleLayout.setVisibility(View.GONE);
        levelLayout.setVisibility(View.VISIBLE);

        mSegmentMode = findViewById(R.id.mode_control);
        mSegmentMode.setOnSegmentControlClickListener(index -> {
            Log.i("T", "mSegmentMode: index = " + index);
            // The index maps straight into the levels list because the segment labels are built
            // from that same list in the same order.
            loadCustomLevel(levelData.getLevels().get(index));
        });
    }

    @Override
    protected void loadBooks() {
        progressDialog = ProgressDialog.show(this, "", "正在加载...");

        new ServerDataDaoImpl().post(this, entry.getBook(), new HttpClient.MyCallback() {

            @Override
            public void success(Response res) throws IOException {
                DuduLevel duduLevel = JSON.parseObject(res.body().string(), DuduLevel.class);
                // This runs on the HTTP callback thread, so only the UI work below is posted to
                // the main looper.
                levelData = duduLevel.getData();
                // All UI changes need to be executed on the UI thread.
                new Handler(Looper.getMainLooper()).post(() -> {
                    loadCustomLevel(levelData.getDefaultLevel());
                });
            }

            @Override
            public void failed(IOException e) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    Toast.makeText(LevelBooksListActivity.this, "网络错误，请稍候重试\n" +
                            e.getMessage(), Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                });
                Log.d("test", e.getMessage());
            }

        });

    }

    private void loadCustomLevel(String level) {
        // Closes the dialog left open by the previous request before loadLevel opens a new one in
        // the same field.
        progressDialog.dismiss();
        List<String> levels = levelData.getLevels();
        // The level list is copied into an array because setText takes a String array.
        String[] modes = new String[levels.size()];
        for (int i = 0; i < levels.size(); i++) {
            modes[i] = levels.get(i);
        }
        mSegmentMode.setText(modes);
        // The request URL is the JSON base joined directly to the level name; for example, base
        // "lv_" and level "B" give "lv_B".
        loadLevel(levelData.getJson() + level);
    }

    protected void loadLevel(final String levelUrl) {
        progressDialog = ProgressDialog.show(this, "", "正在加载...");
        new ServerDataDaoImpl().post(this, levelUrl, new HttpClient.MyCallback() {
            @Override
            public void success(Response res) throws IOException {
                DuduList duduListData = JSON.parseObject(res.body().string(), DuduList.class);
                // All UI changes need to be executed on the UI thread.
                new Handler(Looper.getMainLooper()).post(() -> {
                    indexOK(duduListData);
                });
            }

            @Override
            public void failed(IOException e) {
                // On failure the toast and dismissal run on the main thread, while the log call
                // stays on the callback thread.
                new Handler(Looper.getMainLooper()).post(() -> {
                    Toast.makeText(LevelBooksListActivity.this, "网络错误，请稍候重试\n" +
                            e.getMessage(), Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                });
                Log.d("test", e.getMessage());
            }

        });
    }

}

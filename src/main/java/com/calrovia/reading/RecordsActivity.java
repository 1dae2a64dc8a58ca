/*
 * Shows saved recordings in a six-column vertical grid, newest first. It loads from the LitePal
 * store every DuduRecord whose fileName is not empty. onCreate builds the screen once and binds
 * the query result to a RecordsListAdapter. reloadData runs the same query again and swaps in a
 * new adapter, so the grid shows the current table contents.
 */
package com.calrovia.reading;

import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrovia.reading.common.HQUtil;
import com.calrovia.reading.dao.db.DuduRecord;
import com.calrovia.reading.model.RecordsListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class RecordsActivity extends AppCompatActivity {
    /**
     * Replaced, never appended to, by each query; the adapter gets this list reference.
     */
    private List<DuduRecord> records = new ArrayList<>();


    private RecyclerView mRecyclerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 全屏显示
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.records_list);

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null)
            actionBar.hide();

        HQUtil.initImg(this);

        // The where clause drops rows with an empty fileName, and "id desc" puts the highest id
        // first. An empty result still builds an empty grid after the toast.
        records = LitePal.where("fileName !=''").order("id desc").find(DuduRecord.class);
        Log.d("data", "size:"+records.size());
        if(records.size() <= 0)
            Toast.makeText(this, "暂无录音记录", Toast.LENGTH_LONG).show();

        mRecyclerView = findViewById(R.id.records_list_view);

        // Six cells per row; for example, 13 records fill two full rows and one cell of a third.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,6);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        RecordsListAdapter listAdapter = new RecordsListAdapter(records, this);
        mRecyclerView.setAdapter(listAdapter);

        Button backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(view -> {
            this.finish();
        });
    }


    /**
     * Needs onCreate to have run first, because mRecyclerView is only assigned there. It installs
     * a new adapter instead of notifying the old one, so the old list is dropped.
     */
    public void reloadData() {
        records = LitePal.where("fileName !=''").order("id desc").find(DuduRecord.class);
        RecordsListAdapter listAdapter = new RecordsListAdapter(records, this);
        mRecyclerView.setAdapter(listAdapter);
    }

}

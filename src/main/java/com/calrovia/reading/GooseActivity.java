/*
 * Shows three chapter buttons and a five-column grid of page thumbnails for the chosen chapter,
 * with all data read from bundled asset JSON. onCreate builds a DuduIndexEntry from intent extras,
 * parses goose.json into the chapter list, wires the buttons to chapter indexes 0 to 2 and opens
 * chapter 0. showChapter stores curIndex, rebuilds the grid through loadLocal and highlights the
 * matching button. openBook depends on that shared state: it pairs the chapter at curIndex with
 * the pageData from the last load to start GooseViewActivity. loadBooks fetches a list from the
 * server and passes the parsed result to indexOK on the main thread.
 */
package com.calrovia.reading;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.calrovia.reading.common.HQUtil;
import com.calrovia.reading.dao.DuduConfig;
import com.calrovia.reading.dao.HttpClient;
import com.calrovia.reading.dao.implement.ServerDataDaoImpl;
import com.calrovia.reading.model.GooseListAdapter;
import com.calrovia.reading.model.goose.GooseChapter;
import com.calrovia.reading.model.goose.GooseChapters;
import com.calrovia.reading.model.page.PageData;
import com.calrovia.reading.model.page.PageItem;
import com.calrovia.reading.model.server.DuduIndexEntry;
import com.calrovia.reading.model.server.DuduList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class GooseActivity extends AppCompatActivity {

    protected String coverUrl;
    /**
     * Each successful loadLocal replaces this with the pages of the chapter just loaded.
     */
    protected List<PageItem> bookItemList = new ArrayList<>();

    private Button chapter1Button, chapter2Button, chapter3Button;
    /**
     * Index into chapters of the chapter shown last. openBook reads it together with pageData, so
     * the two are expected to describe the same chapter.
     */
    private int curIndex;

    /**
     * Stays null when goose.json cannot be read, so the later chapters.get in loadLocal then
     * throws.
     */
    private List<GooseChapter> chapters;
    private PageData pageData;

    private ProgressDialog progressDialog;
    protected DuduIndexEntry entry;
    private RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires requestWindowFeature before setContentView, so this order cannot be
        // swapped.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.goose);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        coverUrl = getIntent().getStringExtra("coverUrl");
        entry = new DuduIndexEntry();
        entry.setBook(getIntent().getStringExtra("book"));
        entry.setTitle(getIntent().getStringExtra("title"));
        entry.setSubTitle(getIntent().getStringExtra("subTitle"));
        // Defaults to false when the extra is absent. The value is passed on to every adapter
        // built in loadLocal.
        entry.setShowIndex(getIntent().getBooleanExtra("showIndex", false));

        HQUtil.initImg(this);

        try {
            String json = HQUtil.AssetJSONFile("goose.json", this);
            GooseChapters chapterSet = JSON.parseObject(json, GooseChapters.class);
            chapters = chapterSet.getData();
        } catch (IOException e) {
            // A read failure is only logged. The activity carries on with chapters unset.
            e.printStackTrace();
        }

        chapter1Button = findViewById(R.id.c1_button);
        chapter1Button.setOnClickListener(v -> {
            showChapter(0);
        });
        chapter2Button = findViewById(R.id.c2_button);
        chapter2Button.setOnClickListener(v -> {
            showChapter(1);
        });
        chapter3Button = findViewById(R.id.c3_button);
        chapter3Button.setOnClickListener(v -> {
            showChapter(2);
        });

        // Must come after all three buttons are assigned, because showChapter sets the text colour
        // of each one.
        showChapter(0);

        Button returnButton = findViewById(R.id.back_button);
        returnButton.setOnClickListener(v -> {
            finish();
        });

    }

    /**
     * Loads first, then resets all three buttons to dark grey and turns the one for i red. For
     * example, i = 1 leaves buttons one and three grey and makes button two red.
     */
    private void showChapter(int i){
        curIndex = i;
        loadLocal(i);

        chapter1Button.setTextColor(Color.DKGRAY);
        chapter2Button.setTextColor(Color.DKGRAY);
        chapter3Button.setTextColor(Color.DKGRAY);

        switch (i){
            case 0:
                chapter1Button.setTextColor(Color.RED);
                break;
            case 1:
                chapter2Button.setTextColor(Color.RED);
                break;
            case 2:
                chapter3Button.setTextColor(Color.RED);
                break;
        }


    }

    protected void loadLocal(int i) {
        // Throws IndexOutOfBoundsException when goose.json lists fewer than i + 1 chapters.
        GooseChapter chapter = chapters.get(i);

        try {
            String json = HQUtil.AssetJSONFile(chapter.getJson(), this);
            pageData = JSON.parseObject(json, PageData.class);
            // pageData and bookItemList change only after the parse succeeds. An IOException
            // leaves the previous chapter's data in place even though curIndex already names the
            // new one.
            bookItemList = pageData.getPages();

            mRecyclerView = findViewById(R.id.recycler_view);
            // Five columns laid out vertically. For example, a chapter of 12 pages fills three
            // rows of 5, 5 and 2.
            GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
            layoutManager.setOrientation(GridLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(layoutManager);

            // Each call builds a new adapter from this chapter's pages, its base URL and the
            // showIndex flag.
            GooseListAdapter adapter = new GooseListAdapter(this, bookItemList, pageData.getBaseUrl(), entry.getShowIndex());
            mRecyclerView.setAdapter(adapter);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected void loadBooks() {
        // A modal loading dialog is shown while the request runs.
        progressDialog = ProgressDialog.show(this, "", "正在加载...");
        ServerDataDaoImpl serverDataDao = new ServerDataDaoImpl();
        serverDataDao.post(this, entry.getBook(), new HttpClient.MyCallback() {
            @Override
            public void success(Response res) throws IOException {
                // Runs on the HTTP callback thread, so the body is read and parsed here. Only
                // indexOK is posted to the main looper, because UI work must run on the main
                // thread.
                String json = res.body().string();
                DuduList bookList = JSON.parseObject(json, DuduList.class);

                new Handler(Looper.getMainLooper()).post(() -> {
                    indexOK(bookList);
                });
            }

            @Override
            public void failed(IOException e) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    // The toast joins the fixed message with the exception message. It is posted
                    // to the main thread because this callback is not on it.
                    Toast.makeText(GooseActivity.this, "网络错误，请稍候重试\n" + e.getMessage(), Toast.LENGTH_LONG).show();
                });
                Log.d("test", e.getMessage());
            }
        });
    }

    /**
     * Only logs the list. Being protected, it can be overridden by a subclass.
     */
    protected void indexOK(DuduList bookList) {
        Log.d("test", bookList.toString());
    }

    public void openBook(Integer position) {

        if (!DuduConfig.isPro(this)&&false) {
            startActivity(new Intent(this, VipActivity.class));
            return;
        }

        // The viewer gets the chapter and the whole pageData serialised as JSON, together with the
        // clicked position. pageData must already be loaded, because its title and base URL are
        // read here.
        GooseChapter chapter = chapters.get(curIndex);
        Intent intent = new Intent(GooseActivity.this, GooseViewActivity.class);
        intent.putExtra("book", pageData.getTitle().getEn());
        intent.putExtra("json", JSON.toJSONString(pageData));
        intent.putExtra("chapter", JSON.toJSONString(chapter));
        intent.putExtra("position", position);
        intent.putExtra("jsonUrl", "");
        intent.putExtra("baseUrl", pageData.getBaseUrl());
        startActivity(intent);

    }

}

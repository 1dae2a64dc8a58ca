/*
 * Shows one server-provided book list as a four-column grid and sends each tapped item to its next
 * screen. onCreate takes the book key, titles, showIndex flag and cover prefix from intent extras,
 * then calls loadBooks. loadBooks posts the key through ServerDataDaoImpl while a progress dialog
 * is showing. The success callback parses a DuduList and posts indexOK to the main looper, which
 * dismisses the dialog and binds BookListAdapter. openBook first sends items that need membership
 * to VipActivity, then routes by type: nested lists open this same activity, and other types go to
 * a list or reader screen. The isPro field caches membership so that onResume can detect a change.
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
import com.calrovia.reading.model.BookListAdapter;
import com.calrovia.reading.model.server.DuduIndexEntry;
import com.calrovia.reading.model.server.DuduList;
import com.calrovia.reading.model.server.DuduListEntry;
import com.calrovia.reading.model.server.DuduListEntrySaved;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class BooksListActivity extends AppCompatActivity {
    protected RecyclerView mRecyclerView;
    protected DuduIndexEntry entry;
    protected List<DuduListEntry> bookItemList = new ArrayList<>();
    protected ProgressDialog progressDialog;
    protected String coverUrl;
    /**
     * Membership state last seen by this screen. It is set in onCreate and updated by onResume
     * when the stored state differs.
     */
    protected Boolean isPro = false;


    /**
     * Returns the cover prefix taken from the intent. It is null when the caller passed no
     * coverUrl extra.
     */
    public String getCoverUrl() {
        return coverUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        setContentView(R.layout.books_list);
        // Captured before loading so the first onResume has a baseline and does not redraw
        // needlessly.
        isPro = DuduConfig.isPro(this);
        coverUrl = getIntent().getStringExtra("coverUrl");
        entry = new DuduIndexEntry();
        entry.setBook(getIntent().getStringExtra("book"));
        entry.setTitle(getIntent().getStringExtra("title"));
        entry.setSubTitle(getIntent().getStringExtra("subTitle"));
        // If the extra is missing, the index is not shown.
        entry.setShowIndex(getIntent().getBooleanExtra("showIndex", false));
        TextView titleView = findViewById(R.id.hnm_title);
        titleView.setText(entry.getTitle());
        titleView = findViewById(R.id.hnm_sub_title);
        titleView.setText(entry.getSubTitle());
        Button backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(v -> finish());
        HQUtil.initImg(this);
        loadBooks();
        MobclickAgent.onEvent(this, "booksList", entry.getBook());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Adapter items depend on membership state. Returning from the VIP screen with a changed
        // state redraws them, and the new state becomes the value later resumes compare against.
        // mRecyclerView is only set once the list loads; a list loaded later binds the new state.
        if (DuduConfig.isPro(this) != isPro) {
            isPro = DuduConfig.isPro(this);
            if (mRecyclerView != null) {
                mRecyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    protected void loadBooks() {
        // The dialog is dismissed either in indexOK or in the failure handler.
        progressDialog = ProgressDialog.show(this, "", "正在加载...");
        ServerDataDaoImpl dao = new ServerDataDaoImpl();
        dao.post(this, entry.getBook(), new HttpClient.MyCallback() {
            @Override
            public void success(Response res) throws IOException {
                // The body is read and parsed in the callback's own thread. Only the UI work is
                // posted to the main looper.
                DuduList bookList = JSON.parseObject(res.body().string(), DuduList.class);
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> indexOK(bookList));
            }

            @Override
            public void failed(IOException e) {
                // Both the toast and the dismiss touch views, so they are posted to the main
                // thread. The Log.d call below runs directly in the callback.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> {
                    Toast.makeText(BooksListActivity.this, "网络错误，请稍候重试\n" + e.getMessage(), Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                });
                Log.d("test", e.getMessage());
            }
        });
    }

    protected void indexOK(DuduList bookList) {
        Log.d("test", bookList.toString());
        progressDialog.dismiss();
        // mRecyclerView is first assigned here. Until a load succeeds, onResume's null check skips
        // redrawing.
        mRecyclerView = findViewById(R.id.book_list_view);
        // The server data replaces the empty initial list.
        bookItemList = bookList.getData();
        GridLayoutManager lm = new GridLayoutManager(this, 4);
        lm.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(lm);
        // The adapter receives the cover prefix and showIndex flag from the intent.
        BookListAdapter adapter = new BookListAdapter(this, bookItemList, coverUrl, entry.getShowIndex());
        mRecyclerView.setAdapter(adapter);
    }

    public void openBook(DuduListEntry bookItem) {
        // This local variable shadows the field and reads the stored state fresh, so a purchase
        // made since the last resume is seen immediately.
        Boolean isPro = DuduConfig.isPro(this);
        // A missing needPro counts as false, so only an explicit true sends a non-member to
        // VipActivity.
        Boolean needPro = bookItem.getNeedPro() == null ? false : bookItem.getNeedPro();
        if (!isPro && needPro) {
            Intent intent = new Intent(this, VipActivity.class);
            startActivity(intent);
            return;
        }
        // The membership gate runs before any type routing. Type names are matched
        // case-insensitively.
        if ("raz_level_book".equalsIgnoreCase(bookItem.getType())) {
            Intent intent = new Intent(this, RazListActivity.class);
            intent.putExtra("book", bookItem.getJson());
            intent.putExtra("subTitle", bookItem.getSubTitle());
            intent.putExtra("title", bookItem.getTitle2());
            intent.putExtra("showIndex", bookItem.getShowIndex());
            intent.putExtra("coverUrl", bookItem.getCoverUrl());
            startActivity(intent);
            return;
        }
        if ("list".equalsIgnoreCase(bookItem.getType())) {
            Intent intent = new Intent(this, BooksListActivity.class);
            intent.putExtra("book", bookItem.getJson());
            // For nested lists, title2 becomes the subtitle and the English title becomes the
            // title. This mapping differs from the RazListActivity branches.
            intent.putExtra("subTitle", bookItem.getTitle2());
            intent.putExtra("title", bookItem.getTitle().getEn());
            intent.putExtra("showIndex", bookItem.getShowIndex());
            intent.putExtra("coverUrl", bookItem.getCoverUrl());
            startActivity(intent);
            return;
        }
        if ("ting".equalsIgnoreCase(bookItem.getType())) {
            Intent intent = new Intent(this, RazListActivity.class);
            intent.putExtra("book", bookItem.getJson());
            intent.putExtra("subTitle", bookItem.getSubTitle());
            intent.putExtra("title", bookItem.getTitle2());
            intent.putExtra("showIndex", bookItem.getShowIndex());
            intent.putExtra("coverUrl", bookItem.getCoverUrl());
            // Apart from this extra, the "ting" branch sends the same extras as "raz_level_book".
            intent.putExtra("isTingOnly", true);
            startActivity(intent);
            return;
        }
        // Any other type is treated as a single book. Its fields are copied into a
        // DuduListEntrySaved and handed to a reader screen as JSON.
        DuduListEntrySaved item = new DuduListEntrySaved();
        item.setJson(bookItem.getJson());
        item.setBaseUrl(bookItem.getBaseUrl());
        item.setBookIndex(bookItem.getBookIndex());
        // With coverUrl "covers/" and cover "b1.png" the stored cover is "covers/b1.png". With no
        // prefix it stays "b1.png".
        item.setCover(coverUrl == null ? bookItem.getCover() : coverUrl + bookItem.getCover());
        item.setLevel(bookItem.getLevel());
        item.setNeedPro(bookItem.getNeedPro());
        item.setRemote(bookItem.getRemote());
        item.setViewType(bookItem.getViewType());
        item.setTitle(bookItem.getTitle());
        // The URL is plain concatenation, so baseUrl "lib/" and json "b1.json" give "lib/b1.json".
        String jsonUrl = bookItem.getBaseUrl() + bookItem.getJson();
        item.setJsonUrl(jsonUrl);
        // A view type of "huiben" (any case) opens HuibenActivity. Every other value opens
        // BookViewActivity.
        Intent intent = new Intent(this, "huiben".equalsIgnoreCase(item.getViewType()) ? HuibenActivity.class : BookViewActivity.class);
        intent.putExtra("book", bookItem.getTitle().getEn());
        intent.putExtra("json", JSON.toJSONString(item));
        intent.putExtra("jsonUrl", jsonUrl);
        intent.putExtra("baseUrl", bookItem.getBaseUrl());
        startActivity(intent);
    }
}

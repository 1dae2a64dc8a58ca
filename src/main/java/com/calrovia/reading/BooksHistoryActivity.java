/*
 * Shows the locally stored book viewing log as a date-sectioned four-column grid. onCreate hides
 * the title bar and action bar and fills the header from a fixed entry whose book key is
 * "history". It then calls loadBooks, which reads every BookViewLog newest first through LitePal
 * and splits the rows into DuduHistory sections. Those sections go to BookHistoryAdapter, with
 * span sizes supplied by SectionedSpanSizeLookup. The database read and grouping run synchronously
 * on the main thread, once per creation.
 */
package com.calrovia.reading;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrovia.reading.common.HQUtil;
import com.calrovia.reading.dao.db.BookViewLog;
import com.calrovia.reading.model.BookHistoryAdapter;
import com.calrovia.reading.model.SectionedSpanSizeLookup;
import com.calrovia.reading.model.server.DuduHistory;
import com.calrovia.reading.model.server.DuduIndexEntry;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class BooksHistoryActivity extends AppCompatActivity {
    private List<DuduHistory> bookItemList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private DuduIndexEntry entry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must run before setContentView adds content, so this order has to stay.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        setContentView(R.layout.books_list);
        entry = new DuduIndexEntry();
        entry.setBook("history");
        entry.setTitle("浏览记录");
        entry.setSubTitle("");
        entry.setShowIndex(false);
        TextView titleView = findViewById(R.id.hnm_title);
        titleView.setText(entry.getTitle());
        titleView = findViewById(R.id.hnm_sub_title);
        titleView.setText(entry.getSubTitle());
        Button backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(v -> finish());
        HQUtil.initImg(this);
        loadBooks();
        // The analytics event uses the same "booksList" name as the server-backed list screen,
        // with "history" as its value.
        MobclickAgent.onEvent(this, "booksList", entry.getBook());
    }

    private void loadBooks() {
        mRecyclerView = findViewById(R.id.book_list_view);
        // Descending id order makes the newest log first, and the grouping below depends on that
        // order.
        List<BookViewLog> logList = LitePal.order("id desc").find(BookViewLog.class);
        List<DuduHistory> historyList = new ArrayList<>();
        List<BookViewLog> currList = new ArrayList<>();
        String currDate = null;
        // group the view logs (newest first) into one section per date
        for (BookViewLog log : logList) {
            // Only consecutive logs are merged, so a date that reappears later opens a new
            // section. For example, dates A, A, B, A give three sections: A with two logs, B with
            // one, then A with one.
            if (currDate == null || !log.getMyDate().equalsIgnoreCase(currDate)) {
                DuduHistory history = new DuduHistory();
                currList = new ArrayList<>();
                history.setList(currList);
                currDate = log.getMyDate();
                history.setMyDate(currDate);
                historyList.add(history);
            }
            // Each log is appended to the list of the section opened most recently.
            currList.add(log);
        }
        this.bookItemList = historyList;
        GridLayoutManager lm = new GridLayoutManager(this, 4);
        lm.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(lm);
        BookHistoryAdapter adapter = new BookHistoryAdapter(bookItemList, this);
        // The lookup is built from the same adapter and manager and attached before the adapter is
        // set.
        lm.setSpanSizeLookup(new SectionedSpanSizeLookup(adapter, lm));
        mRecyclerView.setAdapter(adapter);
    }
}

/*
 * Robolectric tests for the settings screen, the reading history and the recordings list. Each
 * test builds activities with Robolectric and drives them with clicks or raw touch events. It then
 * checks view texts, the next started intent, the latest dialog or toast, and the rows LitePal has
 * stored. The history and recordings tests first open a book through the reader helper, and that
 * visit is the one the history later lists. Expected URLs are built from the mock server's base
 * URL, which AppTest provides.
 */
package com.calrovia.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calrovia.reading.dao.db.BookViewLog;
import com.calrovia.reading.dao.db.DuduRecord;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class SettingTest extends AppTest {

    /** Builds the book reader from the list's intent and waits until its pages show. */
    static BookViewActivity reader(Intent intent) {
        // Checking the target first makes a list tap that starts some other screen fail here, not
        // somewhere inside the reader.
        assertEquals(BookViewActivity.class.getName(), intent.getComponent().getClassName());
        BookViewActivity book = Robolectric.buildActivity(BookViewActivity.class, intent).setup().get();
        ViewPager pager = book.findViewById(R.id.viewpager);
        // The pager gets its adapter only after the book data has loaded asynchronously, so
        // returning earlier would give callers an empty reader.
        waitFor(() -> pager.getAdapter() != null);
        return book;
    }

    // J34: settings clear the c_ cache files with a dialog, show version 2.28 / 2280, and open the service and privacy pages
    @Test
    public void settings() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Only files whose names start with c_ should go; the recording file checks that the clear
        // leaves every other cache file alone.
        File cached = new File(setting.getCacheDir(), "c_0123");
        File other = new File(setting.getCacheDir(), "record_1.m4a");
        // createNewFile returns false when the file already exists, so a file left behind by an
        // earlier run fails this line.
        assertTrue(cached.createNewFile() && other.createNewFile());
        setting.findViewById(R.id.clear_cache_button).performClick();
        assertFalse(cached.exists());
        assertTrue(other.exists());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("已清除"));

        String info = texts(setting.findViewById(R.id.app_textView)).get(0);
        // The message argument puts the actual text into the failure report.
        assertTrue(info, info.contains("版本:2.28") && info.contains("版本号:2280"));

        // The expected pages are written with the production host; the loop swaps in the mock
        // server's base, so the app must build these URLs from its server setting.
        String[][] pages = {{"service", "https://app.example/index/user/service_dx.html"},
                {"privacy", "https://app.example/index/user/privacy_dx.html"}};
        for (String[] p : pages) {
            setting.findViewById(p[0].equals("service") ? R.id.service_button : R.id.privacy_button).performClick();
            Intent intent = shadowOf(setting).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
            WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
            // ShadowWebView records the last URL given to loadUrl, which is checked without any
            // page actually loading.
            assertEquals(p[1].replace("https://app.example", server.baseUrl()), shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        }
    }

    // J35: a book opened in the reader shows in the history under today's date; a tap reopens it with json/jsonUrl/baseUrl
    @Test
    public void historyGroupedByDate() {
        // Opening a book in the reader is what writes the BookViewLog row that the history screen
        // lists.
        reader(ListTest.tap(ListTest.library(), 4));
        IndexActivity index = IndexActivityTest.index();
        index.findViewById(R.id.history_button).performClick();
        Intent intent = shadowOf(index).getNextStartedActivity();
        assertEquals(BooksHistoryActivity.class.getName(), intent.getComponent().getClassName());
        BooksHistoryActivity history = Robolectric.buildActivity(BooksHistoryActivity.class, intent).setup().get();
        RecyclerView list = history.findViewById(R.id.book_list_view);
        item(list, 0);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertTrue(texts(list).containsAll(Arrays.asList(today, "The Big Sun")));

        // Row 0 is the date header, so the first book sits at row 1.
        item(list, 1).findViewById(R.id.book_image).performClick();
        Intent again = shadowOf(history).getNextStartedActivity();
        // The reopened book's base is its folder on the mock server, and jsonUrl is book.json
        // inside that folder.
        String base = server.baseUrl() + "/c/book/2/";
        assertEquals(base + "book.json", again.getStringExtra("jsonUrl"));
        assertEquals(base, again.getStringExtra("baseUrl"));
        // The json extra must match the stored row, so the history reopens a book from saved data
        // and not only from its URL.
        assertEquals(LitePal.order("id").find(BookViewLog.class).get(0).getJson(), again.getStringExtra("json"));
        reader(again);
        // A second visit on the same day updates the existing row, so the table still holds one
        // row.
        assertEquals(1, LitePal.order("id").find(BookViewLog.class).size());
    }

    // Rule (history): one row per book per day; rows of other days stay and form their own date section
    @Test
    public void historyOneRowPerBookPerDay() {
        // Minimal book JSON with title, base URL, cover and level; the level "A" shows up as a row
        // text next to the title.
        String red = "{\"title\":{\"en\":\"The Red Ball\"},\"baseUrl\":\"http://h/1/\",\"cover\":\"c.png\",\"level\":\"A\"}";
        String sun = "{\"title\":{\"en\":\"The Big Sun\"},\"baseUrl\":\"http://h/2/\",\"cover\":\"c.png\",\"level\":\"A\"}";
        BookViewLog old = new BookViewLog();
        old.setBook("The Red Ball");
        old.setJson(red);
        old.setMyDate("2020-01-01");
        old.save();
        // Marking red twice today yields old row + red today + sun today = 3 rows, because the
        // second mark reuses today's red row.
        BookViewLog.markBookViewed(red);
        BookViewLog.markBookViewed(sun);
        BookViewLog.markBookViewed(red);
        assertEquals(3, LitePal.order("id").find(BookViewLog.class).size());

        BooksHistoryActivity history = Robolectric.buildActivity(BooksHistoryActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.book_list_view);
        item(list, 0);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Each section is a date header followed by level and title per book. Red stays ahead of
        // sun even though it was marked again last, so a repeat visit does not reorder rows.
        assertEquals(Arrays.asList(today, "A", "The Red Ball", "A", "The Big Sun", "2020-01-01", "A", "The Red Ball"), texts(list));
        // Row 3 is the older date header and spans the list; row 4 is a book cell a quarter as
        // wide, giving four books per line.
        assertEquals(list.getWidth(), item(list, 3).getWidth());
        assertEquals(list.getWidth() / 4, item(list, 4).getWidth());
    }

    /**
     * Saves one recording row with a file name, a page image and a creation time given to the
     * minute.
     */
    private static DuduRecord record(String fileName, String time) throws Exception {
        DuduRecord r = new DuduRecord();
        r.setFileName(fileName);
        r.setImg("@goose/c1p1.png");
        r.setCtime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time));
        r.save();
        return r;
    }

    // J36: the reader's recordings button opens the list, newest first; a tap plays the file and
    // releases its player after it ends or fails; a long press plays nothing, its 删除 removes the row
    @Test
    public void recordsFromReader() throws Exception {
        BookViewTest.watch();
        record("r1.m4a", "2024-03-07 14:05");
        record("r2.m4a", "2024-03-08 09:30");
        // A row with an empty file name never appears in the list: only r2 and r1 are expected.
        record("", "2024-03-09 10:00");
        List<DataSource> played = new ArrayList<>();
        // Every data source the app opens is captured, and each reports a 300 ms clip, so an idle
        // of 300 ms plays it to completion.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(300, 0);
        });
        BookViewActivity book = reader(ListTest.tap(ListTest.library(), 4));
        book.findViewById(R.id.records_button).performClick();
        Intent intent = shadowOf(book).getNextStartedActivity();
        assertEquals(RecordsActivity.class.getName(), intent.getComponent().getClassName());
        RecordsActivity records = Robolectric.buildActivity(RecordsActivity.class, intent).setup().get();
        RecyclerView list = records.findViewById(R.id.records_list_view);
        item(list, 0);
        // Newest first; each row shows month and day on one line and the time on the next.
        assertEquals(Arrays.asList("03月08日\n09:30", "03月07日\n14:05"), texts(list));

        item(list, 0).findViewById(R.id.book_image).performClick();
        // Recordings are opened by file name inside the activity's cache directory.
        DataSource r2 = DataSource.toDataSource(records.getCacheDir().getAbsolutePath() + "/r2.m4a");
        assertTrue(played.contains(r2));
        ShadowMediaPlayer tapped = BookViewTest.players.get(BookViewTest.players.size() - 1);
        idle(300);
        // After the clip completes the player is in END, meaning it was released.
        assertEquals(ShadowMediaPlayer.State.END, tapped.getState());

        played.clear();
        View image = item(list, 0).findViewById(R.id.book_image);
        // A press held for 1000 ms through dispatched touch events counts as a long press, and the
        // click handler must not fire.
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        idle(1000);
        image.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        idle(10);
        assertFalse(played.contains(r2));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("要删除此录音吗？"));
        IndexActivityTest.click(dialog, DialogInterface.BUTTON_POSITIVE);
        item(list, 0);
        assertEquals(Arrays.asList("03月07日\n14:05"), texts(list));
        // Three rows minus the deleted one leave two; the empty-named row is still stored even
        // though it is hidden.
        assertEquals(2, LitePal.order("id").find(DuduRecord.class).size());

        // Opening r1 now throws IOException, and the player it used still ends released.
        ShadowMediaPlayer.addException(DataSource.toDataSource(records.getCacheDir().getAbsolutePath() + "/r1.m4a"), new IOException());
        item(list, 0).findViewById(R.id.book_image).performClick();
        assertEquals(ShadowMediaPlayer.State.END, BookViewTest.players.get(BookViewTest.players.size() - 1).getState());
    }

    // J36 (empty table): the recordings list says there are none
    @Test
    public void recordsEmpty() {
        Robolectric.buildActivity(RecordsActivity.class).setup();
        // The empty list gives a toast instead of an empty screen.
        assertEquals("暂无录音记录", ShadowToast.getTextOfLatestToast());
    }
}

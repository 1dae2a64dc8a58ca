package com.calrovia.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.calrovia.reading.dao.DuduConfig;
import com.calrovia.reading.model.server.DuduListEntrySaved;
import com.calrovia.reading.model.server.DuduRazListEntry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ListTest extends AppTest {

    /** Builds the activity the intent names, and waits until its list has loaded. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.book_list_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return activity;
    }

    /** The "library" list as the home tile opens it. */
    static BooksListActivity library() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BooksListActivity.class);
        intent.putExtra("book", server.baseUrl() + "/c/list/library");
        intent.putExtra("title", "Library");
        intent.putExtra("showIndex", true);
        return open(BooksListActivity.class, intent);
    }

    /** Taps the cover (or the name, in a RAZ list) of a list item and returns the started intent. */
    static Intent tap(Activity activity, int position) {
        View view = item(activity.findViewById(R.id.book_list_view), position);
        View target = view.findViewById(R.id.book_image);
        (target != null ? target : view.findViewById(R.id.book_name)).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    static List<String> listTexts(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.book_list_view);
        item(list, 0);
        return texts(list);
    }

    // J3: the index tile opens the list: numbered titles, a lock on the needPro book, whose tap opens VIP; a "list" entry opens the nested list
    @Test
    public void booksListFromIndexTile() {
        Intent intent = IndexActivityTest.tapTile(IndexActivityTest.index(), 0);
        BooksListActivity list = open(BooksListActivity.class, intent);
        assertTrue(listTexts(list).containsAll(Arrays.asList("1. RAZ Level A", "4. The Red Ball", "6. My Pet Cat")));
        RecyclerView rv = list.findViewById(R.id.book_list_view);
        assertEquals(View.INVISIBLE, item(rv, 3).findViewById(R.id.book_pro).getVisibility());
        assertEquals(View.VISIBLE, item(rv, 5).findViewById(R.id.book_pro).getVisibility());
        assertEquals(VipActivity.class.getName(), tap(list, 5).getComponent().getClassName());

        BooksListActivity nested = open(BooksListActivity.class, tap(list, 2));
        assertEquals("More books", ((TextView) nested.findViewById(R.id.hnm_title)).getText().toString());
        assertEquals(Arrays.asList("The Big Sun", "The Red Ball"), sortedNames(nested));
    }

    private static List<String> sortedNames(Activity activity) {
        List<String> names = new ArrayList<>();
        for (String s : listTexts(activity)) {
            if (s.startsWith("The ") || s.startsWith("My ")) {
                names.add(s);
            }
        }
        Collections.sort(names);
        return names;
    }

    // J4: the "levels" tile loads the default level's books; a segment tap loads the other level
    @Test
    public void levelsTileLoadsLevels() {
        LevelBooksListActivity levels = open(LevelBooksListActivity.class, IndexActivityTest.tapTile(IndexActivityTest.index(), 1));
        assertEquals(View.GONE, levels.findViewById(R.id.title_layout).getVisibility());
        assertEquals(Arrays.asList("The Big Sun", "The Red Ball"), sortedNames(levels));
        ViewGroup segments = levels.findViewById(R.id.mode_control);
        assertEquals("B", ((TextView) segments.getChildAt(1)).getText().toString());
        segments.getChildAt(1).performClick();
        waitFor(() -> sortedNames(levels).contains("My Pet Cat"));
        assertEquals(Arrays.asList("My Pet Cat", "The Red Ball"), sortedNames(levels));
    }

    // J5: the RAZ entry opens the series list; a tap shows the option panel; the locked book's huiben button opens FreeCodeActivity
    @Test
    public void razListOptionPanel() {
        RazListActivity raz = open(RazListActivity.class, tap(library(), 0));
        assertTrue(listTexts(raz).containsAll(Arrays.asList("1. The Red Ball", "3. My Pet Cat")));
        assertEquals(View.INVISIBLE, raz.findViewById(R.id.options_layout).getVisibility());
        tap(raz, 0);
        assertEquals(View.VISIBLE, raz.findViewById(R.id.options_layout).getVisibility());
        assertEquals("The Red Ball", texts(raz.findViewById(R.id.titleTextView)).get(0));
        for (int id : new int[]{R.id.button_card, R.id.button_quiz, R.id.button_read, R.id.button_ting, R.id.button_gpc, R.id.button_huiben}) {
            assertEquals(View.VISIBLE, raz.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, raz.findViewById(R.id.button_video).getVisibility());

        tap(raz, 2);
        raz.findViewById(R.id.button_huiben).performClick();
        Intent free = shadowOf(raz).getNextStartedActivity();
        assertEquals(FreeCodeActivity.class.getName(), free.getComponent().getClassName());
        assertEquals("CAT_FREE", free.getStringExtra("need_product"));
    }

    // J6: the "ting" entry opens the listen-only list; a tap opens ReaderActivity with the entry's json, no panel
    @Test
    public void tingListOpensReader() {
        Intent intent = tap(library(), 1);
        assertTrue(intent.getBooleanExtra("isTingOnly", false));
        RazListActivity ting = open(RazListActivity.class, intent);
        Intent reader = tap(ting, 1);
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        DuduRazListEntry entry = JSON.parseObject(reader.getStringExtra("json"), DuduRazListEntry.class);
        assertEquals(Integer.valueOf(1002), entry.getHuibenId());
        assertEquals("The Big Sun", entry.getTitle().getEn());
        assertEquals(View.INVISIBLE, ting.findViewById(R.id.options_layout).getVisibility());
    }

    // Rule (openBook): a book opens HuibenActivity for viewType "huiben", else BookViewActivity, with json, jsonUrl = baseUrl + json, baseUrl
    @Test
    public void openBookRoutesByViewType() {
        BooksListActivity list = library();
        String base = server.baseUrl() + "/c/book/1/";
        Intent huiben = tap(list, 3);
        assertEquals(HuibenActivity.class.getName(), huiben.getComponent().getClassName());
        assertEquals(base + "book.json", huiben.getStringExtra("jsonUrl"));
        assertEquals(base, huiben.getStringExtra("baseUrl"));
        assertEquals("The Red Ball", huiben.getStringExtra("book"));
        DuduListEntrySaved saved = JSON.parseObject(huiben.getStringExtra("json"), DuduListEntrySaved.class);
        assertEquals(base + "book.json", saved.getJsonUrl());
        Intent page = tap(list, 4);
        assertEquals(BookViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/c/book/2/book.json", page.getStringExtra("jsonUrl"));
    }

    // Rule (mended slip): a failed level load shows the network toast and dismisses its loading dialog
    @Test
    public void levelLoadFailureDismissesDialog() {
        System.setProperty("calrovia.server", "http://127.0.0.1:1");
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), LevelBooksListActivity.class);
            intent.putExtra("book", "https://books.example/c/list/levels");
            Robolectric.buildActivity(LevelBooksListActivity.class, intent).setup();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("网络错误"));
            assertFalse(((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());
        } finally {
            System.setProperty("calrovia.server", server.baseUrl());
        }
    }

    // Rule (mended slip): a failed load of one level's books dismisses its loading dialog
    @Test
    public void levelBooksFailureDismissesDialog() {
        LevelBooksListActivity levels = open(LevelBooksListActivity.class, IndexActivityTest.tapTile(IndexActivityTest.index(), 1));
        levels.loadLevel("http://127.0.0.1:1/c/list/level_B"); // no server answers there
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
    }

    // Rule (resume): each membership change redraws the locks on resume; a list that failed to load survives one
    @Test
    public void proChangeOnResume() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BooksListActivity.class)
                .putExtra("book", "https://books.example/c/list/library");
        ActivityController<BooksListActivity> list = Robolectric.buildActivity(BooksListActivity.class, intent).setup();
        RecyclerView rv = list.get().findViewById(R.id.book_list_view);
        waitFor(() -> rv.getAdapter() != null);
        // begin behind the payment check: test code stores the membership
        DuduConfig.putInteger(rv.getContext(), "tryPro", 1);
        DuduConfig.putInteger(rv.getContext(), "tryProExpire", (int) (System.currentTimeMillis() / 1000 + 86400));
        list.pause().resume();
        assertEquals(View.INVISIBLE, item(rv, 5).findViewById(R.id.book_pro).getVisibility());
        DuduConfig.putInteger(rv.getContext(), "tryPro", 0);
        list.pause().resume();
        assertEquals(View.VISIBLE, item(rv, 5).findViewById(R.id.book_pro).getVisibility());

        System.setProperty("calrovia.server", "http://127.0.0.1:1");
        try {
            ActivityController<BooksListActivity> failed = Robolectric.buildActivity(BooksListActivity.class, intent).setup();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            DuduConfig.putInteger(rv.getContext(), "tryPro", 1);
            failed.pause().resume();
        } finally {
            System.setProperty("calrovia.server", server.baseUrl());
        }
    }

    // Rule (panel): buttons follow the book's ids and products: an unowned practice/gpc product hides them until it is owned
    @Test
    public void panelFollowsProducts() {
        RazListActivity raz = open(RazListActivity.class, tap(library(), 0));
        DuduRazListEntry book = JSON.parseObject("{\"title\":{\"en\":\"X\"},\"huiben_id\":0,\"gpc_id\":9,\"has_huiben\":false,"
                + "\"practice_need_product\":\"KET_A\",\"gpc_need_product\":\"KET_A\",\"quiz\":{\"quiz_id\":1,\"quick_check_id\":501}}",
                DuduRazListEntry.class);
        int[] gated = {R.id.button_card, R.id.button_quiz, R.id.button_read, R.id.button_gpc};
        tap(raz, 0); // the panel first shows a book with every button
        raz.openBook(book);
        for (int id : new int[]{R.id.button_card, R.id.button_quiz, R.id.button_read, R.id.button_gpc, R.id.button_ting, R.id.button_huiben}) {
            assertEquals(View.GONE, raz.findViewById(id).getVisibility());
        }
        DuduConfig.saveProduct(raz, "KET_A", 0);
        raz.openBook(book);
        for (int id : gated) {
            assertEquals(View.VISIBLE, raz.findViewById(id).getVisibility());
        }
    }

    // Rule (huiben button): a locked book whose need type is not FREE opens VIP; once its product is owned it opens the reader
    @Test
    public void huibenButtonRoutes() {
        RazListActivity raz = open(RazListActivity.class, tap(library(), 0));
        DuduRazListEntry book = JSON.parseObject("{\"title\":{\"en\":\"X\"},\"has_huiben\":true,\"json\":\"http://h/x.json\","
                + "\"baseUrl\":\"http://h/\",\"huiben_need_product\":\"CAT_B\",\"huiben_need_type\":\"VIP\"}", DuduRazListEntry.class);
        raz.openBook(book);
        raz.findViewById(R.id.button_huiben).performClick();
        assertEquals(VipActivity.class.getName(), shadowOf(raz).getNextStartedActivity().getComponent().getClassName());

        // Begin behind the code check: test code stores the product a redeemed code would grant.
        DuduConfig.saveProduct(raz, "CAT_B", 0);
        raz.findViewById(R.id.button_huiben).performClick();
        Intent reader = shadowOf(raz).getNextStartedActivity();
        assertEquals(BookViewActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("http://h/x.json", reader.getStringExtra("jsonUrl"));
        assertEquals("http://h/", reader.getStringExtra("baseUrl"));
    }
}

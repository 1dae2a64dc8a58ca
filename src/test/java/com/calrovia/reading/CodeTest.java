/*
 * Drives the code-entry screens (join class, free code, VIP) and the my-courses list against the
 * in-process server set up by AppTest. Each code test enters first a code that is rejected
 * locally, which shows a toast and opens no dialog, and then one the server refuses, where the
 * "核验中..." dialog closes and nothing is granted. Two tests point the server property elsewhere and
 * restore it in a finally block, because that system property is shared by every test in the
 * process.
 */
package com.calrovia.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrovia.reading.dao.DuduConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CodeTest extends AppTest {

    /**
     * The application context through which DuduConfig state is written directly, so a test can
     * start with products already owned.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Types the code and taps the check button. */
    static void enter(Activity activity, String code) {
        ((EditText) activity.findViewById(R.id.code_text)).setText(code);
        // The click runs the local length check at once; a code that passes goes to the server off
        // the main thread, so callers follow it with waitFor.
        activity.findViewById(R.id.check_code_btn).performClick();
    }

    /** The texts of the latest dialog, or an empty list when none was shown. */
    static List<String> latestDialog() {
        // A dismissed dialog stays the latest one, so the isShowing check keeps a closed dialog's
        // texts out of the result.
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? Collections.emptyList() : texts(d.getWindow().getDecorView());
    }

    // J25: home class button -> join a class; an empty code fails locally, a real code is refused by the server
    @Test
    public void joinClassRefused() {
        // Written before IndexActivity is built, so anything its setup reads from this config
        // already holds the value.
        DuduConfig.updateConfimServiceTrue(app);
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        index.findViewById(R.id.class_button).performClick();
        // getNextStartedActivity removes the intent it returns, so each tap's intent can be taken
        // only once.
        Intent intent = shadowOf(index).getNextStartedActivity();
        assertEquals(JoinClassActivity.class.getName(), intent.getComponent().getClassName());
        JoinClassActivity join = Robolectric.buildActivity(JoinClassActivity.class, intent).setup().get();
        assertTrue(texts(join.getWindow().getDecorView()).contains("输入你的课程兑换码，或者会员序号，字母开头的12位的编码"));

        // Compared by identity below: the same object afterwards means the empty code opened no
        // dialog at all.
        Dialog before = ShadowDialog.getLatestDialog();
        enter(join, "");
        assertEquals("兑换码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() == before);

        enter(join, "A12345678901");
        // Right after the tap the checking dialog is the latest; waitFor returns once the server's
        // answer has put another dialog in its place.
        Dialog checking = ShadowDialog.getLatestDialog();
        assertTrue(texts(checking.getWindow().getDecorView()).contains("核验中..."));
        waitFor(() -> ShadowDialog.getLatestDialog() != checking);
        assertFalse(checking.isShowing());
        assertTrue(latestDialog().contains("兑换码错误"));
        // A refused code must grant nothing and leave the screen open for another try.
        assertTrue(DuduConfig.myProducts(join).isEmpty());
        assertFalse(DuduConfig.isPro(join));
        assertFalse(join.isFinishing());
    }

    // J26: my courses; begins behind the code check: the owned products are stored by test code
    @Test
    public void myCoursesOpenTheirScreens() {
        // Products are stored as one comma-separated string; with these two the list shows four
        // tiles.
        DuduConfig.saveProduct(app, "KET_A,BOOKS_A", 0);
        JoinClassActivity join = Robolectric.buildActivity(JoinClassActivity.class).setup().get();
        RecyclerView rv = join.findViewById(R.id.recycler_view);
        waitFor(() -> rv.getAdapter() != null);
        // Laying out at 1000x4000 makes the rows exist; the loop over getChildCount reaches all
        // four only because they fit in that height.
        layout(rv);
        assertEquals(4, rv.getAdapter().getItemCount());

        Map<String, Intent> opened = new HashMap<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView tile = rv.getChildAt(i).findViewById(R.id.book_name);
            tile.performClick();
            // Each click's intent is taken at once, keyed by tile text, so the next click's intent
            // is not mixed up with it.
            opened.put(tile.getText().toString(), shadowOf(join).getNextStartedActivity());
        }
        String base = server.baseUrl();
        Intent training = opened.get("KET words");
        assertEquals(TrainingActivity.class.getName(), training.getComponent().getClassName());
        assertEquals(base + "/c/training/1", training.getStringExtra("book"));
        assertEquals("KET words", training.getStringExtra("title"));
        Intent qcg = opened.get("Quick checks");
        assertEquals(QuickCheckGroupActivity.class.getName(), qcg.getComponent().getClassName());
        assertEquals(1, qcg.getIntExtra("qcgId", 0));
        assertEquals("Quick checks", qcg.getStringExtra("productName"));
        Intent list = opened.get("Picture books");
        assertEquals(BooksListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(base + "/c/list/more", list.getStringExtra("book"));
        Intent levels = opened.get("Levels");
        assertEquals(LevelBooksListActivity.class.getName(), levels.getComponent().getClassName());
        assertEquals(base + "/c/list/levels", levels.getStringExtra("book"));
        assertEquals("Levels", levels.getStringExtra("title"));
    }

    // J26 rule: a products reply without data closes the loading dialog
    @Test
    public void myCoursesNoDataClosesDialog() {
        DuduConfig.saveProduct(app, "KET_A", 0);
        // the refused-code answer carries no data; it stands here for the products reply
        System.setProperty("calrovia.server", server.baseUrl() + "/api/code/join_class?to=");
        try {
            Robolectric.buildActivity(JoinClassActivity.class).setup();
            Dialog loading = ShadowDialog.getLatestDialog();
            // The only check here: waitFor fails with "timed out" after 15 seconds if the loading
            // dialog never closes.
            waitFor(() -> !loading.isShowing());
        } finally {
            // Restored even when the test fails, or later tests would send requests to the
            // join-class URL.
            System.setProperty("calrovia.server", server.baseUrl());
        }
    }

    // J27: the locked picture book (need type FREE) opens the free code page; a short code fails locally, a real one is refused
    @Test
    public void freeCodeForLockedBook() {
        Intent listIntent = new Intent(app, RazListActivity.class).putExtra("book", server.baseUrl() + "/c/list/raz_a");
        RazListActivity raz = Robolectric.buildActivity(RazListActivity.class, listIntent).setup().get();
        RecyclerView rv = raz.findViewById(R.id.book_list_view);
        waitFor(() -> rv.getAdapter() != null);
        layout(rv);
        // The row at position 2 is the locked book; tapping its name selects it before the huiben
        // button is pressed.
        rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.book_name).performClick();
        raz.findViewById(R.id.button_huiben).performClick();
        Intent intent = shadowOf(raz).getNextStartedActivity();
        assertEquals(FreeCodeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("CAT_FREE", intent.getStringExtra("need_product"));

        FreeCodeActivity free = Robolectric.buildActivity(FreeCodeActivity.class, intent).setup().get();
        Dialog before = ShadowDialog.getLatestDialog();
        // Three characters are rejected before any request, so no dialog appears.
        enter(free, "ABC");
        assertEquals("兑换码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() == before);

        enter(free, "FREE123456");
        Dialog checking = ShadowDialog.getLatestDialog();
        waitFor(() -> ShadowDialog.getLatestDialog() != checking);
        assertFalse(checking.isShowing());
        assertTrue(latestDialog().contains("兑换码错误"));
        assertFalse(DuduConfig.canUseFeature(free, "CAT_FREE"));
        assertFalse(free.isFinishing());
    }

    // J28: the VIP page shows the free status; a code of 10 characters fails locally, a longer one is refused
    @Test
    public void vipCodeRefused() {
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        assertEquals("当前是免费版本，请升级会员服务", ((TextView) vip.findViewById(R.id.proText)).getText().toString());

        enter(vip, "ABCDEFGHIJ");
        assertEquals("兑换码错误", ShadowToast.getTextOfLatestToast());
        // Holds only because no dialog has been shown earlier in this test.
        assertNull(ShadowDialog.getLatestDialog());

        // Cleared because the server's refusal shows the same toast text, which the earlier toast
        // would otherwise satisfy.
        ShadowToast.reset();
        enter(vip, "VIP12345678901");
        Dialog checking = ShadowDialog.getLatestDialog();
        waitFor(() -> !checking.isShowing());
        // Here the refusal is reported by a toast, while the join and free screens show a dialog.
        assertEquals("兑换码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(DuduConfig.isPro(vip));
        assertFalse(vip.isFinishing());
    }

    // J28 rule: a network failure during the VIP code check closes the "核验中..." dialog
    @Test
    public void vipCodeNetworkFailureClosesDialog() {
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        // Set after the activity is built, so only the code check goes to this address, where
        // nothing is expected to listen.
        System.setProperty("calrovia.server", "http://127.0.0.1:1");
        try {
            enter(vip, "VIP12345678901");
            Dialog checking = ShadowDialog.getLatestDialog();
            assertTrue(checking.isShowing());
            waitFor(() -> !checking.isShowing());
            assertFalse(DuduConfig.isPro(vip));
        } finally {
            System.setProperty("calrovia.server", server.baseUrl());
        }
    }
}

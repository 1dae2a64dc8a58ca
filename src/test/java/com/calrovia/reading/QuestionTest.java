/*
 * Robolectric tests for the question screen and the quick-check group list, run against the mock
 * server AppTest provides. The static helpers open a QuestionActivity and wait until its pager has
 * pages, find an answer's select button by its text, and read that button's tint and the current
 * page. Each test clicks answers and then idles the looper, so delayed page turns and sounds get
 * to run. It then checks the answer logs stored through LitePal, and the toasts and dialogs that
 * Robolectric records. questionsOffline points the calrovia.server property at a dead address and
 * restores it in a finally block, so later tests reach the mock server again.
 */
package com.calrovia.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.calrovia.reading.common.CacheManager;
import com.calrovia.reading.common.DeviceInfo;
import com.calrovia.reading.common.PageUtil;
import com.calrovia.reading.dao.DuduConfig;
import com.calrovia.reading.dao.HttpClient;
import com.calrovia.reading.dao.db.CommonAnswerLog;
import com.calrovia.reading.dao.db.CommonWordAnswerLog;
import com.calrovia.reading.dao.db.QuestionAnswerLog;
import com.calrovia.reading.dao.implement.ServerDataDaoImpl;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Response;

public class QuestionTest extends AppTest {

    /**
     * Questions load asynchronously, so this waits until the pager has an adapter and at least one
     * page view; without the wait, answer() could find no pages to search.
     */
    static QuestionActivity open(Intent intent) {
        QuestionActivity qa = Robolectric.buildActivity(QuestionActivity.class, intent).setup().get();
        ViewPager pager = qa.findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        return qa;
    }

    /**
     * Zero-based index of the page currently shown, so 1 means the second question.
     */
    static int pageOf(QuestionActivity qa) {
        return ((ViewPager) qa.findViewById(R.id.viewpager)).getCurrentItem();
    }

    /** The answer row's select button: it follows the answer's text on the page. */
    static View answer(QuestionActivity qa, String text) {
        ViewGroup pager = qa.findViewById(R.id.viewpager);
        for (int p = 0; p < pager.getChildCount(); p++) {
            ViewGroup page = pager.getChildAt(p).findViewById(R.id.book_layout);
            // The bound i + 1 < count guarantees that the sibling returned after a match exists.
            // Rows are matched in child order, page by page, and the first visible match wins.
            for (int i = 0; i + 1 < page.getChildCount(); i++) {
                View v = page.getChildAt(i);
                if (v instanceof TextView && ((TextView) v).getText().toString().equals(text) && v.isShown()) {
                    return page.getChildAt(i + 1);
                }
            }
        }
        // No visible text equal to the answer on any loaded page fails the test.
        throw new AssertionError("no answer " + text);
    }

    static int tint(View v) {
        // This assumes the tint is a plain ColorDrawable; any other background throws
        // ClassCastException.
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    // J15: the RAZ read button opens the book's quick check: the question plays, a right answer is
    // tinted green, logged and moves on; after the last question the screen closes.
    @Test
    public void quickCheckQuestions() {
        List<DataSource> played = new ArrayList<>();
        // Every prepared data source is recorded and given a 300 ms duration with no preparation
        // delay, so each clip finishes inside the idle() calls below.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(300, 0);
        });
        RazListActivity raz = QuizTest.razBook("The Red Ball");
        raz.findViewById(R.id.button_read).performClick();
        Intent started = shadowOf(raz).getNextStartedActivity();
        // The read button passes the book's check id, 501, as the quick_check_id extra.
        assertEquals(501, started.getIntExtra("quick_check_id", 0));
        QuestionActivity qa = open(started);
        List<String> shown = texts(qa.findViewById(R.id.viewpager));
        assertTrue(shown.containsAll(Arrays.asList("What is this book about?", "A. ", "B. ", "C. ", "A ball", "A box", "A bag")));
        // The question audio plays from its cache file, so the expected source is the cache path
        // for the server URL, not the URL itself.
        String question = CacheManager.cachePath(qa, server.baseUrl() + "/media/sound/q501_1.mp3");
        assertTrue(played.contains(DataSource.toDataSource(question)));

        View right = answer(qa, "A ball");
        right.performClick();
        // A right answer's tint must equal the colour PageUtil builds from this string.
        assertEquals(PageUtil.colorFromString("0,1,0,0.1"), tint(right));
        // One entry, 1, means the first question of check 501 was logged as answered right.
        assertEquals(Collections.singletonList(1), QuestionAnswerLog.stats(501));
        // 600 ms covers the delay before the screen turns to the next question.
        idle(600);
        assertEquals(1, pageOf(qa));
        answer(qa, "Red").performClick();
        idle(600);
        assertEquals(2, pageOf(qa));
        // On the last page, index 2, one more delay lets the screen finish itself.
        idle(600);
        assertTrue(qa.isFinishing());
    }

    // Answer-once: a wrong answer in a quick check plays try-again and stays; in a training quiz
    // (answer_once) it is tinted red, logged under the training key and moves on.
    @Test
    public void answerOnce() {
        // A quick check is opened by its id alone, with no answerKey.
        QuestionActivity check = open(new Intent().putExtra("quick_check_id", 502));
        View wrong = answer(check, "A hat");
        wrong.performClick();
        assertEquals(PageUtil.colorFromString("1,0,0,0.1"), tint(wrong));
        idle(600);
        // A wrong answer in a quick check keeps the screen on page 0 and logs 0 for the question.
        // Without an answerKey, nothing goes to CommonAnswerLog.
        assertEquals(0, pageOf(check));
        assertEquals(Collections.singletonList(0), QuestionAnswerLog.stats(502));
        assertTrue(LitePal.order("id").find(CommonAnswerLog.class).isEmpty());

        // The quiz URL needs a server attempt id; practice asks the server for one for sentence
        // quiz 11.
        int usqid = practice(check, 11);
        // the extras TrainingActivity passes for the training's "quiz2"
        QuestionActivity quiz = open(new Intent().putExtra("url", "https://app.example/ket/quiz2/" + usqid)
                .putExtra("question_type", "quiz2").putExtra("answerKey", "ket_a_1")
                .putExtra("answerId", 11).putExtra("answerType", "quiz2"));
        View bread = answer(quiz, "bread");
        bread.performClick();
        assertEquals(PageUtil.colorFromString("1,0,0,0.1"), tint(bread));
        idle(600);
        assertEquals(1, pageOf(quiz));
        // answerId is stored as a number but matched here as the string "11" in the query
        // arguments.
        CommonAnswerLog log = LitePal.where("answerKey=? and answerId=? and answerType=?", "ket_a_1", "11", "quiz2")
                .findFirst(CommonAnswerLog.class);
        // One wrong answer leaves nNum at 1 for this key, id and type.
        assertEquals(1, (int) log.getnNum());
        // Word statistics for the training key keep a count of 0 for "apple" under the quiz2 type.
        assertEquals(0, (int) CommonWordAnswerLog.statsForKey("ket_a_1", 11).get("apple").get("quiz2"));
    }

    /** The attempt id the server hands out for a sentence quiz. */
    static int practice(Context context, int sqid) {
        // An AtomicInteger lets the value set in the callback be read safely by the polling
        // thread.
        AtomicInteger usqid = new AtomicInteger();
        new ServerDataDaoImpl().do_pratice(context, sqid, new HttpClient.MyCallback() {
            @Override
            public void success(Response res) throws IOException {
                usqid.set(JSON.parseObject(res.body().string()).getIntValue("data"));
            }

            // Failures are ignored, so the id stays 0 and the wait below never succeeds; the
            // server must hand out a positive id.
            @Override
            public void failed(IOException e) {
            }
        });
        waitFor(() -> usqid.get() > 0);
        return usqid.get();
    }

    // An image question's answer sound button sits at the end of the answer's row, on screen.
    @Test
    public void imageAnswerSound() {
        QuestionActivity qa = open(new Intent().putExtra("quick_check_id", 503));
        View select = answer(qa, "Red");
        ViewGroup page = (ViewGroup) select.getParent();
        // The sound button is the select button's next sibling in the same row.
        RelativeLayout.LayoutParams sound = (RelativeLayout.LayoutParams) page.getChildAt(page.indexOfChild(select) + 1).getLayoutParams();
        // Its right edge, left margin plus width, must not pass the screen width.
        assertTrue(sound.leftMargin + sound.width <= DeviceInfo.getScreenMetriics(qa).widthPixels);
    }

    // Replies without questions: a quick check without data and a training quiz without sentences
    // say so; an unknown quick-check group shows the server's message instead of loading forever.
    @Test
    public void emptyReplies() {
        // Check 599 has no data on the server; exactly one toast, beginning 数据异常, is expected.
        Robolectric.buildActivity(QuestionActivity.class, new Intent().putExtra("quick_check_id", 599)).setup();
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("数据异常"));
        // Attempt ids from sentence quiz 13 give a training quiz with no sentences, which raises a
        // second toast of the same kind.
        Robolectric.buildActivity(QuestionActivity.class, new Intent().putExtra("url",
                "https://app.example/ket/quiz/" + practice(RuntimeEnvironment.getApplication(), 13))).setup();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("数据异常"));

        // Dialogs already shown are counted first, so the group screen's first dialog is found by
        // index.
        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(QuickCheckGroupActivity.class, new Intent().putExtra("qcgId", 99)).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The first dialog opened by the group screen is no longer showing once the server's alert
        // appears.
        assertFalse(ShadowDialog.getShownDialogs().get(shown).isShowing());
    }

    // J15 error path: with the server unreachable the quick check says "网络错误…".
    @Test
    public void questionsOffline() {
        // Port 1 on localhost refuses connections, so the request fails at once instead of timing
        // out.
        System.setProperty("calrovia.server", "http://127.0.0.1:1");
        try {
            Robolectric.buildActivity(QuestionActivity.class, new Intent().putExtra("quick_check_id", 501)).setup();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("网络错误"));
        } finally {
            // The property is restored in finally so that later tests keep using the mock server
            // even if an assertion fails.
            System.setProperty("calrovia.server", server.baseUrl());
        }
    }

    /**
     * Returns, in order, the drawable resource each mark image in the row's answers strip was
     * created from.
     */
    static List<Integer> marks(View row) {
        List<Integer> marks = new ArrayList<>();
        LinearLayout answers = row.findViewById(R.id.answers);
        for (int i = 0; i < answers.getChildCount(); i++) {
            marks.add(shadowOf(((ImageView) answers.getChildAt(i)).getDrawable()).getCreatedFromResId());
        }
        return marks;
    }

    // J16 (begins behind the code check: test code stores the product KET_A that a code would
    // grant): my courses opens the quick-check group; each row shows its check's right and wrong
    // marks, refreshed on resume, and opens its questions.
    @Test
    public void quickCheckGroup() {
        // Stores the KET_A product directly so that my courses lists it.
        DuduConfig.saveProduct(RuntimeEnvironment.getApplication(), "KET_A", 1900000000);
        // Two logged answers for check 501, which its row should show as a right mark followed by
        // a wrong mark.
        QuestionAnswerLog.logAnswer(501, 0, 0, 1);
        QuestionAnswerLog.logAnswer(501, 1, 0, 0);
        JoinClassActivity join = Robolectric.buildActivity(JoinClassActivity.class).setup().get();
        RecyclerView products = join.findViewById(R.id.recycler_view);
        waitFor(() -> products.getAdapter() != null);
        item(products, 0);
        // Clicks each visible product row whose name is "Quick checks", which starts the group
        // screen.
        for (int i = 0; i < products.getChildCount(); i++) {
            TextView name = products.getChildAt(i).findViewById(R.id.book_name);
            if (name.getText().toString().equals("Quick checks")) {
                name.performClick();
            }
        }
        ActivityController<QuickCheckGroupActivity> group = Robolectric.buildActivity(QuickCheckGroupActivity.class,
                shadowOf(join).getNextStartedActivity()).setup();
        RecyclerView list = group.get().findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("Quick checks", ((TextView) group.get().findViewById(R.id.textView)).getText().toString());
        TextView first = item(list, 0).findViewById(R.id.book_name);
        assertEquals("The Red Ball - quick check", first.getText().toString());
        assertEquals(Arrays.asList(R.drawable.qa_right, R.drawable.qa_wrong), marks(item(list, 0)));
        // Check 502 has no logged answers yet, so its row shows no marks.
        assertEquals(0, marks(item(list, 1)).size());

        QuestionAnswerLog.logAnswer(502, 0, 0, 1);
        // The answer logged after the list was built appears only after the pause and resume cycle
        // refreshes the rows.
        group.pause().resume();
        assertEquals(Collections.singletonList(R.drawable.qa_right), marks(item(list, 1)));
        item(list, 1).findViewById(R.id.book_name).performClick();
        // Tapping a row's name opens the question screen with that row's check id.
        assertEquals(502, shadowOf(group.get()).getNextStartedActivity().getIntExtra("quick_check_id", 0));
    }
}

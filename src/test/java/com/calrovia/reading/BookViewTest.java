package com.calrovia.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Selection;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calrovia.reading.common.CacheManager;
import com.calrovia.reading.common.PageUtil;
import com.calrovia.reading.common.SoundPlayer;
import com.calrovia.reading.dao.db.BookViewLog;

import org.junit.Before;
import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

public class BookViewTest extends AppTest {
    /** Every MediaPlayer made in the test; ReaderTest and GaopinTest use these helpers too. */
    static final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void watchPlayers() {
        watch();
    }

    static void watch() {
        // SoundPlayer is a process-wide singleton: drop the player a former test left behind.
        SoundPlayer.stop(RuntimeEnvironment.getApplication(), null);
        players.clear();
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
    }

    /** True when a player is playing the cached copy of the URL (SoundPlayer plays the cache). */
    static boolean playing(Context context, String url) {
        DataSource source = DataSource.toDataSource(CacheManager.cachePath(context, url));
        for (ShadowMediaPlayer p : players) {
            if (source.equals(p.getDataSource()) && p.getState() == ShadowMediaPlayer.State.STARTED) {
                return true;
            }
        }
        return false;
    }

    /** The library's book at the position, tapped; returns the intent it starts. */
    private static Intent tapLibraryBook(int position) {
        return ListTest.tap(ListTest.library(), position);
    }

    /** The reader with its pages laid out. */
    private static BookViewActivity openBook(Intent intent) {
        BookViewActivity book = SettingTest.reader(intent);
        ViewPager pager = book.findViewById(R.id.viewpager);
        waitFor(() -> pager.getChildCount() > 0);
        return book;
    }

    /** The first text view under the view that shows the text. */
    static TextView textView(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Idles until the activity starts another one; returns its intent. */
    static Intent waitForStarted(Activity activity) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    // J7: a non-huiben book in the library opens the reader: its first page shows its text, the
    // page sound plays and a history row is written.
    @Test
    public void bookOpensFromList() {
        Intent intent = tapLibraryBook(4);
        assertEquals(BookViewActivity.class.getName(), intent.getComponent().getClassName());
        BookViewActivity book = openBook(intent);
        ViewPager pager = book.findViewById(R.id.viewpager);
        assertTrue(texts(pager).contains("The sun is big."));
        assertTrue(playing(book, server.baseUrl() + "/c/book/2/p1.mp3"));
        List<BookViewLog> rows = LitePal.order("id desc").find(BookViewLog.class);
        assertEquals(1, rows.size());
        assertEquals("The Big Sun", rows.get(0).getBook());
        assertTrue(rows.get(0).getJson().contains(server.baseUrl() + "/c/book/2/book.json"));
    }

    // J7 page controls: a tapped word plays its mp3, the sound button plays the page sound, the
    // translation button shows the page's translation, the card and quiz buttons open the quiz.
    @Test
    public void pageControls() {
        BookViewActivity book = openBook(tapLibraryBook(4));
        String base = server.baseUrl() + "/c/book/2/";
        View page = ((ViewPager) book.findViewById(R.id.viewpager)).getChildAt(0);

        TextView text = textView(page, "The sun is big.");
        Spannable spans = (Spannable) text.getText();
        ClickableSpan[] sun = spans.getSpans(4, 7, ClickableSpan.class);
        assertEquals(1, sun.length);
        Selection.setSelection(spans, spans.getSpanStart(sun[0]), spans.getSpanEnd(sun[0]));
        sun[0].onClick(text);
        assertTrue(playing(book, base + "w_sun.mp3"));
        assertFalse(playing(book, base + "p1.mp3"));

        page.findViewById(PageUtil.BTN_TAG_START + 2).performClick();
        assertTrue(playing(book, base + "p1.mp3"));

        waitFor(() -> book.tranButton.getVisibility() == View.VISIBLE);
        book.tranButton.performClick();
        TextView dict = book.findViewById(R.id.dictTextView);
        assertEquals(View.VISIBLE, dict.getVisibility());
        assertEquals("太阳很大。", dict.getText().toString());

        page.findViewById(PageUtil.BTN_TAG_START).performClick();
        Intent cards = waitForStarted(book);
        assertEquals(BookQuizActivity.class.getName(), cards.getComponent().getClassName());
        assertEquals(0, cards.getIntExtra("level", -1));
        assertFalse(cards.getBooleanExtra("isEmbed", true));
        assertTrue(cards.getStringExtra("quizBody").contains("\"sun\""));

        page.findViewById(PageUtil.BTN_TAG_START + 1).performClick();
        Intent quiz = waitForStarted(book);
        assertEquals(1, quiz.getIntExtra("level", -1));
        assertTrue(quiz.getBooleanExtra("isEmbed", false));
    }

    // J8: a huiben book opens the hub; its four tiles start the reader, the cards, the word quiz
    // and the sentences with their extras; a free book shows no lock.
    @Test
    public void huibenTiles() {
        Intent intent = tapLibraryBook(3);
        assertEquals(HuibenActivity.class.getName(), intent.getComponent().getClassName());
        HuibenActivity hub = Robolectric.buildActivity(HuibenActivity.class, intent).setup().get();
        assertEquals("The Red Ball", ((TextView) hub.findViewById(R.id.hnm_title)).getText().toString());
        waitFor(() -> hub.findViewById(R.id.layout04).getVisibility() == View.VISIBLE);
        for (int lock : new int[]{R.id.lock2, R.id.lock3, R.id.lock4}) {
            assertEquals(View.INVISIBLE, hub.findViewById(lock).getVisibility());
        }

        hub.findViewById(R.id.layout01).performClick();
        Intent read = shadowOf(hub).getNextStartedActivity();
        assertEquals(BookViewActivity.class.getName(), read.getComponent().getClassName());
        for (String extra : new String[]{"book", "json", "jsonUrl", "baseUrl"}) {
            assertEquals(intent.getStringExtra(extra), read.getStringExtra(extra));
        }

        hub.findViewById(R.id.layout02).performClick();
        Intent cards = waitForStarted(hub);
        assertEquals(BookQuizActivity.class.getName(), cards.getComponent().getClassName());
        assertEquals(0, cards.getIntExtra("level", -1));
        assertFalse(cards.getBooleanExtra("isEmbed", true));
        assertEquals(server.baseUrl() + "/media/word/", cards.getStringExtra("baseImgUrl"));
        assertTrue(cards.getStringExtra("quizBody").contains("\"ball\""));

        hub.findViewById(R.id.layout03).performClick();
        Intent words = waitForStarted(hub);
        assertEquals(1, words.getIntExtra("level", -1));
        assertTrue(words.getBooleanExtra("isEmbed", false));

        hub.findViewById(R.id.layout04).performClick();
        Intent gpc = waitForStarted(hub);
        assertEquals(GaopinActivity.class.getName(), gpc.getComponent().getClassName());
        assertTrue(gpc.getStringExtra("json").contains("I have a red ball."));
    }
}

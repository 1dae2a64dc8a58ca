package com.calrovia.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.text.Selection;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSON;
import com.calrovia.reading.common.CacheManager;
import com.calrovia.reading.common.PageUtil;
import com.calrovia.reading.common.SoundControll;
import com.calrovia.reading.common.SoundPlayer;
import com.calrovia.reading.dao.DuduConfig;
import com.calrovia.reading.model.page.PageItem;
import com.calrovia.reading.model.page.PageText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Config(shadows = ReaderTest.RatePlayer.class)
public class ReaderTest extends AppTest {
    static float speed;

    /** Records the speed SoundPlayer sets on a player. */
    @Implements(MediaPlayer.class)
    public static class RatePlayer extends AppTest.ShadowPlayer {
        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            speed = params.getSpeed();
        }
    }

    @Before
    public void watchPlayers() {
        BookViewTest.watch();
    }

    /**
     * Opens the library's RAZ list and taps its first book: the listen-only list opens the
     * reader, the other list opens the panel, whose ting button opens it.
     */
    private static ReaderActivity openReader(boolean tingOnly) {
        RazListActivity raz = ListTest.open(RazListActivity.class, ListTest.tap(ListTest.library(), tingOnly ? 1 : 0));
        Intent intent = ListTest.tap(raz, 0);
        if (!tingOnly) {
            raz.findViewById(R.id.button_ting).performClick();
            intent = shadowOf(raz).getNextStartedActivity();
        }
        assertEquals(ReaderActivity.class.getName(), intent.getComponent().getClassName());
        ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class, intent).setup().get();
        TextView indicator = reader.findViewById(R.id.indicator);
        waitFor(() -> "1 / 2".equals(indicator.getText().toString()));
        return reader;
    }

    /** Taps the word span that starts at the offset, as LinkMovementMethod does. */
    private static void tapWord(TextView view, int start) {
        Spannable text = (Spannable) view.getText();
        ClickableSpan span = text.getSpans(start, start + 1, ClickableSpan.class)[0];
        Selection.setSelection(text, text.getSpanStart(span), text.getSpanEnd(span));
        span.onClick(view);
    }

    // J9: from the listen-only list the reader shows the page and plays its sound; a tapped word
    // plays its mp3 and shows its translation; the translate button shows the page translation;
    // A+ enlarges the text and saves the size.
    @Test
    public void wordMode() {
        ReaderActivity reader = openReader(true);
        String base = server.baseUrl() + "/c/book/1/";
        TextView main = reader.findViewById(R.id.mainTextView);
        assertEquals("I have a red ball.", main.getText().toString());
        assertTrue(BookViewTest.playing(reader, base + "p1.mp3"));

        waitFor(() -> !reader.wordToTranslate.isEmpty());
        tapWord(main, 9);
        assertTrue(BookViewTest.playing(reader, base + "w_red.mp3"));
        TextView dict = reader.findViewById(R.id.dictTextView);
        assertEquals(View.VISIBLE, dict.getVisibility());
        assertEquals("red 红色的", dict.getText().toString());

        reader.findViewById(R.id.tranBtn).performClick();
        assertEquals("我有一个红色的球。", main.getText().toString());
        reader.findViewById(R.id.tranBtn).performClick();
        assertEquals("I have a red ball.", main.getText().toString());

        float size = main.getTextSize();
        reader.findViewById(R.id.fontUp).performClick();
        assertTrue(main.getTextSize() > size);
        assertEquals((int) main.getTextSize(), (int) DuduConfig.textSize(reader));
    }

    // J10: listen mode from the panel's ting button replays the page with the saved repeat gap
    // (mended: saved gaps were not applied), at the rate picked in the settings, then turns the
    // page after the saved page gap.
    @Test
    public void listenMode() {
        Context context = RuntimeEnvironment.getApplication();
        DuduConfig.putInteger(context, "repeatTimes", 3);
        DuduConfig.putInteger(context, "numRepeatIndex", 2);
        DuduConfig.putInteger(context, "numPageIndex", 1);
        ReaderActivity reader = openReader(false);
        String base = server.baseUrl() + "/c/book/1/";
        TextView indicator = reader.findViewById(R.id.indicator);

        ((ViewGroup) reader.findViewById(R.id.segment_control)).getChildAt(1).performClick();
        assertTrue(BookViewTest.playing(reader, base + "p1.mp3"));
        reader.findViewById(R.id.setting).performClick();
        assertEquals("0.5秒", ((TextView) reader.findViewById(R.id.value_page)).getText().toString());
        ((ViewGroup) reader.findViewById(R.id.rate_selector)).getChildAt(4).performClick();

        idle(300); // the clip ends; the replay waits for the repeat gap, 1 s
        int made = BookViewTest.players.size();
        idle(990);
        assertEquals(made, BookViewTest.players.size());
        idle(10);
        assertTrue(BookViewTest.playing(reader, base + "p1.mp3"));
        assertEquals(1.5f, speed, 0.001f);

        idle(300); // third play done: the next page comes after the page gap, 0.5 s
        idle(490);
        assertEquals("1 / 2", indicator.getText().toString());
        idle(10);
        assertEquals("2 / 2", indicator.getText().toString());
        assertTrue(BookViewTest.playing(reader, base + "p2.mp3"));
    }

    // SoundPlayer rule (mended slip): a list of two files plays both in order and then reports
    // listDone(); it used to replay its first file forever.
    @Test
    public void soundListReachesListDone() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        List<String> files = new ArrayList<>();
        for (String name : new String[]{"a.mp3", "b.mp3"}) {
            File file = new File(context.getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(1);
            }
            files.add(file.getPath());
        }
        List<String> events = new ArrayList<>();
        SoundPlayer.play(context, files, new SoundControll() {
            public void soundNoneToPlay() {
            }

            public void listDone() {
                events.add("done");
            }

            public void soundStoped(boolean isRepeat) {
            }

            public void soundSarted() {
                events.add("start");
            }
        });
        idle(300);
        idle(300);
        idle(300);
        assertEquals(Arrays.asList("start", "start", "done"), events);
        assertEquals(DataSource.toDataSource(files.get(0)), BookViewTest.players.get(0).getDataSource());
        assertEquals(DataSource.toDataSource(files.get(1)), BookViewTest.players.get(1).getDataSource());
    }

    // SoundPlayer rule: a sound stopped while it downloads stays silent when the download ends.
    @Test
    public void stopDuringDownload() {
        Context context = RuntimeEnvironment.getApplication();
        String url = server.baseUrl() + "/media/sound/w_red.mp3";
        SoundPlayer.play(context, url, null);
        SoundPlayer.stop(context, null);
        boolean[] cached = {false};
        waitFor(() -> { // one more turn after the file lands runs the posted onFinish
            boolean was = cached[0];
            cached[0] = CacheManager.isUrlCached(context, url);
            return was;
        });
        assertFalse(BookViewTest.playing(context, url));
    }

    // ReaderActivity rule (mended slip): a page with two text blocks shows both, and each word
    // span sits on its word (the spans used to go on one block at a time and run past its end).
    @Test
    public void twoTextBlocks() {
        ReaderActivity reader = openReader(true);
        reader.pageData.getPages().get(1).getTexts().add(JSON.parseObject("{\"text\": \"Up it goes.\", \"words\": "
                + "[{\"Up\": \"w_up.mp3\"}, {\" \": \"0\"}, {\"it\": \"w_it.mp3\"}, {\" \": \"0\"}, {\"goes\": \"w_go.mp3\"}, {\".\": \"0\"}]}", PageText.class));
        reader.findViewById(R.id.pageNext).performClick();

        TextView main = reader.findViewById(R.id.mainTextView);
        assertEquals("The ball can go up.\nUp it goes.", main.getText().toString());
        Spannable text = (Spannable) main.getText();
        List<String> words = new ArrayList<>();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            words.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
        }
        assertEquals(Arrays.asList("The", "ball", "can", "go", "up", "Up", "it", "goes"), words);
    }

    // Listen mode: a page turn that falls due while the screen is paused waits for the resume.
    @Test
    public void listenModePaused() {
        DuduConfig.putInteger(RuntimeEnvironment.getApplication(), "numPageIndex", 2);
        ReaderActivity reader = openReader(false);
        TextView indicator = reader.findViewById(R.id.indicator);
        ((ViewGroup) reader.findViewById(R.id.segment_control)).getChildAt(1).performClick();
        idle(300);
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(reader);
        idle(1000);
        assertEquals("1 / 2", indicator.getText().toString());
        instrumentation.callActivityOnResume(reader);
        idle(1000);
        assertEquals("2 / 2", indicator.getText().toString());
    }

    // Close on the zip dialog starts the file downloads; the zip's answer then starts nothing
    // more, so the first page is shown and its sound played once.
    @Test
    public void zipDialogClosed() throws InterruptedException {
        Intent intent = ListTest.tap(ListTest.open(RazListActivity.class, ListTest.tap(ListTest.library(), 1)), 0);
        int shown = ShadowDialog.getShownDialogs().size();
        ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class, intent).setup().get();
        waitFor(() -> ShadowDialog.getShownDialogs().size() > shown);
        ((ProgressDialog) ShadowDialog.getShownDialogs().get(shown)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TextView indicator = reader.findViewById(R.id.indicator);
        waitFor(() -> "1 / 2".equals(indicator.getText().toString()));
        for (int i = 0; i < 50; i++) { // time for the zip's answer
            idle(20);
            Thread.sleep(20);
        }
        DataSource p1 = DataSource.toDataSource(CacheManager.cachePath(reader, server.baseUrl() + "/c/book/1/p1.mp3"));
        assertEquals(1, BookViewTest.players.stream().filter(p -> p1.equals(p.getDataSource())).count());
    }

    // PageUtil rule: a text rect less than 8 px high still lays out, above the auto-size floor of 8.
    @Test
    public void smallTextRect() {
        BookViewActivity book = SettingTest.reader(ListTest.tap(ListTest.library(), 4));
        PageItem page = JSON.parseObject("{\"texts\": [{\"text\": \"p. 2\", \"rect\": \"900,740,100,20\", \"font\": \"Arial,16\"}]}", PageItem.class);
        RelativeLayout layout = new RelativeLayout(book);
        PageUtil.layoutTexts(book, layout, page, 0, 0, 0.3125f, null);
        assertEquals("p. 2", ((TextView) layout.getChildAt(0)).getText().toString());
    }
}

package com.calrovia.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Selection;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrovia.reading.common.SoundPlayer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class GaopinTest extends AppTest {

    @Before
    public void watchPlayers() {
        BookViewTest.watch();
    }

    /** The first file of the sound list last handed to SoundPlayer. */
    private static String asked() {
        List<Map<String, String>> list = ReflectionHelpers.getField(SoundPlayer.getInstance(), "playList");
        return list.get(0).get("file");
    }

    /** Taps the choice that shows the word, as LinkMovementMethod does. */
    private static void tap(TextView view, String word) {
        Spannable text = (Spannable) view.getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            int start = text.getSpanStart(span), end = text.getSpanEnd(span);
            if (word.equals(text.subSequence(start, end).toString())) {
                Selection.setSelection(text, start, end);
                span.onClick(view);
                return;
            }
        }
        throw new AssertionError("no choice " + word + " in " + text);
    }

    // J17: the RAZ gpc button opens the practice; the sentence and its segments play, the
    // gaopin words are filled in, found three times each in the grid and filled in again blank,
    // then the practice ends with praise.
    @Test
    public void sentencePractice() {
        RazListActivity raz = ListTest.open(RazListActivity.class, ListTest.tap(ListTest.library(), 0));
        ListTest.tap(raz, 0);
        raz.findViewById(R.id.button_gpc).performClick();
        Intent intent = BookViewTest.waitForStarted(raz);
        assertEquals(GaopinActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<GaopinActivity> run = Robolectric.buildActivity(GaopinActivity.class, intent).setup();
        GaopinActivity gpc = run.get();
        String sound = server.baseUrl() + "/media/sound/";
        idle(1000);
        assertTrue(BookViewTest.playing(gpc, sound + "gpc301.mp3"));
        // Paused when the first segment falls due: the segments go on once the screen is back.
        run.pause();
        idle(2000);
        run.resume();
        View next = gpc.findViewById(R.id.buttonNext);
        for (int i = 0; i < 100 && next.getVisibility() != View.VISIBLE; i++) {
            idle(100);
        }
        assertEquals(View.VISIBLE, next.getVisibility());
        assertEquals(6, BookViewTest.players.size()); // the sentence, then I, have, a, red, ball

        // Stage 3: the words go in the order of the gaopin string "I have"; "have" first is wrong.
        next.performClick();
        TextView choose = gpc.findViewById(R.id.chooseTextView);
        tap(choose, "have");
        assertEquals("@tap_wrong.mp3", asked());
        tap(choose, "I");
        assertEquals(sound + "w_i.mp3", asked());
        idle(500);
        tap(choose, "have");
        idle(1500);

        // Stage 4: each gaopin word is found three times in the grid.
        ViewGroup grid = gpc.findViewById(R.id.find_area);
        for (String word : new String[]{"I", "have"}) {
            assertEquals(View.VISIBLE, grid.getVisibility());
            assertEquals(12, grid.getChildCount());
            for (int i = grid.getChildCount() - 1; i >= 0; i--) {
                TextView cell = (TextView) grid.getChildAt(i);
                if (word.equals(cell.getText().toString())) {
                    cell.performClick();
                    idle(300); // the word is said again before the next tap
                }
            }
            idle(700);
        }

        // Stage 5: the fill-in once more, then the praise and the end.
        assertEquals(View.GONE, grid.getVisibility());
        tap(choose, "I");
        idle(500);
        tap(choose, "have");
        assertEquals(View.VISIBLE, gpc.findViewById(R.id.all_done).getVisibility());
        assertEquals("@great_itis.mp3", asked());
        idle(1200);
        assertTrue(gpc.isFinishing());
    }

    // J17 rule: with no word but the gaopin word, the grid shows it three times and nine blanks.
    @Test(timeout = 60000)
    public void gridWithOnlyTheGoal() {
        String json = "{\"baseUrl\":\"" + server.baseUrl() + "/media/sound/\",\"audio\":\"gpc301.mp3\","
                + "\"sentence\":\"I\",\"sounds\":[{\"I\":\"w_i.mp3\"}],\"gaopin\":\"I\",\"words\":\"i\"}";
        GaopinActivity gpc = Robolectric.buildActivity(GaopinActivity.class,
                new Intent().putExtra("json", json)).setup().get();
        ReflectionHelpers.callInstanceMethod(gpc, "stage4");
        List<String> cells = texts(gpc.findViewById(R.id.find_area));
        assertEquals(12, cells.size());
        assertEquals(3, Collections.frequency(cells, "I"));
    }
}

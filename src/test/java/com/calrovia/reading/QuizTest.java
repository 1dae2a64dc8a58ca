package com.calrovia.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.calrovia.reading.common.HQImageView;
import com.calrovia.reading.dao.db.CommonAnswerLog;
import com.calrovia.reading.dao.db.CommonWordAnswerLog;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class QuizTest extends AppTest {

    /** Opens the server's RAZ series raz_a and taps the book with the given title. */
    static RazListActivity razBook(String title) {
        Intent intent = new Intent().putExtra("book", server.baseUrl() + "/c/list/raz_a").putExtra("title", "RAZ A");
        RazListActivity raz = Robolectric.buildActivity(RazListActivity.class, intent).setup().get();
        RecyclerView list = raz.findViewById(R.id.book_list_view);
        waitFor(() -> list.getAdapter() != null);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.book_name);
            if (name.getText().toString().equals(title)) {
                name.performClick();
            }
        }
        return raz;
    }

    /** The quiz with the extras its callers pass: quiz 1's words, the server's media folders. */
    static BookQuizActivity openQuiz(int level, boolean embed, String answerType) {
        StringBuilder body = new StringBuilder("{\"data\":[");
        String[] words = {"ball", "box", "bag", "bed"};
        for (int i = 0; i < words.length; i++) {
            body.append(i > 0 ? "," : "").append(String.format("{\"title\":{\"en\":\"%1$s\"},"
                    + "\"voice\":{\"en\":\"%1$s.mp3\"},\"image\":\"%1$s.png\",\"word_id\":%2$d}", words[i], 101 + i));
        }
        Intent intent = new Intent().putExtra("quizBody", body + "]}").putExtra("level", level)
                .putExtra("isEmbed", embed).putExtra("maxLevel", 3)
                .putExtra("baseImgUrl", server.baseUrl() + "/media/word/")
                .putExtra("baseAudioUrl", server.baseUrl() + "/media/sound/");
        if (answerType != null) {
            // as TrainingActivity passes them for a KET drill
            intent.putExtra("answerKey", "ket_a_1").putExtra("answerId", 11).putExtra("answerType", answerType);
        }
        return Robolectric.buildActivity(BookQuizActivity.class, intent).setup().get();
    }

    static int pageOf(BookQuizActivity quiz) {
        return ((ViewPager) quiz.findViewById(R.id.quiz_viewpager)).getCurrentItem();
    }

    /** The picture option on a level-1 page that shows the word's image. */
    static View picture(View page, String word) {
        for (int id : new int[]{R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4}) {
            HQImageView image = page.findViewById(id);
            if (image.getUrl().endsWith("/" + word + ".png")) {
                return image;
            }
        }
        throw new AssertionError("no picture of " + word);
    }

    /** The option (view with the given ids) whose text ends with the given text. */
    static TextView option(View page, String text, int... ids) {
        for (int id : ids) {
            TextView option = page.findViewById(id);
            if (option.getText().toString().endsWith(text)) {
                return option;
            }
        }
        throw new AssertionError("no option " + text);
    }

    static void spell(View page, String letters) {
        for (char c : letters.toCharArray()) {
            option(page, String.valueOf(c), R.id.a_button1, R.id.a_button2, R.id.a_button3, R.id.a_button4,
                    R.id.a_button5, R.id.a_button6, R.id.a_button7, R.id.a_button8).performClick();
            idle(400);
        }
    }

    static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    // J11: the RAZ card button downloads the quiz and opens the cards: word, picture, flip sound and
    // voice; a tap replays, the end page plays the success sound.
    @Test
    public void wordCards() {
        RazListActivity raz = razBook("The Red Ball");
        raz.findViewById(R.id.button_card).performClick();
        waitFor(() -> shadowOf(raz).peekNextStartedActivity() != null);
        BookQuizActivity quiz = Robolectric.buildActivity(BookQuizActivity.class,
                shadowOf(raz).getNextStartedActivity()).setup().get();
        BookViewTest.watch();
        assertEquals(View.GONE, quiz.findViewById(R.id.top_buttons).getVisibility());
        View card = quiz.viewList.get(0);
        assertEquals("ball", ((TextView) card.findViewById(R.id.textView2)).getText().toString());
        assertEquals(server.baseUrl() + "/media/word/ball.png", ((HQImageView) card.findViewById(R.id.imageView)).getUrl());
        idle(1200);
        assertEquals(Arrays.asList("@flip.mp3", "ball.mp3"), quiz.playList);
        assertEquals(2, quiz.playListPosition);
        assertFalse(quiz.mp.isPlaying());
        card.performClick();
        assertTrue(quiz.mp.isPlaying());
        // each sound's player is released when the next one starts
        assertEquals(1, BookViewTest.players.stream().filter(p -> p.getState() != ShadowMediaPlayer.State.END).count());
        ((ViewPager) quiz.findViewById(R.id.quiz_viewpager)).setCurrentItem(4);
        assertEquals(Arrays.asList("@success_sound.mp3"), quiz.playList);
    }

    // J12: the RAZ quiz button opens the picture quiz with tabs up to max_level; the right picture
    // turns green, says the word and the quiz moves on.
    @Test
    public void pictureQuiz() {
        RazListActivity raz = razBook("The Red Ball");
        raz.findViewById(R.id.button_quiz).performClick();
        waitFor(() -> shadowOf(raz).peekNextStartedActivity() != null);
        BookQuizActivity quiz = Robolectric.buildActivity(BookQuizActivity.class,
                shadowOf(raz).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.button3).getVisibility());
        View page = quiz.viewList.get(0);
        assertEquals("Which one is \"ball\" ?", ((TextView) page.findViewById(R.id.textView2)).getText().toString());
        View right = picture(page, "ball");
        right.performClick();
        assertEquals(R.drawable.border_green, background(right));
        assertEquals(Arrays.asList("@great_itis.mp3", "ball.mp3"), quiz.playList);
        idle(1000);
        assertEquals(1, pageOf(quiz));
    }

    // J13: level tab 2 shows one picture and four words A-D; a wrong word turns red and stays, the
    // right one turns green and moves on.
    @Test
    public void wordChoiceQuiz() {
        BookQuizActivity quiz = openQuiz(1, true, null);
        ViewPager pager = quiz.findViewById(R.id.quiz_viewpager);
        pager.setCurrentItem(2);
        idle(1500);
        quiz.findViewById(R.id.button2).performClick();
        // the tab from another page queues the first page's sounds once
        idle(600);
        assertEquals(0, pageOf(quiz));
        assertEquals(1, quiz.playListPosition);
        View page = quiz.viewList.get(0);
        // the pager holds only the new level's pages
        assertEquals(pager, page.getParent());
        for (int i = 0; i < pager.getChildCount(); i++) {
            assertTrue(quiz.viewList.contains(pager.getChildAt(i)));
        }
        int[] ids = {R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4};
        for (int i = 0; i < 4; i++) {
            assertTrue(((TextView) page.findViewById(ids[i])).getText().toString().startsWith("ABCD".charAt(i) + ". "));
        }
        assertEquals(server.baseUrl() + "/media/word/ball.png", ((HQImageView) page.findViewById(R.id.imageView1)).getUrl());
        TextView wrong = option(page, "box", ids);
        wrong.performClick();
        assertEquals(R.drawable.border_red, background(wrong));
        idle(1000);
        assertEquals(0, pageOf(quiz));
        TextView right = option(page, "ball", ids);
        right.performClick();
        assertEquals(R.drawable.border_green, background(right));
        idle(1000);
        assertEquals(1, pageOf(quiz));
    }

    // J14: level tab 3 shows the word, then its first letter and blanks; letters fill it in and the
    // right word turns green and moves on.
    @Test
    public void spellingQuiz() {
        BookQuizActivity quiz = openQuiz(1, true, null);
        quiz.findViewById(R.id.button3).performClick();
        View page = quiz.viewList.get(0);
        TextView word = page.findViewById(R.id.quiz_text_view);
        assertEquals("ball", word.getText().toString());
        idle(1500);
        assertEquals("b___", word.getText().toString());
        spell(page, "al");
        assertEquals("bal_", word.getText().toString());
        spell(page, "l");
        assertEquals(Color.GREEN, word.getCurrentTextColor());
        idle(1000);
        assertEquals(1, pageOf(quiz));
    }

    // The success sequence ends on the next page: a sound that fails to load is skipped, and a
    // pause holds the sequence only until the quiz resumes.
    @Test
    public void successSequenceCarriesOn() {
        ShadowMediaPlayer.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse(server.baseUrl() + "/media/sound/ball.mp3")), new IOException("missing"));
        BookQuizActivity quiz = openQuiz(1, false, null);
        idle(1500);
        picture(quiz.viewList.get(0), "ball").performClick();
        idle(1000);
        assertEquals(1, pageOf(quiz));
        idle(1500);
        picture(quiz.viewList.get(1), "box").performClick();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(quiz);
        idle(1000);
        assertEquals(1, pageOf(quiz));
        instrumentation.callActivityOnResume(quiz);
        idle(1000);
        assertEquals(2, pageOf(quiz));
    }

    // BookQuiz answers: a wrong picture replays "o it is" and stays with nothing logged; with an
    // answerKey (training) it plays tap_wrong, is logged for the page and moves on.
    @Test
    public void answerLogging() {
        BookQuizActivity plain = openQuiz(1, false, null);
        View wrong = picture(plain.viewList.get(0), "box");
        wrong.performClick();
        assertEquals(R.drawable.border_red, background(wrong));
        assertEquals(Arrays.asList("@o_itis.mp3", "box.mp3"), plain.playList);
        idle(1000);
        assertEquals(0, pageOf(plain));
        assertTrue(LitePal.order("id").find(CommonAnswerLog.class).isEmpty());

        BookQuizActivity quiz = openQuiz(1, false, "word0");
        picture(quiz.viewList.get(0), "box").performClick();
        assertEquals(Arrays.asList("@tap_wrong.mp3"), quiz.playList);
        idle(1000);
        assertEquals(1, pageOf(quiz));
        picture(quiz.viewList.get(1), "box").performClick();
        List<CommonAnswerLog> logs = LitePal.where("answerKey=? and answerId=? and answerType=?", "ket_a_1", "11", "word0")
                .order("indexId").find(CommonAnswerLog.class);
        assertEquals(2, logs.size());
        assertEquals(0, (int) logs.get(0).getIndexId());
        assertEquals(1, (int) logs.get(0).getnNum());
        assertEquals(1, (int) logs.get(1).getIndexId());
        assertEquals(1, (int) logs.get(1).getyNum());
        assertEquals(1, (int) CommonWordAnswerLog.statsForKey("ket_a_1", 11).get("box").get("word0"));
    }

    // Spelling check: a full wrong word turns red and is logged once, more letters are ignored, a
    // tap on the word clears it, and the right word is logged as right.
    @Test
    public void spellingCheck() {
        BookQuizActivity quiz = openQuiz(3, false, "alpha");
        View page = quiz.viewList.get(0);
        TextView word = page.findViewById(R.id.quiz_text_view);
        idle(1500);
        spell(page, "lal");
        assertEquals("blal", word.getText().toString());
        assertEquals(Color.RED, word.getCurrentTextColor());
        spell(page, "a");
        assertEquals("blal", word.getText().toString());
        word.performClick();
        assertEquals("b___", word.getText().toString());
        spell(page, "all");
        assertEquals(Color.GREEN, word.getCurrentTextColor());
        CommonAnswerLog log = LitePal.where("answerKey=? and answerType=?", "ket_a_1", "alpha").findFirst(CommonAnswerLog.class);
        assertEquals(1, (int) log.getnNum());
        assertEquals(1, (int) log.getyNum());
        assertEquals(1, (int) CommonWordAnswerLog.statsForKey("ket_a_1", 11).get("ball").get("alpha"));
    }
}

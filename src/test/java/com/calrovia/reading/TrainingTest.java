/*
 * Robolectric tests of the training flow: reaching the training list from an owned product, the
 * practice panel a row opens, and the card, quiz, sentence and word-list screens that the panel
 * buttons start. Most tests use openTraining, which builds TrainingActivity against the mock
 * server's training list and keeps its controller for later lifecycle calls. They then use
 * openPanel and tap, which waits out any downloads before returning the started intent. Results
 * are read back from CommonWordAnswerLog through words and from row icons through icon. One test
 * calls TrainingConvert directly. The last one points the server property at an address that
 * cannot answer to cover the failure paths.
 */
package com.calrovia.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.Selection;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.calrovia.reading.dao.DuduConfig;
import com.calrovia.reading.dao.db.CommonAnswerLog;
import com.calrovia.reading.dao.db.CommonWordAnswerLog;
import com.calrovia.reading.model.ket.TrainingConvert;
import com.calrovia.reading.model.ket.TrainingEntry;
import com.calrovia.reading.model.ket.TrainingKetItem;
import com.calrovia.reading.model.ket.TrainingQuizSentenceData;
import com.calrovia.reading.model.question.QuizAnswer;
import com.calrovia.reading.model.question.QuizQuestionModel;
import com.calrovia.reading.model.quiz.QuizData;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** J20–J24: the training list, its practice panel and the KET screens it opens. */
public class TrainingTest extends AppTest {

    // J20: an owned KET product opens the training list (rows, done icons); a row opens the panel.
    @Test
    public void trainingListFromMyProducts() {
        // Begin behind the code check: store the product a redeemed code would grant.
        DuduConfig.saveProduct(RuntimeEnvironment.getApplication(), "KET_A", 0);
        // A right answer of type card for id 11 is what makes the first row show its card icon
        // below.
        CommonAnswerLog.logAnswer("ket_a_1", 11, "card", 0, 1);
        JoinClassActivity join = Robolectric.buildActivity(JoinClassActivity.class).setup().get();
        RecyclerView grid = join.findViewById(R.id.recycler_view);
        // The product grid fills in asynchronously; layout then gives the rows their children so
        // texts can be found.
        waitFor(() -> grid.getAdapter() != null);
        layout(grid);
        findText(grid, "KET words").performClick();
        Intent intent = shadowOf(join).getNextStartedActivity();
        assertEquals(TrainingActivity.class.getName(), intent.getComponent().getClassName());

        TrainingActivity training = Robolectric.buildActivity(TrainingActivity.class, intent).setup().get();
        RecyclerView list = list(training);
        assertEquals("KET words", text(training.getWindow().getDecorView(), R.id.traning_title));
        // Each row shows a numbered unit title and its words button, "单词".
        assertEquals(Arrays.asList("1. Unit 1 Food", "单词", "2. Unit 2 Home", "单词"), texts(list));
        // Only row 0 (id 11) has a card log, so only its card icon shows; word0 has no log yet and
        // stays invisible, as does every icon on row 1 (id 12).
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.item_card).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.item_word0).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.item_card).getVisibility());

        View options = openPanel(training);
        assertEquals(Arrays.asList("Unit 1 Food", "单词卡", "看图选词", "看词选义", "句子讲解", "句子测验",
                "拼写", "关闭"), texts(options));
        // The loading dialog must be closed once the panel is up.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // J21: the panel's card button opens the KET cards A–Z, definition then sentence; views are logged.
    @Test
    public void ketCardsFromPanel() {
        TrainingActivity training = openTraining();
        openPanel(training);
        // ket01 is the card button; it passes the practice type and the first row's id, 11.
        Intent intent = tap(training, R.id.ket01);
        assertEquals(KetCardActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("card", intent.getStringExtra("answerType"));
        assertEquals(11, intent.getIntExtra("answerId", 0));

        KetCardActivity card = Robolectric.buildActivity(KetCardActivity.class, intent).setup().get();
        View page = cardPage(card, 0);
        assertEquals("apple", text(page, R.id.card_word));
        assertEquals("Definition:\na round fruit that is red or green", text(page, R.id.card_detail));
        // A counter of 1/2 means each card has two details, definition first; btn_next moves to
        // the sentence.
        assertEquals("1/2", text(page, R.id.btn_page));
        page.findViewById(R.id.btn_next).performClick();
        assertEquals("Sentence:\nI eat an apple every day.", text(page, R.id.card_detail));
        assertEquals("2/2", text(page, R.id.btn_page));

        // Jumping straight from page 0 to page 2 leaves bread out of the log even though the pager
        // may build that page, so only pages that become current are logged.
        card.viewPager.setCurrentItem(2);
        waitFor(() -> "egg".equals(text(cardPage(card, 2), R.id.card_word)));
        assertEquals(Arrays.asList("apple", "egg"), words("ket_a_1", 11, "card", 1));
    }

    // J21 rules: the page sound waits out a pause, a replay leaves one player, and a word with
    // neither definition nor sentence plays nothing on a tap of its detail.
    @Test
    public void ketCardSoundsAndEmptyDetail() {
        TrainingActivity training = openTraining();
        openPanel(training);
        Intent intent = tap(training, R.id.ket01);
        BookViewTest.watch();
        // The controller is kept so the activity can be paused before the delayed page sound would
        // start.
        ActivityController<KetCardActivity> run = Robolectric.buildActivity(KetCardActivity.class, intent).setup();
        KetCardActivity card = run.get();
        View page = cardPage(card, 0);
        run.pause();
        idle(1000);
        // While paused, no player is created during the 1000 ms.
        assertEquals(0, BookViewTest.players.size());
        run.resume();
        idle(1000);
        assertEquals(2, BookViewTest.players.size()); // the flip, then the word
        // Tapping the page replays the word; the earlier players must have ended, so exactly one
        // is still live.
        page.performClick();
        assertEquals(1, BookViewTest.players.stream()
                .filter(p -> p.getState() != ShadowMediaPlayer.State.END).count());

        // Clearing bread's list leaves it with neither definition nor sentence.
        card.detailList.get("bread").clear();
        card.pagerAdapter.notifyDataSetChanged();
        // notifyDataSetChanged rebuilds pages, so the test waits until page 1 is attached again
        // before tapping it.
        waitFor(() -> cardPage(card, 1).getParent() != null);
        // This runs the empty-detail tap path; the test passes as long as it throws nothing.
        cardPage(card, 1).findViewById(R.id.card_detail).performClick();
    }

    // J21 rule: once the word's translation arrives, a tapped word in the detail shows its meaning.
    @Test
    public void ketCardWordTapShowsTranslation() {
        TrainingActivity training = openTraining();
        openPanel(training);
        Intent intent = tap(training, R.id.ket01);
        KetCardActivity card = Robolectric.buildActivity(KetCardActivity.class, intent).setup().get();
        TextView detail = cardPage(card, 0).findViewById(R.id.card_detail);
        // The clickable spans are added only after the translation arrives, so until then the text
        // may be plain.
        waitFor(() -> detail.getText() instanceof Spannable
                && ((Spannable) detail.getText()).getSpans(0, 99, ClickableSpan.class).length > 0);
        Spannable text = (Spannable) detail.getText();
        int start = text.toString().indexOf("round");
        // "round" is five characters; it is selected as a tap would before the span at its first
        // letter is clicked.
        Selection.setSelection(text, start, start + 5);
        text.getSpans(start, start + 1, ClickableSpan.class)[0].onClick(detail);
        TextView dict = card.findViewById(R.id.dictTextView);
        assertEquals(View.VISIBLE, dict.getVisibility());
        // The dictionary line shows the word followed by its meaning.
        assertEquals("round 圆的", dict.getText().toString());
    }

    // J22: word0 loads the words, downloads their media and opens the picture quiz (level 1), answer once.
    @Test
    public void wordDrillFromPanel() {
        TrainingActivity training = openTraining();
        openPanel(training);
        // ket02 is the picture drill; its intent carries level 1 and the answer key, id and type
        // used for logging.
        Intent intent = tap(training, R.id.ket02);
        assertEquals(BookQuizActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("level", 0));
        // The default passed here is true, so the assertion proves the extra is set to false and
        // is not just missing.
        assertFalse(intent.getBooleanExtra("isEmbed", true));
        assertEquals("ket_a_1", intent.getStringExtra("answerKey"));
        assertEquals(11, intent.getIntExtra("answerId", 0));
        assertEquals("word0", intent.getStringExtra("answerType"));
        // quizBody is the quiz JSON itself, built from the words before the drill starts.
        QuizData quiz = JSON.parseObject(intent.getStringExtra("quizBody"), QuizData.class);
        assertEquals("apple", quiz.getData().get(0).getTitle().getEn());
        assertEquals(Integer.valueOf(1), quiz.getData().get(0).getWordId());

        BookQuizActivity drill = Robolectric.buildActivity(BookQuizActivity.class, intent).setup().get();
        assertTrue(drill.answerOnce);
        waitFor(() -> drill.viewPager.getChildCount() > 0);
        int[] images = {R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4};
        // Entry 0 in the first question's option order marks the right picture, so its index picks
        // which image to tap.
        int right = Arrays.asList(drill.quiz[0]).indexOf(0);
        drill.viewList.get(0).findViewById(images[right]).performClick();
        assertEquals(Arrays.asList("apple"), words("ket_a_1", 11, "word0", 1));

        // Back on the list, the row shows the new result.
        controller.pause().resume();
        // The pause and resume refresh the list, and the first row now shows its word0 icon.
        View row = list(training).getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_word0).getVisibility());
    }

    // J22 rule: word1 opens the word quiz (level 2); alpha spells every word in order (level 3).
    @Test
    public void drillTypesPickLevels() {
        TrainingActivity training = openTraining();
        openPanel(training);
        // ket03 starts the word drill at level 2; ket06 starts spelling at level 3.
        assertEquals(2, tap(training, R.id.ket03).getIntExtra("level", 0));
        Intent alpha = tap(training, R.id.ket06);
        assertEquals(3, alpha.getIntExtra("level", 0));
        assertEquals("alpha", alpha.getStringExtra("answerType"));
        QuizData quiz = JSON.parseObject(alpha.getStringExtra("quizBody"), QuizData.class);
        List<String> words = new ArrayList<>();
        for (int i = 0; i < quiz.getData().size(); i++) {
            words.add(quiz.getData().get(i).getTitle().getEn() + quiz.getData().get(i).getWordId());
        }
        // Spelling keeps word-id order (apple 1, bread 2, milk 3, egg 4), not the A–Z order of the
        // cards.
        assertEquals(Arrays.asList("apple1", "bread2", "milk3", "egg4"), words);
    }

    // J23: quiz opens the fill-the-blank questions (answer once); an answer is logged per word.
    @Test
    public void sentenceQuizFromPanel() {
        TrainingActivity training = openTraining();
        openPanel(training);
        // ket05 opens the sentence quiz, and the same "quiz" value serves as both question type
        // and logged answer type.
        Intent intent = tap(training, R.id.ket05);
        assertEquals(QuestionActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("quiz", intent.getStringExtra("question_type"));
        assertEquals("quiz", intent.getStringExtra("answerType"));

        QuestionActivity quiz = Robolectric.buildActivity(QuestionActivity.class, intent).setup().get();
        ViewGroup page = questionPage(quiz);
        // The first child of the page is the question text, with the word replaced by a blank.
        assertEquals("I eat an ___ every day.", texts(page).get(0));
        assertTrue(answers(page).contains("apple"));
        answerButton(page, "apple").performClick();
        assertEquals(Arrays.asList("apple"), words("ket_a_1", 11, "quiz", 1));
    }

    // J23 rule: quiz2 asks the definition and offers four different words, the right one among them.
    @Test
    public void definitionQuizFromPanel() {
        TrainingActivity training = openTraining();
        openPanel(training);
        // ket04 opens the definition quiz: the definition is the question and words are the
        // options.
        Intent intent = tap(training, R.id.ket04);
        assertEquals("quiz2", intent.getStringExtra("question_type"));
        QuestionActivity quiz = Robolectric.buildActivity(QuestionActivity.class, intent).setup().get();
        ViewGroup page = questionPage(quiz);
        assertEquals("a round fruit that is red or green", texts(page).get(0));
        List<String> options = answers(page);
        assertEquals(4, options.size());
        assertTrue(options.contains("apple"));
        // A set of the same four options still has four members, so no word is offered twice.
        assertEquals(4, new HashSet<>(options).size());
    }

    // J23 rule: the word is blanked as a whole word (middle, end, start in any case), offered once.
    @Test
    public void sentenceBlanks() {
        // Cases: "an" twice and inside "banana"; "cat" inside "Scat"; "Apple" capitalised at the
        // start; "go" absent because only "went" occurs; the word pool holds both "apple" and
        // "APPLE".
        String json = "{\"sentence_base_url\":\"b/\",\"sentences\":["
                + "{\"word\":\"an\",\"word_id\":1,\"sentence\":\"I eat an banana and an apple.\"},"
                + "{\"word\":\"cat\",\"word_id\":2,\"sentence\":\"Scat the cat\"},"
                + "{\"word\":\"apple\",\"word_id\":3,\"sentence\":\"Apple is red.\"},"
                + "{\"word\":\"go\",\"word_id\":7,\"sentence\":\"She went home.\"}],"
                + "\"words\":{\"1\":{\"word\":\"an\"},\"2\":{\"word\":\"lamp\"},\"3\":{\"word\":\"apple\"},"
                + "\"4\":{\"word\":\"APPLE\"},\"5\":{\"word\":\"egg\"},\"6\":{\"word\":\"door\"}}}";
        QuizQuestionModel model =
                TrainingConvert.dataFromSentence(JSON.parseObject(json, TrainingQuizSentenceData.class));
        // Both separate "an" are blanked, while "banana" keeps its letters, so matching is by
        // whole word.
        assertEquals("I eat ___ banana and ___ apple.",
                model.getQuestions().get(0).getQuestion().getText());
        // "Scat" is left alone and only the standalone "cat" becomes a blank.
        assertEquals("Scat the ___", model.getQuestions().get(1).getQuestion().getText());
        assertEquals("___ is red.", model.getQuestions().get(2).getQuestion().getText());
        // When the word is not found the sentence comes back unchanged.
        assertEquals("She went home.", model.getQuestions().get(3).getQuestion().getText());
        assertTrue(model.getQuick_check().isAnswer_once());
        assertEquals("b/", model.getBaseUrl());
        List<QuizAnswer> answers = model.getQuestions().get(2).getAnswers();
        // Four options and exactly one right one. Since every option matching "apple" without case
        // must be the answer, "APPLE" cannot also appear as a wrong option.
        assertEquals(4, answers.size());
        int right = 0;
        for (QuizAnswer a : answers) {
            assertTrue(a.isIs_answer() == a.getText().equalsIgnoreCase("apple"));
            right += a.isIs_answer() ? 1 : 0;
        }
        assertEquals(1, right);
    }

    // J24: the row's words button lists the words A–Z with each type's last result per word.
    @Test
    public void wordListWithResults() {
        // For apple on id 11: card right, word0 wrong, quiz wrong then right so its last result is
        // right; alpha is logged only under id 12.
        CommonWordAnswerLog.logAnswer("ket_a_1", 11, "card", 1, "apple", 1);
        CommonWordAnswerLog.logAnswer("ket_a_1", 11, "word0", 1, "apple", 0);
        CommonWordAnswerLog.logAnswer("ket_a_1", 11, "quiz", 1, "apple", 0);
        CommonWordAnswerLog.logAnswer("ket_a_1", 11, "quiz", 1, "apple", 1);
        CommonWordAnswerLog.logAnswer("ket_a_1", 12, "alpha", 1, "apple", 1);
        TrainingActivity training = openTraining();
        // R.id.button is the row's words button, which starts a download before the word list
        // opens.
        list(training).getChildAt(0).findViewById(R.id.button).performClick();
        waitFor(() -> shadowOf(training).peekNextStartedActivity() != null);
        Intent intent = shadowOf(training).getNextStartedActivity();
        assertEquals(TrainingWordsActivity.class.getName(), intent.getComponent().getClassName());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        TrainingWordsActivity words =
                Robolectric.buildActivity(TrainingWordsActivity.class, intent).setup().get();
        RecyclerView list = words.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null);
        layout(list);
        assertEquals("Unit 1 Food", text(words.getWindow().getDecorView(), R.id.traning_title));
        // Words are sorted A–Z, each followed by its button text.
        assertEquals(Arrays.asList("apple", "单词", "bread", "单词", "egg", "单词", "milk", "单词"),
                texts(list));
        View apple = list.getChildAt(0);
        assertEquals(R.drawable.qa_right, icon(apple, R.id.item_card));
        assertEquals(R.drawable.qa_wrong, icon(apple, R.id.item_word0));
        assertEquals(R.drawable.qa_right, icon(apple, R.id.item_quiz));
        // icon returns 0 for a hidden image, so no alpha result shows on id 11 and bread has no
        // card result.
        assertEquals(0, icon(apple, R.id.item_alpha));
        assertEquals(0, icon(list.getChildAt(1), R.id.item_card));
    }

    // J20 rules: a practice the server doesn't know (no usqid) closes the dialog and opens nothing;
    // a failed list load closes it too, and the cards tell of a network error.
    @Test
    public void noPracticeOrNetworkClosesDialog() {
        TrainingActivity training = openTraining();
        TrainingEntry unknown = new TrainingEntry();
        unknown.setSentence_quiz_id(99);
        unknown.setQuiz_title("Unknown");
        // Sentence quiz 99 is unknown to the server, so there is no usqid to open.
        training.openWords(unknown);
        Dialog words = ShadowDialog.getLatestDialog();
        waitFor(() -> !words.isShowing());
        training.openBook(unknown);
        Dialog book = ShadowDialog.getLatestDialog();
        // openBook shows a new dialog, so the wait below is not satisfied by the one already
        // closed.
        assertTrue(book != words);
        waitFor(() -> !book.isShowing());
        assertNull(shadowOf(training).getNextStartedActivity());
        // The panel stays hidden because nothing was opened.
        assertEquals(View.INVISIBLE, training.findViewById(R.id.options_layout).getVisibility());
        // An entry without data closes the dialog openBook left up; so do a list and cards without
        // data, and a word drill without data hides its ring.
        ReflectionHelpers.setField(training, "progressDialog", ProgressDialog.show(training, "", ""));
        // getLatestDialog right after the call returns the dialog installed by setField, which the
        // empty entry must dismiss.
        training.openPractice(99);
        Dialog entry = ShadowDialog.getLatestDialog();
        waitFor(() -> !entry.isShowing());
        // Training list 99 comes back without data, and its loading dialog must still close.
        Robolectric.buildActivity(TrainingActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                TrainingActivity.class).putExtra("book", server.baseUrl() + "/c/training/99")).setup();
        Dialog empty = ShadowDialog.getLatestDialog();
        waitFor(() -> !empty.isShowing());
        Robolectric.buildActivity(KetCardActivity.class,
                new Intent().putExtra("url", server.baseUrl() + "/ket/card/1")).setup();
        Dialog cards = ShadowDialog.getLatestDialog();
        waitFor(() -> !cards.isShowing());
        TrainingKetItem drill = new TrainingKetItem();
        drill.setUrl("/ket/word/1");
        // preDownload is private, so reflection calls it with a drill whose URL returns no data.
        ReflectionHelpers.callInstanceMethod(training, "preDownload",
                ReflectionHelpers.ClassParameter.from(TrainingKetItem.class, drill));
        waitFor(() -> training.findViewById(R.id.progress_bar).getVisibility() == View.INVISIBLE);

        // The finally block restores the mock server address so later tests are not left pointing
        // at the dead one.
        try {
            System.setProperty("calrovia.server", "http://127.0.0.1:1");
            // The book URL keeps the production host while the property points elsewhere, and the
            // load is expected to fail, closing its dialog.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainingActivity.class)
                    .putExtra("book", "https://app.example/c/training/1");
            Robolectric.buildActivity(TrainingActivity.class, intent).setup();
            Dialog load = ShadowDialog.getLatestDialog();
            waitFor(() -> !load.isShowing());
            KetCardActivity card = Robolectric.buildActivity(KetCardActivity.class,
                    new Intent().putExtra("url", "https://app.example/ket/card/1")).setup().get();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("网络错误"));
            // After the failed load the cards never get an adapter.
            assertNull(card.viewPager.getAdapter());
        } finally {
            System.setProperty("calrovia.server", server.baseUrl());
        }
    }

    /* ------------------------------------------------------------ helpers */

    private ActivityController<TrainingActivity> controller;

    /**
     * Stores the controller in a field so a test can later pause and resume this same activity.
     */
    private TrainingActivity openTraining() {
        // Opened with the extras ProductsListAdapter passes for the owned "trainning" product.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainingActivity.class)
                .putExtra("book", server.baseUrl() + "/c/training/1").putExtra("title", "KET words");
        controller = Robolectric.buildActivity(TrainingActivity.class, intent).setup();
        list(controller.get());
        return controller.get();
    }

    /**
     * Waits for the asynchronously set adapter and lays the list out so getChildAt returns rows.
     */
    private static RecyclerView list(TrainingActivity training) {
        RecyclerView list = training.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null);
        layout(list);
        return list;
    }

    /**
     * Tapping the first row loads that unit's practices; the panel becomes visible only when they
     * arrive.
     */
    private static View openPanel(TrainingActivity training) {
        list(training).getChildAt(0).performClick();
        View options = training.findViewById(R.id.options_layout);
        waitFor(() -> options.getVisibility() == View.VISIBLE);
        return options;
    }

    /** Taps a panel button and returns the screen it starts (after any downloads). */
    private static Intent tap(Activity activity, int button) {
        // peek polls without consuming; get then takes the intent so the next tap sees only its
        // own screen.
        activity.findViewById(button).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static View cardPage(KetCardActivity card, int position) {
        // viewList fills as the pager creates pages, so the wait covers both the adapter and
        // enough children for the position.
        waitFor(() -> card.viewPager.getAdapter() != null && card.viewPager.getChildCount() > position);
        return card.viewList.get(position);
    }

    private static ViewGroup questionPage(QuestionActivity quiz) {
        ViewPager pager = quiz.findViewById(R.id.viewpager);
        // The page is built asynchronously, and the question's layout gets its children only after
        // the data loads.
        waitFor(() -> pager.getChildCount() > 0
                && ((ViewGroup) pager.getChildAt(0).findViewById(R.id.book_layout)).getChildCount() > 0);
        return pager.getChildAt(0).findViewById(R.id.book_layout);
    }

    /** The answer texts, each placed right before its answer button. */
    private static List<String> answers(ViewGroup page) {
        // Starts at 1 because each button's text is the child just before it.
        List<String> out = new ArrayList<>();
        for (int i = 1; i < page.getChildCount(); i++) {
            if (page.getChildAt(i) instanceof Button) {
                out.add(((TextView) page.getChildAt(i - 1)).getText().toString());
            }
        }
        return out;
    }

    /** The answer button placed right after the answer's text. */
    private static View answerButton(ViewGroup page, String answer) {
        // Returns the view right after the matching text; a text with no answer ends in an
        // AssertionError, not null.
        for (int i = 0; i < page.getChildCount(); i++) {
            View v = page.getChildAt(i);
            if (v instanceof TextView && answer.equals(((TextView) v).getText().toString())) {
                return page.getChildAt(i + 1);
            }
        }
        throw new AssertionError("no answer " + answer);
    }

    /** Words logged for a training practice with the given last result, in word order. */
    private static List<String> words(String key, int id, String type, int result) {
        // Sorting by word gives an alphabetical list, so assertions do not depend on insertion
        // order.
        List<String> out = new ArrayList<>();
        String where = "answerKey=? and answerId=? and answerType=? and lastAnswer=?";
        for (CommonWordAnswerLog log : LitePal.where(where, key, "" + id, type, "" + result).order("word")
                .find(CommonWordAnswerLog.class)) {
            out.add(log.getWord());
        }
        return out;
    }

    private static int icon(View row, int id) {
        ImageView image = row.findViewById(id);
        // A hidden icon counts as no result and returns 0, which no drawable id equals.
        if (image.getVisibility() != View.VISIBLE) {
            return 0;
        }
        // The shadow drawable records the resource it was loaded from, so the check compares
        // resource ids, not bitmaps.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search for the first TextView with exactly this text; null when none matches.
     */
    private static View findText(ViewGroup parent, String text) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View v = parent.getChildAt(i);
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                return v;
            }
            if (v instanceof ViewGroup) {
                View found = findText((ViewGroup) v, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

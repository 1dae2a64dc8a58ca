/*
 * Runs a staged reading drill for one page that arrives as JSON in the intent extra "json" and is
 * parsed into PageGpc. First the whole sentence's audio plays. Then each segment that has a sound
 * is highlighted and voiced in turn. Next the learner picks the gaopin words in sentence order,
 * then finds each one three times in a twelve-cell grid, and finally picks them again while the
 * remaining ones are blanked out. The page's sounds list of text-to-URL maps both spells the
 * sentence and supplies audio. Stages are chained by delayed Handler posts and by the
 * SoundControll callbacks, and the shared counters curIndex, curPage and fillLevel are reset by
 * each stage before it draws.
 */
package com.calrovia.reading;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calrovia.reading.common.DeviceInfo;
import com.calrovia.reading.common.HQConst;
import com.calrovia.reading.common.HQUtil;
import com.calrovia.reading.common.PageUtil;
import com.calrovia.reading.common.SoundControll;
import com.calrovia.reading.common.SoundPlayer;
import com.calrovia.reading.common.TapTextView;
import com.calrovia.reading.model.page.PageGpc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GaopinActivity extends AppBaseActivity implements SoundControll {

    /**
     * Parsed page; its sounds list is re-read on every stage step rather than copied, so the
     * segment offsets computed in different methods always walk the same maps in the same order.
     */
    private PageGpc entry;
    /**
     * Segment text to full audio URL, built once in prepareSounds; lookups use the exact tapped or
     * segment text, so case and surrounding spaces must match the map keys.
     */
    protected Map<String, String> wordToMp3;

    private Button buttonNext;
    private int stepSize;
    private int minFontSize;
    private int maxFontSize;

    /**
     * Set by onPause and onStop and cleared by onResume; only playStage2 reads it, to hold the
     * segment chain while the screen is not in front.
     */
    private Boolean shouldStop;

    protected List<String> wordList;
    protected List<String> gpcList;
    protected List<String> testList;
    /**
     * Copies of the goal word placed on each grid page, and also the number of correct taps needed
     * before the grid moves to the next word.
     */
    private int findNum = 3;

    /**
     * In stages 3 and 5 this is the position in gpcList of the next word to pick; in stage 4 it
     * counts correct taps on the current grid page.
     */
    private int curIndex;
    /**
     * Index in gpcList of the goal word for the current stage 4 grid page.
     */
    private int curPage;

    /**
     * URLs for the next playSounds call; it is cleared and refilled each time, not appended to.
     */
    protected List<String> playList;
    /**
     * Tells the sound callbacks what to do when playback ends: 1 goes to segment playback after
     * the sentence audio, 2 goes on to the next segment, and 0 (set in stage 3) stops the chain.
     */
    private int stopNext;
    /**
     * Map index in the sounds list from which playStage2 searches for the next segment to voice.
     */
    private int stage2Index;
    /**
     * Records that a segment came due while paused, so onResume can restart the chain instead of
     * losing it.
     */
    private boolean stage2Halted;
    /**
     * Shuffled copy of gpcList shown as the choice row in stages 3 and 5.
     */
    protected List<String> findList;

    /**
     * 0 while picking in stage 3, where the sentence text is left intact; 1 in stage 5, where
     * unpicked gaopin segments are drawn as underscores.
     */
    private int fillLevel;

    private View greatView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gpc_view);

        shouldStop = false;

        DisplayMetrics dm = DeviceInfo.getScreenMetriics(this);
        // Sizes scale with screen height, e.g. a height of 1080 px gives 108 and 540 px, and 1080
        // / 30 = 36 is clamped down to a step of 10.
        minFontSize = dm.heightPixels / 10;
        maxFontSize = dm.heightPixels / 2;
        stepSize = dm.heightPixels / 30;
        if (stepSize < 2)
            stepSize = 2;
        if (stepSize > 10)
            stepSize = 10;

        playList = new ArrayList<>();
        wordList = new ArrayList<>();
        gpcList = new ArrayList<>();

        Button backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(v -> finish());


        buttonNext = findViewById(R.id.buttonNext);
        buttonNext.setVisibility(View.GONE);
        buttonNext.setOnClickListener(v -> stage3());

        TextView chooseBox = findViewById(R.id.chooseTextView);
        chooseBox.setVisibility(View.GONE);

        TextView mainTextView = findViewById(R.id.mainTextView);
        // Both boxes use an eighth of the screen height in raw pixels, e.g. 135 px on a 1080 px
        // tall screen.
        mainTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dm.heightPixels / 8);
        chooseBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, dm.heightPixels / 8);

        greatView = findViewById(R.id.all_done);
        greatView.setVisibility(View.GONE);

        String jsonString = this.getIntent().getStringExtra("json");
        // The page must be present in the intent; every later stage reads sounds, sentence, audio
        // and base URL from this object.
        entry = JSON.parseObject(jsonString, PageGpc.class);

        String gaopinString = entry.getGaopin();
        // Splitting on single spaces leaves empty strings where spaces repeat; those are dropped
        // so no empty goal word reaches the grid or the pick order.
        String[] gaopinList = gaopinString.split(" ");

        for (int i = 0; i < gaopinList.length; i++) {
            String gaopin = gaopinList[i];
            if (gaopin.length() > 0)
                gpcList.add(gaopin);
        }

        String wordsString = entry.getWords();

        String[] words = wordsString.split(" ");

        for (int i = 0; i < words.length; i++) {
            if (words[i].length() > 0) {
                wordList.add(words[i]);
            }
        }

        // Must run before any stage, since every playWord and segment lookup goes through
        // wordToMp3.
        prepareSounds();

        mainTextView.setText(entry.getSentence());

        // The sentence is shown first and its audio starts a second later through stage1.
        new Handler().postDelayed(() -> stage1(), 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        shouldStop = false;
        // A stage 2 segment that fell due while paused is played now, so the chain goes on.
        if (stage2Halted) {
            stage2Halted = false;
            stage2();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        shouldStop = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        shouldStop = true;
    }

    private void prepareSounds() {
        final List<Map<String, String>> soundList = entry.getSounds();

        wordToMp3 = new HashMap<>();

        // Only the maps' keys and values matter here; a text that appears in several maps keeps
        // the URL of the last one.
        for (final Map<String, String> sound : soundList) {
            for (final String text : sound.keySet()) {
                String url = sound.get(text);
                // URLs of four characters or fewer get no entry, so that segment is later skipped
                // by playStage2 and tapping it plays nothing. Example: "a.mp3" (5 chars) is kept
                // and becomes base URL + "a.mp3" unless it is already a full URL.
                if (url.length() > 4) {
                    boolean real_url = HQUtil.isUrl(url);

                    if (real_url)
                        wordToMp3.put(text, url);
                    else
                        wordToMp3.put(text, entry.getBaseUrl() + url);
                }
            }
        }
    }

    private void stage1() {
        playList.clear();
        // The sentence audio follows the same rule as segment sounds: used as is when HQUtil.isUrl
        // accepts it, otherwise prefixed with the base URL.
        if (HQUtil.isUrl(entry.getAudio())) {
            playList.add(entry.getAudio());
        } else {
            playList.add(entry.getBaseUrl() + entry.getAudio());
        }

        // Makes the end of this sound schedule stage2 after one second.
        stopNext = 1;

        playSounds();
    }

    private void stage2() {
        final List<Map<String, String>> soundList = entry.getSounds();

        // Once the index passes the last map, the segment chain is over: the Next button appears
        // and every space-separated word becomes tappable.
        if (stage2Index >= soundList.size()) {
            buttonNext.setVisibility(View.VISIBLE);
            textTapSetting();
            return;
        }

        playStage2(stage2Index);
    }

    private void stage3() {
        // With stopNext at 0, a sound that ends after this point no longer restarts stage2.
        stopNext = 0;
        fillLevel = 0;
        buttonNext.setVisibility(View.GONE);
        TextView chooseBox = findViewById(R.id.chooseTextView);
        chooseBox.setVisibility(View.VISIBLE);
        chooseBox.setText(entry.getSentence());

        findList = new ArrayList<>();
        // The choice row shows every gaopin word in random order, while check_fill_right still
        // expects them in gpcList order.
        findList.addAll(gpcList);
        Collections.shuffle(findList);

        doStage3();
    }

    private void doStage3() {
        // Fill first, because it replaces the sentence spans for the current curIndex; the choice
        // row then hides words already picked.
        textFillSetting();
        textChooseSetting();
    }

    private void stage4() {
        // Starts the grid at the first gaopin word with no taps counted.
        curPage = 0;
        curIndex = 0;
        doStage4();
    }

    private void doStage4() {
        curIndex = 0;
        // Once every gaopin word has had its grid page, the drill moves to the final blanked-out
        // pick stage.
        if (curPage >= gpcList.size()) {
            stage5();
            return;
        }

        findViewById(R.id.mainTextView).setVisibility(View.GONE);
        RelativeLayout layout = findViewById(R.id.find_area);
        layout.setVisibility(View.VISIBLE);
        layout.removeAllViews();
        // Cells are sized from the grid area's current size: a third of its width by a quarter of
        // its height, for 3 columns and 4 rows.
        int layoutWidth = layout.getWidth();
        int layoutHeight = layout.getHeight();

        TextView chooseBox = findViewById(R.id.chooseTextView);
        chooseBox.setVisibility(View.INVISIBLE);

        int buttonWidth = layoutWidth / 3;
        int buttonHeight = layoutHeight / 4;

        testList = new ArrayList<>();

        String goal = gpcList.get(curPage);
        for (int i = 0; i < findNum; i++)
            testList.add(goal);

        List<String> sampleList = new ArrayList<>();
        // Distractors come from both gaopin and word lists; the pool always holds at least the
        // goal, so the modulo below never divides by zero.
        sampleList.addAll(gpcList);
        sampleList.addAll(wordList);
        Collections.shuffle(sampleList);
        // A pool of nothing but the goal leaves the other cells blank.
        if (sampleList.stream().allMatch(goal::equalsIgnoreCase))
            sampleList.add("");

        int samplePos = 0;

        // Takes pool entries in cycle order until there are 12 cells, skipping any that equal the
        // goal regardless of case. If the pool has fewer than 9 other entries, distractors repeat.
        while (testList.size() < 12) {
            // find some word not equal to goal.
            String random = sampleList.get(samplePos % sampleList.size());
            samplePos += 1;
            if (random.equalsIgnoreCase(goal))
                continue;
            testList.add(random);
        }

        // Shuffling after filling scatters the three goal cells across the grid.
        Collections.shuffle(testList);

        for (int i = 0; i < 4; i++)
            for (int j = 0; j < 3; j++) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);


                lp.leftMargin = buttonWidth * j;
                lp.topMargin = buttonHeight * i;

                lp.width = buttonWidth;
                lp.height = buttonHeight;

                TapTextView tv = new TapTextView(this);

                tv.setLayoutParams(lp);
                tv.setSingleLine(true);

                // Row-major index, e.g. row 2, column 1 shows testList[7].
                tv.setText(testList.get(i * 3 + j));
                tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                // Text is 60% of the cell height, e.g. 162 px for a 270 px cell.
                int fontSize = (int) (buttonHeight * 0.6);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                tv.setMaxHeight(buttonHeight);
                tv.setMaxLines(1);
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setOnClickListener((v) -> check_tap_right((TapTextView) v));

                layout.addView(tv);
            }

        // The goal is spoken when the page appears; check_tap_right replays it after each tap.
        playWord(goal);
    }

    private void stage5() {
        curIndex = 0;
        // Same pick flow as stage 3, but with fillLevel 1 the words still to pick are blanked, and
        // finishing calls allDone instead of the grid.
        fillLevel = 1;

        findList = new ArrayList<>();
        findList.addAll(gpcList);
        Collections.shuffle(findList);

        findViewById(R.id.mainTextView).setVisibility(View.VISIBLE);
        findViewById(R.id.find_area).setVisibility(View.GONE);
        TextView chooseBox = findViewById(R.id.chooseTextView);
        chooseBox.setVisibility(View.VISIBLE);
        chooseBox.setText(entry.getSentence());

        textFillSetting();
        textChooseSetting();
    }

    private void playStage2(final int index) {
        // Leaves stage2Index where it is, so onResume re-enters at the same segment.
        if (shouldStop) {
            stage2Halted = true;
            return;
        }
        playList.clear();

        final List<Map<String, String>> soundList = entry.getSounds();

        String text = null;
        Integer textIndex = 0;
        Integer baseIndex = 0, startIndex = 0, endIndex = 0;

        // Walks the maps in order, and each map's keys, adding up key lengths to get the segment's
        // offset in the sentence. Example: with maps {"I ": "x"} and {"see": "see.mp3"} and index
        // 1, "I " is passed over, adding 2, and "see" is chosen with span 2 to 5 and stage2Index
        // 1.
        for (final Map<String, String> sound : soundList) {
            for (final String t : sound.keySet()) {
                String url = sound.get(t);
                // Values of one character are treated as having no sound, so those segments are
                // voiced only by the sentence audio.
                if (url.length() > 1 && textIndex >= index) {
                    text = t;
                    startIndex = baseIndex;
                    endIndex = startIndex + t.length();
                    stage2Index = textIndex;
                    break;
                }
                baseIndex += t.length();
            }
            if (text != null)
                break;

            textIndex += 1;
        }

        // No URL, either because nothing was found (text stays null) or because prepareSounds
        // dropped a short URL, means this index is skipped and the search resumes at the next one,
        // recursively, until the end check in stage2.
        String url = wordToMp3.get(text);
        if (url == null) {
            stage2Index += 1;
            stage2();
            return;
        }

        playList.add(url);
        stopNext = 2;

        textSpanSetting(text, startIndex, endIndex);
        playSounds();

        // Advanced after playback starts, so the callback's later stage2 call picks up the
        // following map.
        stage2Index += 1;
    }

    /**
     * Resets the sentence and marks only the current segment with a red underlined span. The
     * offsets line up only if the sentence equals the sound keys joined in order.
     */
    private void textSpanSetting(String text, int startIndex, int endIndex) {
        TextView mainTextView = findViewById(R.id.mainTextView);
        String content = entry.getSentence();
        mainTextView.setText(content, TextView.BufferType.SPANNABLE);
        Spannable spans = (Spannable) mainTextView.getText();

        ClickableSpan clickSpan = getClickableSpan();
        spans.setSpan(clickSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mainTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void textTapSetting() {
        curIndex = 0;

        TextView mainTextView = findViewById(R.id.mainTextView);
        String[] words = entry.getSentence().split(" ");
        mainTextView.setText(entry.getSentence(), TextView.BufferType.SPANNABLE);

        Spannable spans = (Spannable) mainTextView.getText();

        int start = 0;
        for (int i = 0; i < words.length; i++) {
            final String text = words[i];
            final int end = start + text.length();

            ClickableSpan clickSpan = getTapableSpan();
            spans.setSpan(clickSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            start = end + 1;
        }
        mainTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Redraws the sentence for the current curIndex in two passes over the same maps. The first
     * builds the text, blanking the current and later gaopin words only when fillLevel is 1. The
     * second adds spans with the same offsets, which stay valid because each blank has as many
     * underscores as the word has letters. Example at fillLevel 1, curIndex 0, gaopin "is", keys
     * "Here ", "is", " cat": the text becomes "Here __ cat", with red, faint and black spans.
     */
    private void textFillSetting() {
        TextView mainTextView = findViewById(R.id.mainTextView);
        final List<Map<String, String>> soundList = entry.getSounds();

        StringBuilder sb = new StringBuilder();

        String current = gpcList.get(curIndex);
        Boolean ended = false;
        Boolean currentShowed = false;
        Integer textIndex = 0;
        Integer baseIndex = 0;

        for (final Map<String, String> sound : soundList) {
            ended = false;
            for (final String text : sound.keySet()) {
                int textLen = text.length();
                // An empty key ends that map early in both passes, so the text and the span
                // offsets stay in step.
                if (textLen == 0) {
                    ended = true;
                    break;
                }

                // textIndex counts maps while curIndex counts gaopin words; a gaopin key is
                // blanked once the expected word has been met in this pass, and every gaopin key
                // after it is blanked too.
                if (gpcList.contains(text) && fillLevel == 1 && textIndex > curIndex - 1) {
                    if (text.equalsIgnoreCase(current))
                        currentShowed = true;

                    if (!currentShowed) {
                        sb.append(text);
                    } else {
                        for (int i = 0; i < text.length(); i++) {
                            sb.append("_");
                        }
                    }
                } else {
                    sb.append(text);
                }
            }

            // a map with an empty key does not advance the text index
            if (!ended)
                textIndex += 1;
        }

        mainTextView.setText(sb.toString(), TextView.BufferType.SPANNABLE);
        Spannable spans = (Spannable) mainTextView.getText();
        currentShowed = false;
        baseIndex = 0;
        textIndex = 0;

        for (final Map<String, String> sound : soundList) {
            ended = false;
            for (final String text : sound.keySet()) {
                int textLen = text.length();
                if (textLen == 0) {
                    ended = true;
                    break;
                }

                // Offsets advance for every non-empty key, matching exactly what the first pass
                // appended.
                int startIndex = baseIndex;
                int endIndex = startIndex + textLen;
                baseIndex += textLen;

                // From the expected word onward, gaopin segments get the fillable span and earlier
                // ones the filled span.
                if (gpcList.contains(text) && textIndex >= curIndex) {
                    if (text.equalsIgnoreCase(current))
                        currentShowed = true;

                    if (currentShowed) {
                        ClickableSpan clickSpan = getFillableSpan();
                        spans.setSpan(clickSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        ClickableSpan clickSpan = getFilledSpan();
                        spans.setSpan(clickSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else {
                    // Other text is drawn as filled until the expected word is reached, and as
                    // plain tappable text after it.
                    if (textIndex < curIndex || !currentShowed) {
                        ClickableSpan clickSpan = getFilledSpan();
                        spans.setSpan(clickSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        ClickableSpan clickSpan = getTapableSpan();
                        spans.setSpan(clickSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            if (!ended)
                textIndex += 1;
        }
        mainTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void textChooseSetting() {
        TextView chooseTextView = findViewById(R.id.chooseTextView);

        StringBuilder sb = new StringBuilder();

        // Words are joined with two spaces, which is why the offset below advances by length plus
        // 2.
        for (int i = 0; i < findList.size(); i++) {
            if (i > 0)
                sb.append("  ");
            sb.append(findList.get(i));
        }

        Set<String> goodSet = new HashSet<>();

        // Words already picked correctly, i.e. the first curIndex entries of gpcList, are drawn
        // with a span whose tap does nothing.
        for (int i = 0; i < curIndex; i++)
            goodSet.add(gpcList.get(i));

        chooseTextView.setText(sb.toString(), TextView.BufferType.SPANNABLE);
        Spannable spans = (Spannable) chooseTextView.getText();

        int baseIndex = 0;

        for (int i = 0; i < findList.size(); i++) {
            String text = findList.get(i);
            int textLen = text.length();
            int startIndex = baseIndex;
            int endIndex = startIndex + textLen;
            baseIndex += textLen + 2;

            if (goodSet.contains(text)) {
                ClickableSpan clickSpan = getChoosedSpan();
                spans.setSpan(clickSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                ClickableSpan clickSpan = getChooseableSpan();
                spans.setSpan(clickSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        chooseTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Anything still playing, such as a tapped word, is stopped before playList starts.
     */
    protected void playSounds() {
        if (SoundPlayer.isPlaying()) {
            SoundPlayer.stop(this, null);
        }
        SoundPlayer.play(this, playList, this);
    }

    @Override
    public void soundNoneToPlay() {
    }

    @Override
    public void soundSarted() {
    }

    @Override
    public void soundStoped(final boolean completed) {
        // Only playback that ran to completion moves the segment chain on; the sentence audio
        // waits 1000 ms, a single segment 500 ms.
        if (stopNext == 1 && completed) {
            new Handler().postDelayed(() -> stage2(), 1000);
        }
        if (stopNext == 2 && completed) {
            new Handler().postDelayed(() -> stage2(), 500);
        }
    }

    @Override
    public void listDone() {
        // The same stopNext rule as soundStoped, applied when the whole play list has finished.
        if (stopNext == 1) {
            new Handler().postDelayed(() -> stage2(), 1000);
        }
        if (stopNext == 2) {
            new Handler().postDelayed(() -> stage2(), 500);
        }
    }

    public ClickableSpan getClickableSpan() {
        return new ClickableSpan() {
            @Override
            public void onClick(final View widget) {
                TextView tv = (TextView) widget;
                // LinkMovementMethod selects a clicked span's range on touch, so the selection
                // gives back the span's text; -1 means nothing is selected and the tap is ignored.
                int start = tv.getSelectionStart();
                int end = tv.getSelectionEnd();

                if (start == -1 || end == -1)
                    return;

                final CharSequence s = tv.getText();
                String text = s.subSequence(start, end).toString();
                Log.d("tapped on:", text + "/" + wordToMp3.get(text));

                // Replays the highlighted segment's audio; text with no wordToMp3 entry plays
                // nothing.
                playWord(text);
            }

            @Override
            public void updateDrawState(final TextPaint ds) {// override updateDrawState
                ds.setColor(Color.RED);
                ds.setUnderlineText(true);
            }
        };
    }

    public ClickableSpan getTapableSpan() {
        return new ClickableSpan() {
            @Override
            public void onClick(final View widget) {
                TextView tv = (TextView) widget;
                int start = tv.getSelectionStart();
                int end = tv.getSelectionEnd();

                if (start == -1 || end == -1)
                    return;

                final CharSequence s = tv.getText();
                String text = s.subSequence(start, end).toString();
                Log.d("tapped on:", text + "/" + wordToMp3.get(text));

                // Used after stage 2 and for text after the expected word: a tap only plays the
                // word, in plain black.
                playWord(text);
            }

            @Override
            public void updateDrawState(final TextPaint ds) {// override updateDrawState
                ds.setColor(Color.BLACK);
                ds.setUnderlineText(false); // set to false to remove underline
            }
        };
    }

    public ClickableSpan getChooseableSpan() {
        return new ClickableSpan() {
            @Override
            public void onClick(final View widget) {
                TextView tv = (TextView) widget;
                int start = tv.getSelectionStart();
                int end = tv.getSelectionEnd();

                if (start == -1 || end == -1)
                    return;

                final CharSequence s = tv.getText();
                String text = s.subSequence(start, end).toString();
                Log.d("tapped on:", text + "/" + wordToMp3.get(text));

                playWord(text);
                // The word is spoken before it is judged, so a wrong pick still plays the word and
                // then the wrong-tap sound.
                check_fill_right(text);
            }

            @Override
            public void updateDrawState(final TextPaint ds) {// override updateDrawState
                ds.setColor(Color.BLACK);
                ds.setUnderlineText(false); // set to false to remove underline
            }
        };
    }

    public ClickableSpan getFillableSpan() {
        return new ClickableSpan() {
            @Override
            public void onClick(final View widget) {
                TextView tv = (TextView) widget;
                int start = tv.getSelectionStart();
                int end = tv.getSelectionEnd();

                if (start == -1 || end == -1)
                    return;

                final CharSequence s = tv.getText();
                String text = s.subSequence(start, end).toString();
                Log.d("tapped on:", text + "/" + wordToMp3.get(text));

                // In stage 5 the span covers underscores, which have no wordToMp3 entry, so
                // tapping a blank plays nothing.
                playWord(text);
            }

            @Override
            public void updateDrawState(final TextPaint ds) {// override updateDrawState
                final String colorString = "0,0,0,0.2";
                final int colorInt = PageUtil.colorFromString(colorString);
                ds.setColor(colorInt);
                ds.setUnderlineText(false); // set to false to remove underline
            }
        };
    }

    /**
     * Span for words already picked; its click handler is empty and it draws in the color PageUtil
     * builds from its string.
     */
    public ClickableSpan getChoosedSpan() {
        return new ClickableSpan() {
            @Override
            public void onClick(final View widget) {

            }

            @Override
            public void updateDrawState(final TextPaint ds) {// override updateDrawState
                final String colorString = "0,0,0,0";
                final int colorInt = PageUtil.colorFromString(colorString);
                ds.setColor(colorInt);
                ds.setUnderlineText(false); // set to false to remove underline
            }
        };
    }

    public ClickableSpan getFilledSpan() {
        return new ClickableSpan() {
            @Override
            public void onClick(final View widget) {
                TextView tv = (TextView) widget;
                int start = tv.getSelectionStart();
                int end = tv.getSelectionEnd();

                if (start == -1 || end == -1)
                    return;

                final CharSequence s = tv.getText();
                String text = s.subSequence(start, end).toString();
                Log.d("tapped on:", text + "/" + wordToMp3.get(text));

                // Red, without underline, marks text that is already filled in or comes before the
                // expected word; a tap only replays it.
                playWord(text);
            }

            @Override
            public void updateDrawState(final TextPaint ds) {// override updateDrawState
                ds.setColor(Color.RED);
                ds.setUnderlineText(false); // set to false to remove underline
            }
        };
    }

    private void playWord(String text) {
        // A text with no URL is ignored and leaves any current sound playing; otherwise the
        // current sound is stopped first.
        String url = wordToMp3.get(text);
        if (url == null)
            return;

        SoundPlayer.stop(this, null);
        SoundPlayer.play(this, url, this);
    }

    private void check_fill_right(String text) {
        // Picks must follow gpcList order; comparison ignores case. A right pick moves curIndex on
        // and redraws after 500 ms, leaving time for the word to start playing.
        String expect = gpcList.get(curIndex);
        if (text.equalsIgnoreCase(expect)) {
            curIndex++;
            // After the last word, stage 3 (fillLevel 0) moves to the grid after 1.5 s, while
            // stage 5 ends the drill.
            if (curIndex >= gpcList.size()) {
                if (fillLevel == 0)
                    new Handler().postDelayed(() -> stage4(), 1500);
                else
                    allDone();

                return;
            }

            playWord(expect);
            new Handler().postDelayed(() -> doStage3(), 500);
        } else {
            SoundPlayer.play(this, HQConst.TAP_WRONG, this);
        }
    }

    private void allDone() {
        // Shows the completion view, plays the praise sound and closes the screen 1.2 s later.
        greatView.setVisibility(View.VISIBLE);

        SoundPlayer.play(this, HQConst.GREATE, this);
        new Handler().postDelayed(() -> finish(), 1200);
    }

    private void check_tap_right(TapTextView tv) {
        // Cells already found are marked tapped, so tapping one again neither counts twice nor
        // plays the wrong-tap sound.
        if (tv.isTaped())
            return;

        String expect = gpcList.get(curPage);
        String text = tv.getText().toString();
        if (text.equalsIgnoreCase(expect)) {
            tv.setTaped(true);
            tv.setTextColor(Color.GREEN);

            curIndex += 1;

            // On the third correct tap (findNum), the next grid page is built after one second;
            // until then the goal is replayed after 300 ms.
            if (curIndex >= findNum) {
                curPage += 1;
                curIndex = 0;

                new Handler().postDelayed(() -> doStage4(), 1000);
            } else {
                new Handler().postDelayed(() -> playCurWord(), 300);
            }
        } else {
            SoundPlayer.play(this, HQConst.TAP_WRONG, this);
            // A wrong tap plays the wrong-tap sound, then repeats the goal after 800 ms, leaving
            // the count unchanged.
            new Handler().postDelayed(() -> playCurWord(), 800);
        }
    }

    private void playCurWord() {
        // Replays the current grid page's goal word, read from gpcList at curPage.
        playWord(gpcList.get(curPage));
    }
}

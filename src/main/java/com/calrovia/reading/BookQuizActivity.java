/*
 * Runs a full-screen, landscape word quiz over entries parsed from the "quizBody" intent extra,
 * with one pager page per entry plus a closing page. The level picks the page layout and its task:
 * a plain card (0), choosing one of four image options (1), choosing one of four text options (2),
 * or spelling the word with shuffled letter buttons (3). prepareQuizData builds a table of four
 * option indexes for each page and the shuffled letters. Every page change, answer and tap swaps
 * in a new list of sound names, and playSounds works through that list one player at a time.
 * Answers go to CommonAnswerLog and CommonWordAnswerLog, and while the soundCompleteAutoNext flag
 * is set, input is ignored until the sounds finish and the pager moves on.
 */
package com.calrovia.reading;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.calrovia.reading.common.CacheManager;
import com.calrovia.reading.common.HQConst;
import com.calrovia.reading.common.HQUtil;
import com.calrovia.reading.common.QuizUtil;
import com.calrovia.reading.dao.db.CommonAnswerLog;
import com.calrovia.reading.dao.db.CommonWordAnswerLog;
import com.calrovia.reading.model.quiz.QuizData;
import com.calrovia.reading.model.quiz.QuizEntry;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BookQuizActivity extends AppCompatActivity {
    protected String baseImgUrl;
    protected ViewPager viewPager;
    /**
     * Holds one inflated page for each entry and then the end page, so its size is viewData.size()
     * + 1 and index viewData.size() is the end page.
     */
    protected List<View> viewList;
    /**
     * An entry's index here is both its pager position and the value stored in the quiz option
     * rows.
     */
    protected List<QuizEntry> viewData;

    /**
     * Has one row per page with four indexes into viewData. Option slot n of page p maps to
     * quiz[p][n], and an answer counts as right only when that index equals p.
     */
    protected Integer[][] quiz;
    /**
     * Holds the shuffled letter list for each page, used to lay out the level 3 letter buttons.
     */
    protected List<List<String>> wordsList;
    protected PagerAdapter pagerAdapter;
    protected String baseAudioUrl;
    protected String quizBody;
    /**
     * A non-null key turns on answerOnce. The key, type and id go unchanged to both answer logs.
     */
    protected String answerKey;
    protected String answerType;
    protected Integer answerId;
    protected String bgColor;
    /**
     * Plays the current playList item. It is rebuilt for each item, and soundForPage, tipAndGoNext
     * and onPause stop, release and null it.
     */
    protected MediaPlayer mp;
    protected List<String> playList;
    /**
     * Index of the next playList item. playSounds increments it before the item starts playing.
     */
    protected int playListPosition;

    public String getBaseImgUrl() {
        return baseImgUrl;
    }

    public String getBaseAudioUrl() {
        return baseAudioUrl;
    }

    /**
     * When true, a wrong choice plays one cue and then advances, instead of naming the wrong pick
     * and waiting for another try.
     */
    protected boolean answerOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.hide();
        }
        setContentView(R.layout.book_quiz);
        viewPager = findViewById(R.id.quiz_viewpager);
        viewPager.setBackgroundColor(Color.WHITE);
        // Every setting comes from intent extras. With no "level" extra the quiz starts at level
        // 1, and with no "maxLevel" extra all level buttons stay visible.
        isEmbed = getIntent().getBooleanExtra("isEmbed", false);
        level = getIntent().getIntExtra("level", 1);
        maxLevel = getIntent().getIntExtra("maxLevel", 0);
        baseAudioUrl = getIntent().getStringExtra("baseAudioUrl");
        baseImgUrl = getIntent().getStringExtra("baseImgUrl");
        quizBody = getIntent().getStringExtra("quizBody");
        answerKey = getIntent().getStringExtra("answerKey");
        answerType = getIntent().getStringExtra("answerType");
        answerId = getIntent().getIntExtra("answerId", 0);
        if (answerKey != null) {
            answerOnce = true;
        }
        if (!isEmbed) {
            findViewById(R.id.top_buttons).setVisibility(View.GONE);
        } else {
            Button level1Button = findViewById(R.id.button1);
            Button level2Button = findViewById(R.id.button2);
            Button level3Button = findViewById(R.id.button3);

            level1Button.setOnClickListener(topBtnClicked);
            level2Button.setOnClickListener(topBtnClicked);
            level3Button.setOnClickListener(topBtnClicked);
            // maxLevel 0 means no limit. For example, maxLevel 2 hides only button 3 and maxLevel
            // 1 hides buttons 2 and 3. INVISIBLE keeps their space in the row.
            if (maxLevel > 0) {
                if (maxLevel < 3) {
                    level3Button.setVisibility(View.INVISIBLE);
                }
                if (maxLevel < 2) {
                    level2Button.setVisibility(View.INVISIBLE);
                }
            }
        }
        Button backBtn = this.findViewById(R.id.back_button);
        backBtn.setOnClickListener(view -> finish());

        HQUtil.initImg(this);

        // Parsing has to come first because initViews reads viewData, quiz and wordsList.
        parseQuizBody();
        initViews();
    }

    private void initViews() {
        // viewList must exist before actionForPosition(0) reads page 0 from it.
        setViewDataList();
        // The page-change listener is added later and reports only later selections, so page 0's
        // sounds are started here directly.
        actionForPosition(0);
        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                // Counts the end page too, so swiping past the last entry reaches it.
                return viewList.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages are inflated once and reused, so they must be detached here before
                // instantiateItem adds them again. On a level change viewList already holds the
                // new level's pages, so the page the pager hands in is the one removed.
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Returns the page view itself as the key, which isViewFromObject compares by
                // identity.
                return viewForPosition(container, position);
            }

            // Forces pages to be rebuilt whenever the data set changes
            @Override
            public int getItemPosition(Object object) {
                return PagerAdapter.POSITION_NONE;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        };

        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each newly selected page restarts its sound list. On the end page it plays the
                // success cue.
                actionForPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Drops any sound still playing so the caller's freshly built playList starts clean. With
     * goNext true, the pager advances after the last item, and the answer listeners ignore input
     * until then.
     */
    protected void tipAndGoNext(boolean goNext) {
        if (mp != null) {
            if (mp.isPlaying()) {
                mp.stop();
            }
            mp.reset();
            mp.release();
            mp = null;
        }
        soundCompleteAutoNext = goNext;
        playSounds();
    }

    protected void goToNextPage() {
        // The end page's index equals viewData.size(). For example, with 5 entries, page 4 moves
        // to the end page 5, and on page 5 nothing happens.
        if (viewPager.getCurrentItem() < viewData.size()) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }

    /**
     * Highest level button to show. Values of 0 or less leave all three visible.
     */
    private Integer maxLevel;
    protected boolean isEmbed = false;
    /**
     * Chooses the layout, the sound list and the answer handler. Only 0 to 3 are handled, and
     * viewForPosition leaves other values as a bare inflated page.
     */
    protected int level = 0;

    /**
     * Called for each page that becomes current. It queues the page's sounds and, at level 3,
     * resets the answer text.
     */
    protected void actionForPosition(int position) {
        View v = viewList.get(position);
        // The end page has no entry, so it only plays the success cue.
        if (position >= viewData.size()) {
            playList = new ArrayList<>();
            playList.add(HQConst.SUCCESS);

            playListPosition = 0;
            playSounds();
            return;
        }
        QuizEntry page = viewData.get(position);

        soundForPage(page);

        switch (level) {
            case 0:

                break;

            case 1:


                break;

            case 2:
                break;
            // Shows the whole word in black while the intro plays. Because soundForPage sets
            // waitForClear at level 3, playSounds later swaps this for the input form.
            case 3:
                TextView tv = v.findViewById(R.id.quiz_text_view);
                tv.setText(page.getTitle().getEn());
                tv.setTextColor(Color.BLACK);
                break;
        }
    }

    /**
     * Set when a level 3 intro starts. playSounds clears the word to input form once the list
     * ends, and clearToInput resets the flag.
     */
    protected boolean waitForClear = false;

    /**
     * Attaches the page's reused view and fills it for the current level, using the four options
     * named by quiz[position].
     */
    protected View viewForPosition(ViewGroup container, int position) {
        View res;
        res = viewList.get(position);
        container.addView(res);
        // The end page has no entry or options, so it is added as inflated.
        if (position >= viewData.size()) {
            return res;
        }
        QuizEntry page = viewData.get(position);
        List<QuizEntry> options = new ArrayList<>();
        Integer[] optionIds = quiz[position];
        for (int i = 0; i < optionIds.length; i++) {
            int j = optionIds[i];
            options.add(viewData.get(j));
        }

        switch (level) {
            case 1:
                QuizUtil.layoutLevel1(container, position, this, res, page, options, level1Clicked, this.getBaseImgUrl());
                // Tapping the page replays the current list from its second item. After
                // soundForPage, that skips the leading FLIP cue. For example, level 1 replays
                // WHICH_IS and then the word audio.
                res.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        playListPosition = 1;
                        playSounds();
                    }
                });
                break;

            case 2:
                QuizUtil.layoutLevel2(container, position, this, res, page, options, level2Clicked, this.getBaseImgUrl());
                res.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        playListPosition = 1;
                        playSounds();
                    }
                });
                break;
            case 3:
                QuizUtil.layoutLevel3(wordsList.get(position), this, res,
                        page, options, level3AlphaClicked, level3ClearClicked, this.getBaseImgUrl());
                res.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        playListPosition = 1;
                        playSounds();
                    }
                });
                break;
            case 0:
                QuizUtil.layoutPage(container, position, this, res, page, this.getBaseImgUrl());
                res.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        playListPosition = 1;
                        playSounds();
                    }
                });
                break;
        }

        return res;
    }

    /**
     * Builds the intro sound list for a page by level. Level 0 gives FLIP plus the page audio,
     * level 1 inserts WHICH_IS after FLIP, level 2 plays FLIP and WHAT_IS_IT only, and level 3
     * inserts SPELL after FLIP.
     */
    protected void soundForPage(QuizEntry page) {
        if (mp != null) {
            if (mp.isPlaying()) {
                mp.stop();
            }
            mp.reset();
            mp.release();
            mp = null;
        }
        // For a level outside 0 to 3, the list stays null and playSounds plays nothing.
        playList = null;
        switch (level) {
            case 0:
                playList = page.audioList();
                playList.add(0, HQConst.FLIP);
                break;
            case 1:
                playList = page.audioList();
                playList.add(0, HQConst.WHICH_IS);
                playList.add(0, HQConst.FLIP);
                break;
            case 2:
                playList = new ArrayList<>();
                playList.add(HQConst.FLIP);
                playList.add(HQConst.WHAT_IS_IT);
                break;
            case 3:
                playList = page.audioList();
                playList.add(0, HQConst.SPELL);

                playList.add(0, HQConst.FLIP);

                waitForClear = true;
                break;

            default:
                break;
        }
        playListPosition = 0;

        // Playback starts half a second later on a Handler made on the calling thread.
        new Handler().postDelayed(() -> playSounds(), 500L);

    }

    /**
     * Set while a success or answer-once sequence plays. It makes playSounds move to the next page
     * when the list ends, and it blocks the level buttons and answer listeners until then.
     */
    protected boolean soundCompleteAutoNext = false;

    /**
     * Inflates a fresh page for each entry in the current level's layout, then the end page. Level
     * 3 and any unknown level use the level 3 layout.
     */
    protected void setViewDataList() {
        LayoutInflater li = getLayoutInflater();
        viewList = new ArrayList<>();
        for (int i = 0; i < viewData.size(); i++) {
            View v = null;
            switch (level) {
                case 0:
                    v = li.inflate(R.layout.book_quiz_card, null);
                    break;
                case 1:
                    v = li.inflate(R.layout.book_quiz_l1, null);

                    break;
                case 2:
                    v = li.inflate(R.layout.book_quiz_l2, null);
                    break;
                case 3:
                default:
                    v = li.inflate(R.layout.book_quiz_l3, null);
                    break;
            }
            viewList.add(v);
        }
        View end = li.inflate(R.layout.book_quiz_end, null);
        viewList.add(end);
        // The adapter does not exist yet on the first call from initViews. Later, because
        // getItemPosition returns POSITION_NONE, this rebuilds every page with the new level's
        // layout.
        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
        }
    }


    /**
     * Switches the level from the tapped button, marks that button as current, rebuilds the pages
     * and returns to the first page. A view id matching no button keeps the level but still
     * rebuilds.
     */
    protected void topBtnClick(View v) {
        Button level1Button = findViewById(R.id.button1);
        Button level2Button = findViewById(R.id.button2);
        Button level3Button = findViewById(R.id.button3);

        if (v.getId() == level1Button.getId()) {
            level = 1;
        } else if (v.getId() == level2Button.getId()) {
            level = 2;
        } else if (v.getId() == level3Button.getId()) {
            level = 3;
        }
        level1Button.setBackgroundResource(level == 1 ? R.drawable.header_tabs_cur : R.drawable.header_tabs_other);
        level2Button.setBackgroundResource(level == 2 ? R.drawable.header_tabs_cur : R.drawable.header_tabs_other);
        level3Button.setBackgroundResource(level == 3 ? R.drawable.header_tabs_cur : R.drawable.header_tabs_other);

        // This must be read before setCurrentItem(0), because after that call the pager is on page
        // 0 either way.
        boolean onFirstPage = viewPager.getCurrentItem() == 0;
        setViewDataList();
        viewPager.setCurrentItem(0);
        // From another page, setCurrentItem reports page 0 as selected and that queues its sounds.
        if (onFirstPage) {
            QuizEntry page = viewData.get(0);
            soundForPage(page);
        }
    }

    protected View.OnClickListener topBtnClicked = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A level change now would reset the pages while the running sequence still moves to
            // the next page once it ends.
            if (soundCompleteAutoNext) {
                return;
            }
            topBtnClick(v);
        }
    };

    /**
     * Sets the current page's answer text back to the display form QuizUtil.displayWord builds
     * from the word, in black. On the end page only the flag is reset.
     */
    protected void clearToInput() {
        waitForClear = false;
        View v = viewList.get(viewPager.getCurrentItem());
        int position = viewPager.getCurrentItem();
        if (position >= viewData.size()) {
            return;
        }
        QuizEntry page = viewData.get(position);
        TextView tv = v.findViewById(R.id.quiz_text_view);
        tv.setText(QuizUtil.displayWord(page.getTitle().getEn()));
        tv.setTextColor(Color.BLACK);
    }

    /**
     * Handles a tap on one of the four level 1 image options. The tapped view's id picks the
     * option slot, and imageView2, imageView3 and imageView4 map to slots 1, 2 and 3. Any other id
     * maps to slot 0.
     */
    protected View.OnClickListener level1Clicked = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (soundCompleteAutoNext) {
                return;
            }

            int index = 0;
            if (v.getId() == R.id.imageView2) {
                index = 1;
            } else if (v.getId() == R.id.imageView3) {
                index = 2;
            } else if (v.getId() == R.id.imageView4) {
                index = 3;
            }
            // For example, on page 2 with quiz[2] = {5, 2, 0, 7}, tapping imageView2 gives 2,
            // which is the current page, so the answer counts as right.
            int selected_id = quiz[viewPager.getCurrentItem()][index];
            playListPosition = 0;
            QuizEntry newPage = viewData.get(selected_id);
            // The word logged is the picked option's, so on a wrong pick the log records the
            // chosen word, not the page's word.
            Integer wordId = newPage.getWordId();
            String word = newPage.getTitle().getEn();
            if (viewPager.getCurrentItem() == selected_id) {
                CommonAnswerLog.logAnswer(answerKey, answerId, answerType, viewPager.getCurrentItem(), 1);
                CommonWordAnswerLog.logAnswer(answerKey, answerId, answerType, wordId, word, 1);
                v.setBackgroundResource(R.drawable.border_green);
                playList = new ArrayList<>();
                playList.add(HQConst.GREATE);
                playList.add(newPage.getVoice().getEn());
                // Praises and says the word, then advances to the next page once both sounds end.
                tipAndGoNext(true);
            } else {
                CommonAnswerLog.logAnswer(answerKey, answerId, answerType, viewPager.getCurrentItem(), 0);
                CommonWordAnswerLog.logAnswer(answerKey, answerId, answerType, wordId, word, 0);
                v.setBackgroundResource(R.drawable.border_red);
                playList = new ArrayList<>();

                if (answerOnce) {
                    playList.add(HQConst.TAP_WRONG);
                    tipAndGoNext(true);
                } else {
                    // Names the wrongly picked option and stays on the page, so another option can
                    // be tried.
                    playList.add(HQConst.O_IT_IS);
                    playList.add(newPage.getVoice().getEn());
                    tipAndGoNext(false);
                }
            }

        }
    };
    /**
     * Same flow as level1Clicked for the four text options: textView2, textView3 and textView4 map
     * to slots 1, 2 and 3, and any other id maps to slot 0.
     */
    protected View.OnClickListener level2Clicked = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (soundCompleteAutoNext) {
                return;
            }

            int index = 0;
            if (v.getId() == R.id.textView2) {
                index = 1;
            } else if (v.getId() == R.id.textView3) {
                index = 2;
            } else if (v.getId() == R.id.textView4) {
                index = 3;
            }
            int selected_id = quiz[viewPager.getCurrentItem()][index];
            playListPosition = 0;
            QuizEntry newPage = viewData.get(selected_id);
            Integer wordId = newPage.getWordId();
            String word = newPage.getTitle().getEn();
            if (viewPager.getCurrentItem() == selected_id) {
                CommonAnswerLog.logAnswer(answerKey, answerId, answerType, viewPager.getCurrentItem(), 1);
                CommonWordAnswerLog.logAnswer(answerKey, answerId, answerType, wordId, word, 1);
                v.setBackgroundResource(R.drawable.border_green);
                playList = new ArrayList<>();
                playList.add(HQConst.GREATE);
                playList.add(newPage.getVoice().getEn());
                tipAndGoNext(true);
            } else {
                CommonAnswerLog.logAnswer(answerKey, answerId, answerType, viewPager.getCurrentItem(), 0);
                CommonWordAnswerLog.logAnswer(answerKey, answerId, answerType, wordId, word, 0);
                v.setBackgroundResource(R.drawable.border_red);
                playList = new ArrayList<>();

                if (answerOnce) {
                    playList.add(HQConst.TAP_WRONG);
                    tipAndGoNext(true);
                } else {

                    playList.add(HQConst.O_IT_IS);
                    playList.add(newPage.getVoice().getEn());
                    tipAndGoNext(false);
                }
            }
        }
    };

    /**
     * Lets the spelling be restarted from the input form, except while a success sequence is
     * playing.
     */
    protected View.OnClickListener level3ClearClicked = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (soundCompleteAutoNext) {
                return;
            }
            clearToInput();
        }
    };
    /**
     * Adds the tapped letter to the level 3 answer and speaks the letter. When the text matches
     * the word, ignoring case, it logs a right answer and queues praise and the word, then
     * advances. A full-length text that does not match is logged wrong and turns red.
     */
    protected View.OnClickListener level3AlphaClicked = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (soundCompleteAutoNext) {
                return;
            }
            QuizEntry newPage = viewData.get(viewPager.getCurrentItem());
            Integer wordId = newPage.getWordId();
            String word = newPage.getTitle().getEn();
            String answer = newPage.getTitle().getEn();
            Button btn = (Button) v;
            View pageView = viewList.get(viewPager.getCurrentItem());
            TextView tv = pageView.findViewById(R.id.quiz_text_view);
            // Once the typed length reaches the word's length, further letters are ignored until
            // the text is cleared.
            int typedLength = QuizUtil.displayWordLength(tv.getText().toString());
            if (typedLength >= answer.length()) {
                return;
            }

            playList = new ArrayList<>();
            playListPosition = 0;

            // The button text is used directly as a sound name. playSounds looks it up with
            // HQConst.fileForSound or, failing that, under baseAudioUrl.
            playList.add(btn.getText().toString());

            String t = QuizUtil.appendWord(tv.getText().toString(), btn.getText().toString());
            tv.setText(t);

            if (t.equalsIgnoreCase(answer)) {
                CommonAnswerLog.logAnswer(answerKey, answerId, answerType, viewPager.getCurrentItem(), 1);
                CommonWordAnswerLog.logAnswer(answerKey, answerId, answerType, wordId, word, 1);
                tv.setTextColor(Color.GREEN);

                playList.add(HQConst.GREATE);
                playList.add(newPage.getVoice().getEn());
                // Stops the current sound so the queued list starts at once. The flag set after
                // this makes the end of the list move to the next page.
                if (mp != null) {
                    if (mp.isPlaying()) {
                        mp.stop();
                    }
                    mp.reset();
                    mp.release();
                    mp = null;
                }
                soundCompleteAutoNext = true;
            } else {
                // For example, with the word "cat", typing "c", "a", "t" matches and turns green,
                // while "c", "a", "b" reaches length 3 without matching and turns red.
                int newLength = QuizUtil.displayWordLength(t);
                if (newLength == answer.length()) {
                    CommonAnswerLog.logAnswer(answerKey, answerId, answerType, viewPager.getCurrentItem(), 0);
                    CommonWordAnswerLog.logAnswer(answerKey, answerId, answerType, wordId, word, 0);
                    tv.setTextColor(Color.RED);
                }
            }

            playSounds();
        }
    };

    /**
     * Sends any URL with a scheme, such as http, to an ACTION_VIEW intent, unless its first path
     * segment is open_card or open_card_quiz, ignoring case. For example, "open_card/5" does
     * nothing, and a string without "://" is ignored.
     */
    protected void openUrl(String url) {
        String[] parts = url.split("/");
        String cmd = parts[0];
        if (!("open_card".equalsIgnoreCase(cmd) || "open_card_quiz".equalsIgnoreCase(cmd))) {
            if (url.contains("://")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        }
    }

    /**
     * Plays playList[playListPosition] and chains through the list with the completion listener.
     * When the list is used up, it runs the pending page advance and then the level 3 clear. For
     * example, with [GREATE, voice] and the flag set: GREATE plays, then voice, then the index
     * reaches 2 and the pager moves on.
     */
    protected void playSounds() {
        if (playList != null && playList.size() > playListPosition) {
            String s = playList.get(playListPosition);
            playListPosition++;

            try {
                // A non-null result names a bundled asset. A null result treats the name as a path
                // under baseAudioUrl.
                String soundFile = HQConst.fileForSound(s);
                if (mp != null) {
                    mp.release();
                }
                mp = new MediaPlayer();
                // A copy saved by CacheManager is used when present. Otherwise the remote URI is
                // streamed.
                if (soundFile == null) {
                    String url = baseAudioUrl + s;
                    String cp = CacheManager.cachePath(this, url);
                    File cf = new File(cp);
                    if (cf.isFile()) {
                        mp.setDataSource(cp);
                    } else {
                        Uri uri = Uri.parse(url);
                        mp.setDataSource(this, uri);
                    }
                } else {
                    AssetFileDescriptor afd = getAssets().openFd(soundFile);
                    // The descriptor can be closed once setDataSource has taken the asset's offset
                    // and length.
                    mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    afd.close();
                }

                // A synchronous prepare blocks while a remote URL loads. A failure here or in
                // setDataSource skips this item and moves on to the next one.
                mp.prepare();
                mp.setOnCompletionListener(mediaPlayer -> {
                    playSounds();
                });


                mp.start();
            } catch (IOException e) {
                e.printStackTrace();
                mp.release();
                mp = null;
                playSounds();
            }
            return;
        }
        // These tail actions also run when an empty or used-up list is played again, as happens
        // from onResume.
        if (soundCompleteAutoNext) {
            soundCompleteAutoNext = false;
            goToNextPage();
        }
        if (level == 3 && waitForClear) {
            clearToInput();
        }
    }

    @Override
    protected void onResume() {
        // Locks the screen to landscape each time the activity comes to the front.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onResume();
        // A success sequence that onPause cut short carries on, so its page advance still comes.
        if (soundCompleteAutoNext) {
            // The index was already past the cut-off item, so the sequence goes on with the item
            // after it. If that item was the last one, the pager advances at once.
            playSounds();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE)
            ;
        else if (this.getResources().getConfiguration().orientation
                != Configuration.ORIENTATION_LANDSCAPE) {

        } else {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops sound when the activity leaves the foreground. playList and playListPosition are
        // kept, so onResume can continue.
        if (mp != null) {
            if (mp.isPlaying()) {
                mp.stop();
            }
            mp.reset();
            mp.release();
            mp = null;
        }
    }

    /**
     * Reads the JSON quiz body into entries, records a "book" analytics event and builds the
     * option and letter tables.
     */
    protected void parseQuizBody() {
        try {
            QuizData quizData = JSON.parseObject(quizBody, QuizData.class);
            viewData = quizData.getData();

            MobclickAgent.onEvent(this, "book");
            prepareQuizData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills quiz and wordsList with one row per entry. The option rows come from
     * HQUtil.getRandomArray, and the letters come from QuizUtil.wordsForInmput for each entry's
     * word with 8 as the second argument.
     */
    protected void prepareQuizData() {
        wordsList = new ArrayList<>(viewData.size());
        List<Integer> nums = new ArrayList<>(viewData.size());
        for (int i = 0; i < viewData.size(); i++) {
            nums.add(i);
        }
        quiz = new Integer[viewData.size()][4];
        for (int i = 0; i < viewData.size(); i++) {
            Integer[] quizOptArray = HQUtil.getRandomArray(4, viewData.size(), i);
            quiz[i] = quizOptArray;
            List<String> letters = QuizUtil.wordsForInmput(viewData.get(i).getTitle().getEn(), 8);
            List<String> shuffled = new ArrayList<>();
            // Shuffles by taking out a random remaining element each time. Every ordering is
            // reachable, and each pass empties letters.
            while (letters.size() > 0) {
                // For example, letters [a, b, c] with picks 1, 0, 0 give b, then a, then c, so the
                // result is [b, a, c].
                int pick = new Random().nextInt(letters.size());
                shuffled.add(letters.get(pick));
                letters.remove(pick);
            }
            wordsList.add(shuffled);
        }
        System.out.println(wordsList);
    }

}

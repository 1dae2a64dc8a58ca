/*
 * Shows a set of KET training words as swipeable cards. A request to the URL passed in the intent
 * returns the words, their definitions, example sentences and sounds, which dataLoaded turns into
 * one QuizEntry per word, sorted by word, followed by a closing page. Selecting a page logs it and
 * plays a flip sound and then the word's audio, chained through one MediaPlayer whose completion
 * listener starts the next list item. Each card also steps through its definitions and sentences.
 * Once a per-page word request returns, words in a matching sentence become tappable to show a
 * translation and play their own sound. The page index is the shared key for viewList, viewData,
 * detailPositionList and translateState, so all four must stay in the same order.
 */
package com.calrovia.reading;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.calrovia.reading.common.CacheManager;
import com.calrovia.reading.common.HQConst;
import com.calrovia.reading.common.HQUtil;
import com.calrovia.reading.common.QuizUtil;
import com.calrovia.reading.common.SoundControll;
import com.calrovia.reading.common.SoundPlayer;
import com.calrovia.reading.dao.HttpClient;
import com.calrovia.reading.dao.db.CommonAnswerLog;
import com.calrovia.reading.dao.db.CommonWordAnswerLog;
import com.calrovia.reading.dao.implement.ServerDataDaoImpl;
import com.calrovia.reading.model.ket.TrainingCardData;
import com.calrovia.reading.model.ket.TrainingCardResponse;
import com.calrovia.reading.model.ket.TrainingExplain;
import com.calrovia.reading.model.ket.TrainingSentence;
import com.calrovia.reading.model.ket.TrainingWord;
import com.calrovia.reading.model.ket.TrainingWordDetail;
import com.calrovia.reading.model.ket.TrainingWordSentence;
import com.calrovia.reading.model.ket.TrainingWordTranslate;
import com.calrovia.reading.model.ket.TrainingWordTranslateResponse;
import com.calrovia.reading.model.quiz.QuizEntry;
import com.calrovia.reading.model.quiz.QuizTitle;
import com.calrovia.reading.model.quiz.QuizVoice;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Response;

public class KetCardActivity extends AppCompatActivity implements SoundControll {

    protected ViewPager viewPager;
    protected PagerAdapter pagerAdapter;
    /**
     * One inflated view per word, with the closing page as the last element, so after
     * setViewDataList this list is one longer than viewData.
     */
    protected List<View> viewList;
    protected List<QuizEntry> viewData;
    protected MediaPlayer mp;

    /**
     * Items of the current sound chain. playListPosition is the index of the next item to start
     * and is advanced before each start, so it is zero only while nothing of the list has begun.
     */
    protected List<String> playList;
    protected int playListPosition;
    /**
     * When true, a finished play list moves the pager on by one page; playSounds clears it first
     * so it acts once.
     */
    protected boolean soundCompleteAutoNext = false;

    protected String bgColor;

    /**
     * Four numbers per page from HQUtil.getRandomArray, filled in prepareQuizData.
     */
    protected Integer[][] quiz;

    /**
     * Per page, the pieces returned by QuizUtil.wordsForInmput for that word, in shuffled order.
     */
    protected List<List<String>> wordsList;
    protected String answerKey;
    protected Integer answerId;
    protected String answerType;

    /**
     * Keyed by word text, so two cards for the same word share the details of the later one.
     */
    protected Map<String, List<TrainingWordDetail>> detailList;//字典解释
    protected List<Integer> detailPositionList;// current detail index per page

    /**
     * Word base URL of the card data, prefixed to play list sounds that are neither built in nor
     * already URLs.
     */
    protected String baseAudioUrl;
    /**
     * Word base URL of the latest translation response, prefixed to tapped-word sounds.
     */
    private String baseUrl;
    private String lastWord;
    /**
     * Maps a page index to 1 once a translation request for that page has been sent.
     */
    private Map<Integer, Integer> translateState;
    /**
     * Maps a word, as written in a sentence, to its sound path; merged from every translation
     * response.
     */
    private Map<String, String> wordToMp3;
    /**
     * Maps a lower-case word to its translation, read by showTranslate.
     */
    private Map<String, String> wordToTranslate;
    /**
     * Maps sentence text to its word breakdown; showDetail uses a hit to decide whether a detail
     * gets tappable words.
     */
    private Map<String, TrainingWordSentence> allSentence;
    protected String jsonUrl;
    private TrainingCardData data;
    private RingProgressBar progressBar;
    private ProgressDialog progressDialog;
    /**
     * playPage is one fixed Runnable, so removeCallbacks can cancel the exact start posted by
     * soundForPage or onResume.
     */
    private final Handler handler = new Handler();
    private final Runnable playPage = () -> playSounds();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hide the window title.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Hide the status bar and other OS-level chrome
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        setContentView(R.layout.ket_card);

        viewPager = findViewById(R.id.quiz_viewpager);
        progressBar = findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.GONE);

        viewPager.setBackgroundColor(Color.WHITE);

        // The extras give the data URL and the answerKey, answerId and answerType that are passed
        // to every answer log.
        jsonUrl = getIntent().getStringExtra("url");
        answerKey = getIntent().getStringExtra("answerKey");
        answerType = getIntent().getStringExtra("answerType");
        answerId = getIntent().getIntExtra("answerId", 0);

        Button backBtn = findViewById(R.id.back_button);
        backBtn.setOnClickListener(v -> {
            finish();
        });

        HQUtil.initImg(this);
        translateState = new HashMap<>();
        wordToMp3 = new HashMap<>();
        wordToTranslate = new HashMap<>();
        allSentence = new HashMap<>();

        // Page views are built only after the response arrives, in dataLoaded.
        loadData(jsonUrl);
    }

    /**
     * The first page's sound is started directly, because the page change listener fires only on
     * later page changes.
     */
    private void initViews() {
        setViewDataList();
        actionForPosition(0);

        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return viewList.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The view is only detached; it stays in viewList, so the same object is added
                // again when the page is rebuilt.
                container.removeView(viewList.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                return viewForPosition(container, position);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes notifyDataSetChanged rebuild every page through
                // instantiateItem, which runs viewForPosition and its click wiring again.
                return POSITION_NONE;
            }

            public boolean isViewFromObject(View view, Object object) {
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
                actionForPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The closing page has index viewData.size(), so paging stops there; with 5 words the pager
     * goes no further than page 5.
     */
    protected void goToNextPage() {
        if (viewPager.getCurrentItem() < viewData.size())
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
    }

    /**
     * The closing page plays only the success sound. A word page logs one answer by position and
     * one by word before its sounds are queued.
     */
    protected void actionForPosition(int position) {
        View view = viewList.get(position);
        if (position >= viewData.size()) {
            playList = new ArrayList<>();
            playList.add(HQConst.SUCCESS);
            playListPosition = 0;
            playSounds();
        } else {
            QuizEntry entry = viewData.get(position);
            CommonAnswerLog.logAnswer(answerKey, answerId, answerType, position, 1);
            CommonWordAnswerLog.logAnswer(answerKey, answerId, answerType, entry.getWordId(), entry.getTitle().getEn(), 1);
            soundForPage(entry);
        }
    }

    protected View viewForPosition(ViewGroup container, int position) {
        View view = viewList.get(position);
        container.addView(view);
        // The closing page is returned with no card layout or listeners.
        if (position >= viewData.size())
            return view;
        QuizEntry entry = viewData.get(position);

        QuizUtil.layoutKetCard(container, position, this, view, entry, data.getImg_base_url());

        // Tapping the card replays the list from index 1, which after soundForPage skips the
        // prepended flip sound.
        view.setOnClickListener(v -> {
            playListPosition = 1;
            playSounds();
        });

        Button next = view.findViewById(R.id.btn_next);
        Button prev = view.findViewById(R.id.btn_prev);
        Button play = view.findViewById(R.id.btn_play);
        TextView page = view.findViewById(R.id.btn_page);
        TextView detail = view.findViewById(R.id.card_detail);

        next.setOnClickListener(v -> {
            switchDetail(position, true);
        });
        prev.setOnClickListener(v -> {
            switchDetail(position, false);
        });
        play.setOnClickListener(v -> {
            playDetail(position);
        });
        detail.setOnClickListener(v -> {
            playDetail(position);
        });

        // dataLoaded stores a list, possibly empty, for every word. With no details the paging
        // controls are hidden and the detail text gets no tap action.
        List<TrainingWordDetail> details = detailList.get(entry.getTitle().getEn());
        if (details.size() > 0) {
            TrainingWordDetail wordDetail = details.get(0);
            detail.setText(wordDetail.getPrefix() + wordDetail.getText());
            page.setText("1/" + details.size());
            next.setVisibility(View.VISIBLE);
            prev.setVisibility(View.VISIBLE);
            page.setVisibility(View.VISIBLE);
            play.setVisibility(View.VISIBLE);
        } else {
            detail.setText("");
            detail.setOnClickListener(null);
            page.setText("");
            next.setVisibility(View.INVISIBLE);
            prev.setVisibility(View.INVISIBLE);
            page.setVisibility(View.INVISIBLE);
            play.setVisibility(View.INVISIBLE);
        }

        // The shared dictionary popup is hidden whenever a page is built, and the page's word data
        // is then requested.
        showTranslate(null);
        loadTranslate(position);

        return view;
    }

    /**
     * Moves this page's detail index by one and wraps at both ends; with 3 details, next from 2
     * gives 0 and previous from 0 gives 2.
     */
    private void switchDetail(int position, boolean next) {
        View view = viewList.get(position);

        QuizEntry entry = viewData.get(position);
        List<TrainingWordDetail> details = detailList.get(entry.getTitle().getEn());
        Integer now = detailPositionList.get(position);
        now += next ? 1 : -1;
        if (now >= details.size())
            now = 0;
        if (now < 0)
            now = details.size() - 1;
        detailPositionList.set(position, now);

        showDetail(position);
    }

    private void loadTranslate(int position) {
        // The marker is stored before the request, so a page rebuilt while the request is pending,
        // or after it has failed, sends no second request.
        if (translateState.get(position) != null)
            return;
        translateState.put(position, 1);
        QuizEntry entry = viewData.get(position);

        new ServerDataDaoImpl().ket_word_data(this, entry.getWordId(), new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                // Parsing runs on the callback thread; only the view update is posted to the main
                // looper.
                final TrainingWordTranslateResponse ret = JSON.parseObject(response.body().string(), TrainingWordTranslateResponse.class);
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (ret.getData() != null)
                        KetCardActivity.this.translateLoaded(position, ret.getData());
                });
            }

            @Override
            public void failed(final IOException ex) {
                Log.d("test", ex.getMessage());
            }
        });
    }

    /**
     * Merges this word's sentences, word sounds and translations into the activity-wide maps, then
     * redraws the page so its current detail can gain tappable words.
     */
    private void translateLoaded(int position, TrainingWordTranslate data) {
        // The most recent response sets the base for every tapped-word sound.
        baseUrl = data.getWord_base_url();
        List<TrainingWordSentence> sentences = data.getSentences();
        for (TrainingWordSentence sentence : sentences) {
            allSentence.put(sentence.getSentence(), sentence);
            for (Map<String, String> map : sentence.getWords()) {
                wordToMp3.putAll(map);
            }
        }
        wordToTranslate.putAll(data.getTranslate());
        showDetail(position);
    }

    /**
     * The popup is always hidden first, so a null word or a word with no translation leaves it
     * hidden. The lookup is lower-cased, but the shown text keeps the tapped spelling.
     */
    private void showTranslate(String word) {
        TextView textView = findViewById(R.id.dictTextView);
        textView.setVisibility(View.INVISIBLE);
        if (word == null)
            return;
        String lowerWord = word.toLowerCase();
        if (wordToTranslate.get(lowerWord) != null) {
            textView.setVisibility(View.VISIBLE);
            textView.setOnClickListener(v -> {
                v.setVisibility(View.INVISIBLE);
            });
            textView.setText(word + " " + wordToTranslate.get(lowerWord));
        }
    }

    /**
     * Replaces the play list with the single sound of the page's current detail; playSounds
     * releases any player that is still running.
     */
    private void playDetail(int position) {
        playList = new ArrayList<>();
        QuizEntry entry = viewData.get(position);
        TrainingWordDetail detail = detailList.get(entry.getTitle().getEn()).get(detailPositionList.get(position));
        playList.add(detail.getSound());
        playListPosition = 0;
        playSounds();
    }

    /**
     * Redraws the counter and text for the page's current detail index, so index 0 of 4 shows 1/4.
     * A detail whose text is a known sentence is drawn with tappable words and loses its
     * play-on-tap listener; any other detail plays its sound when the whole text is tapped.
     */
    private void showDetail(int position) {
        View view = viewList.get(position);
        TextView page = view.findViewById(R.id.btn_page);
        TextView detail = view.findViewById(R.id.card_detail);

        QuizEntry entry = viewData.get(position);
        List<TrainingWordDetail> details = detailList.get(entry.getTitle().getEn());
        Integer now = detailPositionList.get(position);
        if (details != null && details.size() > now) {
            TrainingWordDetail wordDetail = details.get(now);
            TrainingWordSentence sentence = allSentence.get(wordDetail.getText());
            page.setText((now + 1) + "/" + details.size());
            String text = wordDetail.getPrefix() + wordDetail.getText();
            if (sentence == null) {
                detail.setOnClickListener(v -> {
                    playDetail(position);
                });
                detail.setText(text);
            } else {
                detail.setOnClickListener(null);
                textSpanSetting(sentence, detail, wordDetail.getPrefix().length(), text);
            }
        } else {
            page.setText("");
        }
    }

    protected void soundForPage(QuizEntry page) {
        // Stops and frees the current player before the new list is built, so sound from the
        // previous page ends as soon as the page changes.
        if (mp != null) {
            if (mp.isPlaying())
                mp.stop();
            mp.reset();
            mp.release();
            mp = null;
        }
        playList = null;
        playList = page.audioList();
        playList.add(0, HQConst.FLIP); // prepend the 'header' sound
        playListPosition = 0;
        // The 500 ms delay lets the flip sound start after the page change instead of during it;
        // a start still pending from an earlier page is dropped.
        handler.removeCallbacks(playPage);
        handler.postDelayed(playPage, 500);
    }

    /**
     * Inflates one card per word and adds the closing view last; an adapter that is already
     * attached is told to rebuild its pages.
     */
    protected void setViewDataList() {

        LayoutInflater inflater = this.getLayoutInflater();

        viewList = new ArrayList<View>();
        for (int i = 0; i < viewData.size(); i++) {
            View view = inflater.inflate(R.layout.ket_quiz_card, null);
            viewList.add(view);
        }

        View endView = inflater.inflate(R.layout.book_quiz_end, null);
        viewList.add(endView);

        if (viewPager.getAdapter() != null)
            viewPager.getAdapter().notifyDataSetChanged();
    }

    /*******************************************************************************
     ** Sound playing
     *******************************************************************************/

    protected void playSounds() {
        // The index is advanced before the start, so the completion listener and the error path
        // both go on with the following item.
        if (playList != null && playList.size() > playListPosition) {
            String sound = playList.get(playListPosition++);
            try {
                String file = HQConst.fileForSound(sound);
                // The player of the previous item, or of a list cut short by a tap, is released
                // first.
                if (mp != null)
                    mp.release();
                mp = new MediaPlayer();

                // A non-null asset path is opened from the app assets. A null path means a remote
                // sound, which is made absolute with baseAudioUrl unless it is already a URL, and
                // is read from the CacheManager copy when one exists.
                if (file == null) {
                    if (!HQUtil.isUrl(sound)) {
                        sound = baseAudioUrl + sound;
                    }
                    String cacheFile = CacheManager.cachePath(this, sound);
                    if (new File(cacheFile).isFile()) {
                        mp.setDataSource(cacheFile);
                    } else {
                        Uri url = Uri.parse(sound);
                        mp.setDataSource(this, url);
                    }
                } else {
                    AssetFileDescriptor afd = getAssets().openFd(file);
                    mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    afd.close();
                }
                mp.prepare();
                // prepare is synchronous, so start follows it directly; each completion calls
                // playSounds again for the next item.
                mp.setOnCompletionListener(player -> playSounds());
                mp.start();
            } catch (IOException e) {
                e.printStackTrace();
                // A sound that cannot be read is released and skipped, so the rest of the list
                // plays.
                mp.release();
                mp = null;
                playSounds();
            }
        } else {
            if (soundCompleteAutoNext) {
                soundCompleteAutoNext = false;
                goToNextPage();
            }
        }
    }

    /***********************************************************************************
     ** Screen orientation and layout
     ***********************************************************************************/

    @Override
    protected void onResume() {

        // The card screen always runs in landscape; the request is made only when another
        // orientation is set.
        if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        super.onResume();
        // A page sound whose start was dropped on pause is started again.
        if (playList != null && playListPosition == 0)
            handler.postDelayed(playPage, 500);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    /*******************************************************************************
     ** (END) Screen orientation and layout
     *******************************************************************************/

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels a pending page start and frees the player. playListPosition is kept, so onResume
        // restarts the list only if it had not begun.
        handler.removeCallbacks(playPage);

        if (mp != null) {
            if (mp.isPlaying())
                mp.stop();
            mp.reset();
            mp.release();
            mp = null;
        }

    }

    /**
     * Shows a progress dialog until the card data request ends. A response without data just
     * closes it, leaving the pager empty; a network failure also shows a toast with the error
     * message.
     */
    protected void loadData(String jsonUrl) {
        progressDialog = ProgressDialog.show(this, "", "正在加载...");
        new ServerDataDaoImpl().post(this, jsonUrl, new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                // Parsed on the callback thread; dataLoaded, which touches views, runs on the main
                // looper.
                final TrainingCardResponse ret = JSON.parseObject(response.body().string(), TrainingCardResponse.class);
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (ret.getData() != null)
                        KetCardActivity.this.dataLoaded(ret.getData());
                    else
                        progressDialog.dismiss();
                });
            }

            @Override
            public void failed(final IOException ex) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    progressDialog.dismiss();
                    Toast.makeText(KetCardActivity.this, "网络错误，请稍候重试\n" + ex.getMessage(), Toast.LENGTH_LONG).show();
                });
                Log.d("test", ex.getMessage());
            }
        });
    }

    /**
     * Each span reads the tapped range from the TextView selection, which LinkMovementMethod sets
     * to the touched span. The word then shows its translation and, when a sound is known for
     * exactly that spelling, plays it through SoundPlayer after stopping any earlier sound.
     */
    public ClickableSpan getClickableSpan() {
        return new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                TextView tv = (TextView) textView;
                int start = tv.getSelectionStart();
                int end = tv.getSelectionEnd();
                if (start != -1 && end != -1) {
                    String word = tv.getText().subSequence(start, end).toString();
                    Log.d("tapped on:", word + "/" + wordToMp3.get(word));
                    showTranslate(word);
                    String mp3 = wordToMp3.get(word);
                    if (mp3 == null)
                        return;
                    SoundPlayer.stop(KetCardActivity.this, KetCardActivity.this);
                    String sound = baseUrl + mp3;
                    SoundPlayer.play(KetCardActivity.this, sound, KetCardActivity.this);
                }
            }

            // Keeps tappable words black and without underline.
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.BLACK);
                ds.setUnderlineText(false);
            }
        };
    }

    /**
     * Splits the detail text into word spans starting after the prefix. The length of each key
     * advances the offset, so the keys joined in order must reproduce the sentence exactly. For
     * example, the prefix "Sentence:\n" (10 characters) with the words I, space and run, where the
     * space maps to "0", gives clickable ranges 10 to 11 and 12 to 15 and none for the space.
     */
    private void textSpanSetting(TrainingWordSentence sentence, TextView textView, int start, String text) {
        if (sentence.getWords() != null) {
            textView.setText(text, TextView.BufferType.SPANNABLE);
        } else {
            textView.setText(text);
            return;
        }

        Spannable spannable = (Spannable) textView.getText();
        for (Map<String, String> words : sentence.getWords()) {
            for (String word : words.keySet()) {
                int end = start + word.length();
                if (!"0".equalsIgnoreCase(words.get(word))) {
                    spannable.setSpan(getClickableSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                start = end;
            }
        }
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Builds one QuizEntry per word plus its detail list, definitions before sentences, with sound
     * URLs formed from their base URLs. Sorting viewDataList after assigning it to viewData
     * reorders that same list, so pages follow word order. detailPositionList holds only zeros at
     * that point and detailList is keyed by word, so the sort does not misalign either of them.
     */
    private void dataLoaded(TrainingCardData data) {
        progressDialog.dismiss();
        this.data = data;
        baseAudioUrl = data.getWord_base_url();
        List<QuizEntry> viewDataList = new ArrayList<>();
        Map<String, List<TrainingWordDetail>> detailList = new HashMap<>();
        List<Integer> detailPositionList = new ArrayList<>();
        for (TrainingWord trainingWord : data.getWords()) {
            QuizEntry quizData = new QuizEntry();
            quizData.setAutoFit(true);
            quizData.setImage(trainingWord.getImage());
            quizData.setWordId(trainingWord.getWord_id());

            QuizTitle title = new QuizTitle();
            title.setEn(trainingWord.getWord());
            quizData.setTitle(title);

            QuizVoice voice = new QuizVoice();
            voice.setEn(trainingWord.getSound());
            quizData.setVoice(voice);

            viewDataList.add(quizData);

            List<TrainingWordDetail> details = new ArrayList<>();
            if (data.getExplain().get(trainingWord.getWord_id()) != null) {
                for (TrainingExplain explain : data.getExplain().get(trainingWord.getWord_id())) {
                    TrainingWordDetail wordDetail = new TrainingWordDetail();
                    wordDetail.setSound(this.data.getExplain_base_url() + explain.getSound());
                    wordDetail.setPrefix("Definition:\n");
                    wordDetail.setText(explain.getWord_explain());
                    wordDetail.setWord(trainingWord.getWord());
                    details.add(wordDetail);
                }
            }
            if (data.getSentence().get(trainingWord.getWord_id()) != null) {
                for (TrainingSentence sentence : data.getSentence().get(trainingWord.getWord_id())) {
                    TrainingWordDetail wordDetail = new TrainingWordDetail();
                    wordDetail.setSound(this.data.getSentence_base_url() + sentence.getSound());
                    wordDetail.setText(sentence.getSentence());
                    wordDetail.setPrefix("Sentence:\n");
                    wordDetail.setWord(trainingWord.getWord());
                    details.add(wordDetail);
                }
            }
            detailList.put(trainingWord.getWord(), details);
            detailPositionList.add(0);
        }
        this.detailList = detailList;
        this.detailPositionList = detailPositionList;

        this.viewData = viewDataList;

        // compareTo is case-sensitive, so capitalised words come first; "Zoo" sorts before
        // "apple".
        Collections.sort(viewDataList, new Comparator<QuizEntry>() {
            public int compare(QuizEntry p1, QuizEntry p2) {
                return p1.getTitle().getEn().compareTo(p2.getTitle().getEn());
            }
        });

        // Both steps read the sorted viewData, so they must run after the sort.
        prepareQuizData();
        initViews();
    }

    /**
     * For each page, quiz gets HQUtil's four numbers and wordsList gets the word's pieces
     * reshuffled by repeatedly removing a random element. For example, pieces [a,b,c] with picks
     * 1, 1 and 0 give [b,c,a].
     */
    protected void prepareQuizData() {
        wordsList = new ArrayList<>(viewData.size());
        List<Integer> wordIndexList = new ArrayList<>(viewData.size());
        for (int i = 0; i < viewData.size(); i++) {
            wordIndexList.add(i);
        }
        quiz = new Integer[viewData.size()][4];
        for (int i = 0; i < viewData.size(); i++) {
            quiz[i] = HQUtil.getRandomArray(4, viewData.size(), i);
            List<String> words = QuizUtil.wordsForInmput(viewData.get(i).getTitle().getEn(), 8);
            List<String> newArray = new ArrayList<>();
            while (words.size() > 0) {
                int position = new Random().nextInt(words.size());
                newArray.add(words.get(position));
                words.remove(position);
            }
            wordsList.add(newArray);
        }
        System.out.println(wordsList);
    }


    /**
     * SoundPlayer callbacks for tapped-word sounds; none of them touch the page play list.
     */
    @Override
    public void soundStoped(boolean allStop) {

    }

    @Override
    public void listDone() {

    }

    @Override
    public void soundNoneToPlay() {

    }

    @Override
    public void soundSarted() {

    }
}

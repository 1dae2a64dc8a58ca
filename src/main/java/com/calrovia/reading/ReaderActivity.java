/*
 * Android reader screen that fetches a book's page data from the server, pre-downloads the files
 * it lists, then shows one page at a time with tappable words, per-word translation, resizable
 * text and audio. Control runs onCreate → loadBookData → preDownloadBook → processDownloadTask →
 * progress → showPage(0), and each showPage rebuilds playList and starts playback through
 * SoundPlayer. In mode 0 the user pages by hand and taps words to hear them. In mode 1 the
 * SoundPlayer callback listDone chains replays and page turns using the interval and repeat
 * settings. The lifecycle methods and listDone share shouldStop and stepSkipped, so playback halts
 * in the background and resumes the skipped step on return.
 */
package com.calrovia.reading;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.calrovia.reading.common.CacheManager;
import com.calrovia.reading.common.DeviceInfo;
import com.calrovia.reading.common.DownloadProgress;
import com.calrovia.reading.common.DownloadQuiz;
import com.calrovia.reading.common.HQUtil;
import com.calrovia.reading.common.PageUtil;
import com.calrovia.reading.common.SoundControll;
import com.calrovia.reading.common.SoundPlayer;
import com.calrovia.reading.dao.DuduConfig;
import com.calrovia.reading.dao.HttpClient;
import com.calrovia.reading.dao.implement.ServerDataDaoImpl;
import com.calrovia.reading.model.page.PageData;
import com.calrovia.reading.model.page.PageItem;
import com.calrovia.reading.model.page.PageText;
import com.calrovia.reading.model.server.DuduRazListEntry;
import com.calrovia.reading.model.server.DuduWordTranslate;
import com.sevenheaven.segmentcontrol.SegmentControl;
import com.travijuu.numberpicker.library.Enums.ActionEnum;
import com.travijuu.numberpicker.library.Interface.ValueChangedListener;
import com.travijuu.numberpicker.library.NumberPicker;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Response;

/**
 * The activity passes itself as the listener both to DownloadQuiz.start, which calls progress, and
 * to SoundPlayer.play, which calls soundSarted, soundStoped, soundNoneToPlay and listDone.
 */
public class ReaderActivity extends AppBaseActivity implements DownloadProgress, SoundControll {
    /**
     * Pixel limits set from the screen height in onCreate; fontChange uses them only to decide
     * when to disable the font buttons.
     */
    private int minFontSize;
    private int maxFontSize;
    private int stepSize;
    private DuduRazListEntry entry;

    /**
     * case of 0: 单词跟读模式
     * case of 1: 听课文模式
     */
    private int readerMode; //单词跟读模式 or 听课文模式

    /**
     * Absolute audio URLs for the current page, rebuilt by playSoundLists on every showPage;
     * playSounds always plays the whole list.
     */
    protected List<String> playList;

    /**
     * 跟读模式使用
     */
    protected Map<String,String> wordToMp3;

    /**
     * Lower-case word to translation; empty until loadTranslate's response replaces it, and
     * showTranslate looks words up with a lower-cased key.
     */
    protected Map<String,String> wordToTranslate;

    /**
     * Set from the loaded book on the HTTP callback thread before the main-thread post; prefixed
     * to task paths and to word mp3 paths.
     */
    private String baseUrl;
    protected PageData pageData;

    /**
     * De-duplicated absolute download URLs built by preDownloadBook and handed to DownloadQuiz.
     */
    List<String> tasks;

    /**
     * True while the main text shows the page's translation instead of its text blocks; showPage
     * resets it.
     */
    private boolean isShowingCN;

    private RingProgressBar mRingProgressBar;

    private ProgressDialog progressDialog;

    /**
     * 听课文模式使用 真正朗读使用
     */
    private int repeatTimes = 2;   // 一页重复读的次数

    /**
     * Both are the stored picker value times 500, e.g. a value of 4 gives 2000 ms.
     */
    private int repeatIntervalMs = 2000;
    private int pageIntervalMs = 2000;

    //播放倍率
    private int playRateIndex = 2;
    private float[] playRates = {0.5f, 0.75f, 1.0f, 1.25f, 1.5f};

    /**
     * Raw picker values, persisted through DuduConfig and turned into milliseconds as value * 500.
     */
    private int numRepeatIndex = 0;
    private int numPageIndex = 0;

    protected Button playBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.reader);
        DisplayMetrics screenSize = DeviceInfo.getScreenMetriics(this);

        minFontSize = screenSize.heightPixels / 10;
        maxFontSize = screenSize.heightPixels / 2;
        // Example: a height of 1920 px gives min 192, max 960, and a step of 64 that is clamped to
        // 10.
        stepSize = screenSize.heightPixels / 30;
        if (stepSize < 2) stepSize = 2;
        if (stepSize > 10) stepSize = 10;

        mRingProgressBar = findViewById(R.id.progress_bar);
        mRingProgressBar.setVisibility(View.INVISIBLE);
        playList = new ArrayList<>();
        wordToTranslate = new HashMap<>();

        findViewById(R.id.back_button).setOnClickListener(v -> finish());

        TextView tv = findViewById(R.id.mainTextView);
        // Every layout pass re-centres the text vertically, so a font change or page change is
        // centred again.
        tv.getViewTreeObserver().addOnGlobalLayoutListener(() -> textViewChanged());

        // A size saved by an earlier fontChange wins; zero or less means none was saved, and a
        // quarter of the screen height is used, e.g. 480 px on a 1920 px screen.
        int initSize = DuduConfig.textSize(this);
        if (initSize > 0) tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, initSize);
        else tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenSize.heightPixels / 4); // 1/4高度

        findViewById(R.id.fontUp).setOnClickListener(v -> fontChange(true));
        findViewById(R.id.fontDown).setOnClickListener(v -> fontChange(false));

        Button tranBtn = findViewById(R.id.tranBtn);
        tranBtn.setOnClickListener(v -> switchTranslate());
        // Translation and paging buttons start dimmed and disabled; showPage enables them to suit
        // each page.
        tranBtn.setAlpha(0.2f);
        tranBtn.setEnabled(false);

        Button nextBtn = findViewById(R.id.pageNext);
        nextBtn.setOnClickListener(v -> nextPage());

        Button setting = findViewById(R.id.setting);
        setting.setOnClickListener(v -> showSetting());
        setting.setVisibility(View.GONE);

        View flow_setting = findViewById(R.id.flow_setting);
        flow_setting.setVisibility(View.GONE);

        Button preBtn = findViewById(R.id.pagePrev);
        preBtn.setOnClickListener(v -> prevPage());
        preBtn.setAlpha(0.2f);
        preBtn.setEnabled(false);

        nextBtn.setAlpha(0.2f);
        nextBtn.setEnabled(false);

        //横向选择器
        mSegmentHorzontal = findViewById(R.id.segment_control);
        mSegmentHorzontal.setOnSegmentControlClickListener(index -> switchReaderMode(index));

        // The default of -1 separates a stored index 0 from no stored value; no value falls back
        // to index 2, i.e. 1.0x.
        playRateIndex = DuduConfig.getInteger(this, "playRateIndex", -1);
        if (playRateIndex < 0) playRateIndex = 2;

        // The stored value, default 1, replaces the field initializer of 2.
        repeatTimes = DuduConfig.getInteger(this, "repeatTimes", 1);
        numPageIndex = DuduConfig.getInteger(this, "numPageIndex");
        numRepeatIndex = DuduConfig.getInteger(this, "numRepeatIndex");
        pageIntervalMs = numPageIndex * 500;
        repeatIntervalMs = numRepeatIndex * 500;

        //其他设置，rate等
        SoundPlayer.setRate(1.0f);

        // The play button stays hidden until a page with audio is shown in mode 0.
        playBtn = findViewById(R.id.playBtn);
        playBtn.setOnClickListener(v -> playSounds());
        playBtn.setVisibility(View.INVISIBLE);

        // The list entry arrives as JSON in the "json" extra; its getJson() is the address
        // loadBookData fetches.
        String json = this.getIntent().getStringExtra("json");
        entry = JSON.parseObject(json, DuduRazListEntry.class);
        loadBookData();
    }

    /**
     * Index comes from the top segment control. Mode 0 shows manual paging and plays at 1.0x. Mode
     * 1 hides paging and shows settings, applies the chosen rate and starts playback, whose
     * listDone callbacks then drive the repeat and page-turn loop. Other indexes only store
     * readerMode.
     */
    private void switchReaderMode(int index){
        readerMode = index;

        Button nextBtn = findViewById(R.id.pageNext);
        Button preBtn = findViewById(R.id.pagePrev);
        Button setting = findViewById(R.id.setting);

        if (0 == index) {
            nextBtn.setVisibility(View.VISIBLE);
            preBtn.setVisibility(View.VISIBLE);
            setting.setVisibility(View.GONE);

            if (playList.size() > 0) {
                playBtn.setVisibility(View.VISIBLE);
            }
            SoundPlayer.setRate(1.0f);
        } else if (1 == index) {
            setting.setVisibility(View.VISIBLE);
            nextBtn.setVisibility(View.GONE);
            preBtn.setVisibility(View.GONE);
            playBtn.setVisibility(View.GONE);

            // playSounds stops when SoundPlayer reports playing and plays otherwise, so the stop
            // comes first for the call below.
            SoundPlayer.stop(this, null);
            SoundPlayer.setRate(playRates[playRateIndex]);
            playSounds();
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        // The flag is cleared here so that listDone can chain pages again once the screen is back
        // in front. A page turn or replay that fell due while paused is posted again.
        shouldStop = false;
        if (stepSkipped) {
            stepSkipped = false;
            listDone();
        }
    }

    /**
     * Set by onPause and onStop, cleared in onResume. listDone and its delayed runnables check it,
     * and a runnable that finds it set records stepSkipped so onResume can run the step again.
     */
    private boolean shouldStop;
    private boolean stepSkipped;

    //切换到后台后，就立即停止播放
    @Override
    protected void onPause(){
        // Each call resets the player rate to 1.0; mode 1 applies playRates again only in
        // switchReaderMode or when the rate selector is used.
        super.onPause();
        shouldStop = true;
        SoundPlayer.stop(this,null);
        SoundPlayer.setRate(1.0f);
    }

    @Override
    protected void onStop(){
        super.onStop();
        shouldStop = true;
        SoundPlayer.stop(this,null);
        SoundPlayer.setRate(1.0f);
    }

    protected SegmentControl mSegmentHorzontal;

    /**
     * Shows the settings overlay; tapping the overlay itself hides it. Listeners are re-attached
     * each time it opens, and every change is saved at once. The rate takes effect immediately,
     * repeatTimes on the next listDone, and the intervals on the next delayed step.
     */
    private void showSetting(){
        View flow_setting = findViewById(R.id.flow_setting);
        flow_setting.setVisibility(View.VISIBLE);
        flow_setting.setOnClickListener(v -> v.setVisibility(View.GONE));

        SegmentControl rateSelector = findViewById(R.id.rate_selector);
        rateSelector.setSelectedIndex(playRateIndex);
        rateSelector.setOnSegmentControlClickListener(index -> {
            playRateIndex = index;
            DuduConfig.putInteger(this, "playRateIndex",playRateIndex);
            SoundPlayer.setRate(playRates[playRateIndex]);
        });

        NumberPicker play = findViewById(R.id.number_picker_play);
        play.setValue(repeatTimes);
        play.setValueChangedListener(new ValueChangedListener() {
            @Override
            public void valueChanged(int value, ActionEnum action) {
                // listDone compares this count with curRepeatTimes to choose between replaying and
                // turning the page.
                ReaderActivity.this.repeatTimes = value;
                DuduConfig.putInteger(ReaderActivity.this, "repeatTimes", value);
            }
        });

        NumberPicker page = findViewById(R.id.number_picker_page);
        page.setValue(numPageIndex);
        page.setValueChangedListener(new ValueChangedListener() {
            @Override
            public void valueChanged(int value, ActionEnum action) {
                ReaderActivity.this.numPageIndex = value;
                ReaderActivity.this.pageIntervalMs = value * 500;
                DuduConfig.putInteger(ReaderActivity.this, "numPageIndex", value);
                updateShowTextPage();
            }
        });
        // Fills both labels with the current values before any change is made.
        updateShowTextPage();

        final TextView repeatValue = findViewById(R.id.value_repeat);
        repeatValue.setText("");

        NumberPicker repeat = findViewById(R.id.number_picker_repeat);
        repeat.setValue(numRepeatIndex);
        repeat.setValueChangedListener(new ValueChangedListener() {
            @Override
            public void valueChanged(int value, ActionEnum action) {
                ReaderActivity.this.numRepeatIndex = value;
                ReaderActivity.this.repeatIntervalMs = value * 500;
                DuduConfig.putInteger(ReaderActivity.this, "numRepeatIndex", value);
                updateShowTextRepeat();
            }
        });
        updateShowTextRepeat();
    }

    private void updateShowTextPage(){
        ((TextView) findViewById(R.id.value_page)).setText(String.format("%.1f秒", numPageIndex * 500 * 1f / 1000f));
    }

    private void updateShowTextRepeat(){
        ((TextView) findViewById(R.id.value_repeat)).setText(String.format("%.1f秒", numRepeatIndex * 500 * 1f / 1000f));
    }

    /**
     * Centres the text with a top margin. Example: a scroller 1000 px high with 40 px padding top
     * and bottom leaves 920; text 520 px high gets a margin of 200. Text taller than the space
     * gets 0, so it scrolls from the top.
     */
    private void textViewChanged(){
        //重排版后，调整文字位置，使之居中
        ScrollView sv = findViewById(R.id.textScroller);
        TextView mainText = findViewById(R.id.mainTextView);
        int height = sv.getHeight();
        int textHeight = mainText.getHeight();
        height = height - sv.getPaddingBottom() - sv.getPaddingTop();
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)mainText.getLayoutParams();
        int oldMargin = layoutParams.topMargin;
        if (textHeight < height) {
            layoutParams.topMargin = (height - textHeight)/2;
        }else{
            layoutParams.topMargin = 0;
        }
        // Only a new margin asks for another layout pass; asking every time re-ran this listener
        // without end.
        if (layoutParams.topMargin != oldMargin) {
            mainText.setLayoutParams(layoutParams);
        }
    }

    /**
     * Ignored until the book has loaded. Both buttons are re-enabled first, then one is disabled
     * if the new size reaches a limit. Above twice minFontSize the step is 10 percent of the size,
     * otherwise 2 px: with min 192, 480 grows to 528 while 300 grows to 302.
     */
    private void fontChange(boolean inc) {
        if (pageData == null){
            return;
        }
        Button fontUpBtn = findViewById(R.id.fontUp);
        Button fontDownBtn = findViewById(R.id.fontDown);

        fontUpBtn.setEnabled(true);
        fontDownBtn.setEnabled(true);
        fontUpBtn.setAlpha(1.0f);
        fontDownBtn.setAlpha(1.0f);

        TextView mainText = findViewById(R.id.mainTextView);
        float fontSize = mainText.getTextSize();
        if(fontSize > minFontSize * 2) {
            // The compound assignment narrows the double result back to float.
            fontSize += fontSize * 0.1 * (inc?1:-1);
        }else{
            fontSize += 2 * (inc?1:-1);
        }
        // Only the buttons react to the limits; the stepped size is still saved and applied even
        // when it lands past a limit.
        if (fontSize <= minFontSize) {
            fontDownBtn.setAlpha(0.2f);
            fontDownBtn.setEnabled(false);
        }
        if (fontSize >= maxFontSize) {
            fontUpBtn.setAlpha(0.2f);
            fontUpBtn.setEnabled(false);
        }
        DuduConfig.updateTextSize(this, (int) fontSize);
        mainText.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontSize);
    }

    /**
     * Reachable only when showPage has enabled the button, i.e. the page has a non-empty
     * translation. Going back calls layoutPageText, which also rebuilds the word spans that plain
     * setText of the translation removes.
     */
    private void switchTranslate(){
        PageItem pageItem = this.pageData.getPages().get(curPage);
        TextView tv = findViewById(R.id.mainTextView);
        if (isShowingCN){
            layoutPageText(pageItem);
        }else{
            tv.setText(pageItem.getTranslate());
        }
        isShowingCN = !isShowingCN;
    }

    /**
     * curPage indexes pageData.getPages(); curRepeatTimes counts plays of the current page,
     * incremented in playSounds and reset in nextPage.
     */
    private int curPage;
    private int curRepeatTimes;
    /**
     * In mode 1, running past the last page wraps to page 0, so listening loops over the book. In
     * mode 0 the next button is disabled on the last page, and going past the end shows nothing.
     */
    private void nextPage(){
        curPage++;
        curRepeatTimes = 0;
        if (curPage >= this.pageData.getPages().size()){
            //repeat
            if (1 == readerMode) {
                curPage = 0;
                showPage(curPage);
            }
        }else{
            showPage(curPage);
        }
    }

    private void prevPage(){
        curPage--;
        showPage(curPage);
    }

    /**
     * Order matters: buttons, translate button, text and spans, the word-audio map, then stop the
     * old audio before playSoundLists starts this page's list, the "3 / 12" style indicator, and
     * finally hiding any open dictionary popup. On a one-page book both paging buttons end
     * disabled.
     */
    private void showPage(int index){
        isShowingCN = false;
        Button nextBtn = findViewById(R.id.pageNext);
        Button preBtn = findViewById(R.id.pagePrev);
        nextBtn.setEnabled(true);
        nextBtn.setAlpha(1.0f);
        preBtn.setEnabled(true);
        preBtn.setAlpha(1.0f);
        if (0 == index){
            preBtn.setAlpha(0.2f);
            preBtn.setEnabled(false);
        }
        if (index >= (pageData.getPages().size() - 1)){
            nextBtn.setAlpha(0.2f);
            nextBtn.setEnabled(false);
        }
        PageItem pageItem = this.pageData.getPages().get(index);

        //control translate button
        Button tranBtn = findViewById(R.id.tranBtn);
        if (pageItem.getTranslate() == null || pageItem.getTranslate().length()<=0){
            tranBtn.setAlpha(0.2f);
            tranBtn.setEnabled(false);
        } else {
            tranBtn.setAlpha(1.0f);
            tranBtn.setEnabled(true);
        }
        //show page text
        layoutPageText(pageItem);
        // Rebuilt per page because the click spans look tapped words up in this map.
        wordToMp3 = PageUtil.wordsToMp3(pageItem.getTexts());
        //audio
        SoundPlayer.stop(this, null);
        playSoundLists(pageItem);
        //indecator
        ((TextView) findViewById(R.id.indicator)).setText((index + 1) + " / " + this.pageData.getPages().size());

        showTranslate(null);
    }

    private void textSpanSetting(PageItem pageItem) {

        TextView textView = findViewById(R.id.mainTextView);
        // The spans go on the joined text that layoutPageText shows, where each block starts after
        // the previous one and its "\n". Within a block sBegin is a running offset. Each word key's
        // length is added to it in iteration order, so the keys of pageText.getWords(), laid end to
        // end, must match the character positions of the text. A word whose value is "0" gets no
        // click span, but its length still moves the offset.
        textView.setText(textView.getText(), TextView.BufferType.SPANNABLE);
        // The cast holds because the text was just set with BufferType.SPANNABLE.
        Spannable spannableText = (Spannable) textView.getText();
        int blockStart = 0;
        for (PageText pageText : pageItem.getTexts()) {
            int sBegin = blockStart;
            int sEnd;
            // The +1 covers the "\n" that layoutPageText puts between blocks: after "Hi there" (8
            // chars) the next block starts at 9.
            blockStart += pageText.getText().length() + 1;

            //单词设置点击事件
            if (pageText.getWords() != null){
                for (Map<String, String> map : pageText.getWords()) {
                    Set<String> set = map.keySet();
                    for (String k : set) {
                        sEnd = sBegin + k.length();
                        // A null value also gets a span, since "0".equalsIgnoreCase(null) is
                        // false.
                        if (!"0".equalsIgnoreCase(map.get(k))) {
                            spannableText.setSpan(getClickableSpan(), sBegin, sEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        sBegin = sEnd;
                    }
                }
                // LinkMovementMethod is what routes taps to the ClickableSpans; it is set whenever
                // a block has a word list.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }


    /**
     * Entries without a non-empty "file" are skipped; absolute URLs are kept and relative ones are
     * prefixed with the book's base URL. Playback starts at once when the list is non-empty, and
     * the play button is shown only in mode 0.
     */
    private void playSoundLists(PageItem pageItem) {

        playList.clear();

        for (Map<String,String> autoSounds : pageItem.getAutoSounds()) {
            if (autoSounds.get("file") != null && autoSounds.get("file").length()>0) {
                String f = autoSounds.get("file");
                if (HQUtil.isUrl(f)){
                    playList.add(f);
                } else {
                    playList.add(pageData.getBaseUrl() + f);
                }
            }
        }

        //添加朗读
        if (playList.size() > 0){
            if (readerMode == 0) {
                playBtn.setVisibility(View.VISIBLE);
            }
            playSounds();
        }
    }

    /**
     * Blocks are joined with "\n" between them and none before the first; textSpanSetting depends
     * on this exact layout to place its offsets.
     */
    private void layoutPageText(PageItem pageItem){
        List<PageText> texts = pageItem.getTexts();
        StringBuilder sb = new StringBuilder();
        for (PageText pt : texts){
            if (sb.length() > 0){
                sb.append("\n");
            }
            sb.append(pt.getText());
        }
        String fullText = sb.toString();
        TextView tv = findViewById(R.id.mainTextView);
        tv.setText(fullText);
        textSpanSetting(pageItem);

        ScrollView sv = findViewById(R.id.textScroller);
    }

    /**
     * Parses the book on the HTTP callback thread, then assigns pageData, starts downloads and
     * requests translations on the main thread. Translations are fetched only for a positive
     * huibenId. On failure a toast shows the error message and nothing is retried.
     */
    protected void loadBookData() {
        ServerDataDaoImpl dataDao = new ServerDataDaoImpl();
        dataDao.getUrl(this, entry.getJson(), new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                String json = response.body().string();
                PageData book = JSON.parseObject(json, PageData.class);
                baseUrl = book.getBaseUrl();
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(() -> {
                    pageData = book;
                    preDownloadBook();
                    if (book.getHuibenId()!= null && book.getHuibenId() > 0) {
                        loadTranslate(book.getHuibenId());
                    }
                });
            }

            @Override
            public void failed(IOException e) {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(() -> Toast.makeText(ReaderActivity.this, "网络错误，请稍候重试\n" + e.getMessage(), Toast.LENGTH_LONG).show());
            }
        });
    }

    /**
     * Shows the ring at 1 percent, then builds the unique set of absolute URLs and counts those
     * not yet cached. Fewer than 5 uncached, or no valid zip URL, downloads the files directly.
     * Otherwise a dialog is shown while the zip is fetched and unpacked into the cache, and the
     * per-file downloads follow. Example: 12 uncached with a valid zip takes the zip path; 4
     * uncached goes direct.
     */
    protected void preDownloadBook() {
        mRingProgressBar.setVisibility(View.VISIBLE);
        mRingProgressBar.setProgress(1);

        List<String> tasks = pageData.getTasks();
        Set<String> realTasks = new HashSet<>();
        int count = 0;
        for (String task : tasks) {
            // Paths that do not form a valid URL after prefixing are left out of the task list.
            String url = baseUrl + task;
            if (HQUtil.isUrl(url)) {
                realTasks.add(url);
                if (!CacheManager.isUrlCached(this, url)) {
                    count++;
                }
            }
        }


        this.tasks = new ArrayList<>();
        this.tasks.addAll(realTasks);

        int threshold = 5;
        if (count < threshold || !HQUtil.isUrl(pageData.getZipUrl())) {
            processDownloadTask();
        } else {
            //show progress dialog
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("下载中，请稍候...");
            // Pressing Close does not cancel anything. It goes on to the per-file downloads while
            // the zip request is still running; the zip's answer then finds the dialog gone.
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "关闭",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            processDownloadTask();
                        }
                    });
            // Not cancelable, so back or an outside tap cannot dismiss it; only Close or
            // processDownloadTask does.
            progressDialog.setCancelable(false);
            progressDialog.show();
            HttpClient.getInstance(this).get(pageData.getZipUrl(), new HttpClient.MyCallback() {
                @Override
                public void success(Response response) throws IOException {
                    InputStream is = response.body().byteStream();
                    try {
                        // An unzip error is only logged; the per-file downloads still run
                        // afterwards.
                        CacheManager.processZip(ReaderActivity.this, is, pageData.getBaseUrl(), pageData.getZipUrl());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Both outcomes are posted to the main looper because processDownloadTask
                    // touches the dialog and the views.
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(() -> processDownloadTask());
                }

                @Override
                public void failed(IOException e) {
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(() -> processDownloadTask());
                }
            });
        }
    }

    /**
     * Dismisses the zip dialog if one was shown, then downloads the task list. Progress is
     * reported through progress(). Once the dialog is gone, a second call does nothing.
     */
    private void processDownloadTask() {
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) return;
            progressDialog.dismiss();
        }
        DownloadQuiz download = new DownloadQuiz();
        download.addTasks(tasks);
        download.start(this, this);
    }

    @Override
    public void progress(int total, int success, int fail) {
        // Integer percent: 7 of 20 gives 35. All succeeded shows page 0; all finished with some
        // failures shows a toast with the success count and still shows page 0; otherwise the ring
        // stays visible.
        mRingProgressBar.setProgress(success * 100 / total);

        if (success == total) {
            mRingProgressBar.setVisibility(View.INVISIBLE);
            showPage(0);
        }else if(fail + success == total){
            mRingProgressBar.setVisibility(View.INVISIBLE);
            Toast.makeText(this, "下载异常 "+success, Toast.LENGTH_SHORT).show();
            showPage(0);
        }else{
            mRingProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The counter rises only when a play starts. With repeatTimes 2, the first play makes it 1 and
     * listDone schedules a replay; the second makes it 2 and listDone schedules nextPage.
     */
    protected void playSounds(){
        if (SoundPlayer.isPlaying()) {
            SoundPlayer.stop(this, null);
        } else {
            curRepeatTimes++;
            SoundPlayer.play(this, playList, this);
        }
    }

    @Override
    public void soundStoped(boolean playCompleted) {
        playBtn.setBackgroundResource(R.drawable.play_btn);
    }

    /**
     * 听课文设计逻辑
     * 播放完一次之后，就决定是下一页，还是等待间隔之后重复播放
     */
    @Override
    public void listDone() {
        // In mode 0 nothing follows the end of a list. The delayed runnables check shouldStop
        // again when they run, because the screen can be paused during the delay; the no-argument
        // Handler posts to the calling thread's looper.
        playBtn.setBackgroundResource(R.drawable.play_btn);
        if (shouldStop) {
            return;
        }

        if (readerMode == 1) {
            if (curRepeatTimes >= repeatTimes){
                new Handler().postDelayed(() -> {
                    if (shouldStop) stepSkipped = true;
                    else nextPage();
                }, pageIntervalMs);
            }else{
                new Handler().postDelayed(() -> {
                    if (shouldStop) stepSkipped = true;
                    else playSounds();
                }, repeatIntervalMs);
            }
        }
    }

    @Override
    public void soundSarted() {
        playBtn.setBackgroundResource(R.drawable.pause_btn);
    }

    @Override
    public void soundNoneToPlay() {
        playBtn.setBackgroundResource(R.drawable.play_btn);
    }

    /**
     * A new span per word. onClick reads the tapped word from the TextView selection that
     * LinkMovementMethod sets to the span range, and returns when there is none.
     */
    public ClickableSpan getClickableSpan() {
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                TextView tv = (TextView) widget;
                int s = tv.getSelectionStart();
                int e = tv.getSelectionEnd();
                if (s == -1 || e == -1){
                    return;
                }
                CharSequence subsequence = tv.getText().subSequence(s, e);
                String word = subsequence.toString();
                Log.d("tapped on:", word +"/" + wordToMp3.get(word));

                // The translation popup works in both modes; word audio plays only in mode 0 and
                // only when the exact word text has an mp3 entry.
                showTranslate(word);

                String wordUrl = wordToMp3.get(word);
                if (wordUrl == null) {
                    return;
                }
                if (1 == readerMode){
                    return;
                }

                // Stops whatever is playing, such as the page list, before the single word's audio
                // starts.
                SoundPlayer.stop(ReaderActivity.this, ReaderActivity.this);
                wordUrl = baseUrl + wordUrl;
                SoundPlayer.play(ReaderActivity.this, wordUrl, ReaderActivity.this);
            }

            @Override
            public void updateDrawState(TextPaint ds) {// override updateDrawState
                // Black without underline, so tappable words look like the rest of the text.
                ds.setColor(Color.BLACK);
                ds.setUnderlineText(false); // set to false to remove underline
            }
        };
    }

    /**
     * On success the map is replaced on the main thread; on failure nothing happens, and
     * showTranslate keeps finding no entry in the old map.
     */
    private void loadTranslate(int huibenId) {
        ServerDataDaoImpl dataDao = new ServerDataDaoImpl();
        dataDao.wordsTranslate(huibenId, this, new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                String json = response.body().string();
                DuduWordTranslate translate = JSON.parseObject(json, DuduWordTranslate.class);
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(() -> {
                    wordToTranslate = translate.getData().getTran();
                });
            }

            @Override
            public void failed(IOException e) {
            }
        });
    }

    /**
     * Always hides the popup first; showPage passes null just to hide it. A word with a
     * translation shows "word translation", and tapping the popup hides it. view and tv are the
     * same view, because findViewById also matches the view's own id.
     */
    private void showTranslate(String word){
        View view = findViewById(R.id.dictTextView);
        view.setVisibility(View.INVISIBLE);
        if (word == null){
            return;
        }
        String key = word.toLowerCase();
        if (wordToTranslate.get(key) != null) {
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(v -> v.setVisibility(View.INVISIBLE));
            String content = word + " " + wordToTranslate.get(key);
            TextView tv = view.findViewById(R.id.dictTextView);
            tv.setText(content);
        }
    }
}

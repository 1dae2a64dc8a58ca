/*
 * Runs a full-screen quiz. It loads a question set from one of three sources, downloads every
 * question and answer sound, then shows one pager page per question plus a closing page. Data
 * flows from the loader to initBookView, which sets baseUrl, answerOnce and viewData, then to
 * downloadResources, progress and showQuestion. Pages are laid out lazily in instantiateItem from
 * the screen size stored in width and height. Taps on answers log results and play feedback
 * sounds, and listDone turns the pending soundCompleteAutoNext flag into a page change.
 */
package com.calrovia.reading;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.calrovia.reading.common.DeviceInfo;
import com.calrovia.reading.common.DownloadProgress;
import com.calrovia.reading.common.DownloadQuiz;
import com.calrovia.reading.common.HQConst;
import com.calrovia.reading.common.HQImageView;
import com.calrovia.reading.common.HQUtil;
import com.calrovia.reading.common.PageUtil;
import com.calrovia.reading.common.SoundControll;
import com.calrovia.reading.common.SoundPlayer;
import com.calrovia.reading.common.StrokeTextView;
import com.calrovia.reading.dao.HttpClient;
import com.calrovia.reading.dao.db.CommonAnswerLog;
import com.calrovia.reading.dao.db.CommonWordAnswerLog;
import com.calrovia.reading.dao.db.QuestionAnswerLog;
import com.calrovia.reading.dao.implement.ServerDataDaoImpl;
import com.calrovia.reading.model.ket.TrainingConvert;
import com.calrovia.reading.model.ket.TrainingQuizExplainResponse;
import com.calrovia.reading.model.ket.TrainingQuizSentenceResponse;
import com.calrovia.reading.model.page.PageData;
import com.calrovia.reading.model.question.QuizAnswer;
import com.calrovia.reading.model.question.QuizQuestionEntry;
import com.calrovia.reading.model.question.QuizQuestionModel;
import com.calrovia.reading.model.question.QuizQuestionOption;
import com.calrovia.reading.model.question.QuizQuickCheck;
import com.calrovia.reading.model.server.DuduQuestion;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Response;

public class QuestionActivity extends AppCompatActivity implements SoundControll, DownloadProgress {

    private String bgColor;
    private String book=null;
    private ViewPager viewPager;
    private RingProgressBar mRingProgressBar;
    /**
     * One inflated page per question followed by the end page, so its size is viewData.size()+1
     * and each index matches a pager position.
     */
    private List<View> viewList;
    /**
     * Parallel to viewList: true once a page's widgets are placed, so a page the pager
     * re-instantiates is re-added without placing them again; the end page starts as true.
     */
    private List<Boolean> viewInitedList;
    private String jsonUrl;
    private String json;
    private String baseUrl;
    private PageData pageData;

    /**
     * Screen size in pixels, captured in initBookView; every page layout is derived from these two
     * values.
     */
    private int width,height;

    private int qcid;
    private int qcgid;

    private MediaPlayer mPlayer;

    /**
     * Set when an answer or the end page should move the pager on; listDone reads it and resets
     * it.
     */
    protected boolean soundCompleteAutoNext=false;

    private Button playBtn;
    private int playListPosition;
    private List<Map<String,String>> playList;

    private Button.OnClickListener btnClicked;

    private MediaPlayer mp;

    /**
     * Holds the six labels A to F, filled in initBookView and looked up by answer position, so
     * labels cover answer positions 0 to 5.
     */
    private List<String> answerIndex;
    /**
     * Questions in pager order; showQuestion replaces each answer list with a shuffled copy, so
     * button ids refer to the shuffled order.
     */
    private List<QuizQuestionEntry> viewData;
    private String quizBody;

    protected String answerKey;
    protected String answerType;
    protected Integer answerId;
    /**
     * Taken from the quick check; when true, a wrong tap also advances the page and plays
     * TAP_WRONG instead of TRY_AGAIN.
     */
    protected boolean answerOnce=false;

    /**
     * The book path keeps this default of true; both URL loaders overwrite it from the response.
     */
    private Boolean autoPlayQuestion=true;
    private TextView recordingView;


    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//无title

        // requestWindowFeature above and these window flags are applied before setContentView;
        // Android requires feature requests to come before the content is set.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        setContentView(R.layout.question_view);
        playBtn = findViewById(R.id.play_button);
        playBtn.setOnClickListener(v -> {
                    playListPosition = 0;
                }
        );

        // The play button and progress ring stay hidden until progress reports unfinished
        // downloads.
        playBtn.setVisibility(View.INVISIBLE);
        viewPager = findViewById(R.id.viewpager);
        mRingProgressBar = findViewById(R.id.progress_bar);
        mRingProgressBar.setVisibility(View.INVISIBLE);

        HQUtil.initImg(this);
        qcid = getIntent().getIntExtra("quick_check_id",0);
        String url =getIntent().getStringExtra("url");
        String questionType = getIntent().getStringExtra("question_type");
        answerKey= getIntent().getStringExtra("answerKey");
        answerType=getIntent().getStringExtra("answerType");
        answerId=getIntent().getIntExtra("answerId",0);
        // A value that is not a URL falls back to the quick-check id request; a URL with
        // question_type "quiz2" in any case uses the explain format, and any other URL uses the
        // sentence format.
        if(HQUtil.isUrl(url)){
            if("quiz2".equalsIgnoreCase(questionType)){
                loadQuiz2Data(url);
            }else{
                loadQuizData(url);
            }
        }else{
            loadBookData();
        }

        Button backBtn = findViewById(R.id.back_button);
        backBtn.setOnClickListener(v -> {
            finish();
        });
    }

    private void updatePlayRecord(int index){
    }

    /**
     * Requests the question set for qcid; the body is parsed on the callback thread, and the view
     * work is posted to the main looper because views may only be touched there. The response data
     * goes to initBookView without conversion.
     */
    private void loadBookData(){
        new ServerDataDaoImpl().question(this, qcid, new HttpClient.MyCallback() {
            @Override
            public void success(Response res) throws IOException {
                DuduQuestion bookQuizRes = JSON.parseObject(res.body().string(), DuduQuestion.class);
                new Handler(Looper.getMainLooper()).post(() -> {
                    // Missing data or an empty question list stops here with a message, so no pager
                    // is ever set up.
                    if(bookQuizRes.getData()==null || bookQuizRes.getData().getQuestions()==null || bookQuizRes.getData().getQuestions().size()<1){
                        Toast.makeText(QuestionActivity.this,"数据异常，请浏览其他内容",Toast.LENGTH_LONG).show();
                        return;
                    }
                    initBookView(bookQuizRes.getData());
                });
            }

            @Override
            public void failed(IOException e) {
                new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(QuestionActivity.this,"网络错误，请稍候重试\n"+e.getMessage(),Toast.LENGTH_LONG).show());
            }
        });
    }
    /**
     * Posts to the given URL, parses a sentence response and converts it with
     * TrainingConvert.dataFromSentence before handing it to initBookView on the main thread.
     */
    private void loadQuizData(String url){
        new ServerDataDaoImpl().post(this, url, new HttpClient.MyCallback() {
            @Override
            public void success(Response res) throws IOException {
                TrainingQuizSentenceResponse quizResponse = JSON.parseObject(res.body().string(), TrainingQuizSentenceResponse.class);
                new Handler(Looper.getMainLooper()).post(() -> {
                    // Missing data or no sentences stops here, so autoPlayQuestion and the views
                    // stay as they were.
                    if(quizResponse.getData()==null || quizResponse.getData().getSentences().isEmpty()){
                        Toast.makeText(QuestionActivity.this,"数据异常，请浏览其他内容",Toast.LENGTH_LONG).show();
                        return;
                    }
                    autoPlayQuestion=quizResponse.getData().getAuto_play_question();
                    QuizQuestionModel quizData= TrainingConvert.dataFromSentence(quizResponse.getData());
                    initBookView(quizData);
                });
            }

            @Override
            public void failed(IOException e) {
                new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(QuestionActivity.this,"网络错误，请稍候重试\n"+e.getMessage(),Toast.LENGTH_LONG).show());
            }
        });
    }

    /**
     * Same flow as loadQuizData but for the explain format: a missing data object or an empty
     * sentence list stops with a message, and otherwise TrainingConvert.dataFromExplain builds the
     * model.
     */
    private void loadQuiz2Data(String url){
        new ServerDataDaoImpl().post(this, url, new HttpClient.MyCallback() {
            @Override
            public void success(Response res) throws IOException {
                TrainingQuizExplainResponse explainData = JSON.parseObject(res.body().string(), TrainingQuizExplainResponse.class);
                new Handler(Looper.getMainLooper()).post(() -> {
                    if(explainData.getData()==null || explainData.getData().getSentences().isEmpty()){
                        Toast.makeText(QuestionActivity.this,"数据异常，请浏览其他内容",Toast.LENGTH_LONG).show();
                        return;
                    }
                    autoPlayQuestion=explainData.getData().getAuto_play_question();
                    QuizQuestionModel quizData= TrainingConvert.dataFromExplain(explainData.getData());
                    initBookView(quizData);
                });
            }

            @Override
            public void failed(IOException e) {
                new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(QuestionActivity.this,"网络错误，请稍候重试\n"+e.getMessage(),Toast.LENGTH_LONG).show());
            }
        });
    }
    /**
     * Expects getQuick_check() to be non-null. It sets up shared state before downloadResources,
     * which needs baseUrl to resolve relative sound paths. answerOnce is only ever switched on
     * here, never off.
     */
    private void initBookView(QuizQuestionModel bookData){
        DisplayMetrics screenSize = DeviceInfo.getScreenMetriics(this);
        width = screenSize.widthPixels;
        height = screenSize.heightPixels;

        QuizQuickCheck quizQuickCheck = bookData.getQuick_check();
        if(quizQuickCheck.isAnswer_once()){
            answerOnce=true;
        }
        View progressBar = findViewById(R.id.progress_bar);
        View loadText = findViewById(R.id.loading_textView);

        progressBar.setVisibility(View.INVISIBLE);
        loadText.setVisibility(View.INVISIBLE);
        answerIndex=new ArrayList<>();
        answerIndex.add("A");
        answerIndex.add("B");
        answerIndex.add("C");
        answerIndex.add("D");
        answerIndex.add("E");
        answerIndex.add("F");
        baseUrl=bookData.getBaseUrl();
        if(HQUtil.isNotEmpty(quizQuickCheck.getBase_url())){
            baseUrl=quizQuickCheck.getBase_url();
        }
        viewData=bookData.getQuestions();
        downloadResources(bookData);
    }

    /**
     * Collects every question sound and answer sound, resolving relative ones against baseUrl. The
     * HashSet means a file used by several questions is queued once: two questions both using
     * "q.mp3", with answers sharing "yes.mp3", give two tasks. A question with null answers still
     * adds its own sound.
     */
    private void downloadResources(QuizQuestionModel bookData){
        DownloadQuiz downloadQuiz = new DownloadQuiz();
        Set<String> fileUrls=new HashSet<>();
        List tasks = new ArrayList<>();
        for(QuizQuestionEntry quizQuestionEntry:bookData.getQuestions()){

            String questionSound=quizQuestionEntry.getQuestion().getSound();
            if(HQUtil.isNotEmpty(questionSound)){
                if(!HQUtil.isUrl(questionSound)){
                    questionSound=baseUrl+questionSound;
                }
                fileUrls.add(questionSound);
            }
            List<QuizAnswer> answerList = quizQuestionEntry.getAnswers();
            if(answerList==null) continue;
            for(QuizAnswer quizAnswer:answerList){
                String answerSound = quizAnswer.getSound();
                if(HQUtil.isNotEmpty(answerSound)){
                    if(!HQUtil.isUrl(answerSound)){
                        answerSound=baseUrl+answerSound;
                    }
                    fileUrls.add(answerSound);
                }
            }

        }
        tasks.addAll(fileUrls);
        downloadQuiz.addTasks(tasks);
        // With nothing to fetch, pages are built at once and the downloader is never started.
        if(tasks.size()==0){
            showQuestion();
            return;
        }
        downloadQuiz.start(this,this);

    }

    @Override
    public void progress(int taskCount, int successCount, int failCount) {
        mRingProgressBar.setProgress(successCount*100/taskCount);
        if(successCount==taskCount){
            mRingProgressBar.setVisibility(View.INVISIBLE);
            showQuestion();
        }else if(successCount+failCount==taskCount){
            mRingProgressBar.setVisibility(View.INVISIBLE);
            showQuestion();
        }else{
            mRingProgressBar.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Builds all pages up front but fills them lazily. Answers are shuffled here with
     * HQUtil.randomList before any page is laid out, so the answer buttons' view ids match the
     * shuffled order used by selectIndex and playIndex.
     */
    private void showQuestion(){
        LayoutInflater inflater=getLayoutInflater();

        viewList=new ArrayList<View>();
        viewInitedList=new ArrayList<>();

        for(int i=0;i<viewData.size();i++){
            View view = inflater.inflate(R.layout.question_view_page,null);
            //将view放入到集合中
            viewList.add(view);
            viewInitedList.add(false);
            List<QuizAnswer> answers = viewData.get(i).getAnswers();
            if(answers==null){
                continue;
            }
            List<QuizAnswer> randomAnswers = HQUtil.randomList(answers, answers.size());
            viewData.get(i).setAnswers(randomAnswers);
        }
        View endView = inflater.inflate(R.layout.book_quiz_end,null);
        viewList.add(endView);
        viewInitedList.add(true);
        // The first question is played here because ViewPager does not report its initial page
        // through onPageSelected.
        if(autoPlayQuestion)playQuestion(0);

        //设置适配器
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return viewList.size();
            }
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The view is only detached; it stays in viewList so instantiateItem can attach it
                // again.
                container.removeView(viewList.get(position));
            }
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public Object instantiateItem(ViewGroup container, int position) {

                // The stored page is attached first, and its widgets are placed only on its first
                // instantiation.
                container.addView(viewList.get(position));
                View view=viewList.get(position);
                Boolean inited = viewInitedList.get(position);
                if(inited!=null && inited) return view;

                viewInitedList.set(position,true);
                QuizQuestionEntry questionEntry=viewData.get(position);
                RelativeLayout bookLayout = view.findViewById(R.id.book_layout);
                int line=1;
                // Image layout: the question image fills the left half at full height, and answers
                // take rows on the right half with totalLine = answers+2. For 1920x1080 with 3
                // answers, lineHeight is 216 and rows start at 216, 432 and 648. The label is 216
                // wide at x=960, the text starts at 1176 and is 744 wide, and the sound button
                // sits at 960+960-216=1704.
                if(questionEntry.getQuestion().isDisplay_type()){
                    int totalLine=questionEntry.getAnswers().size()+2;
                    int leftWidth=width/2;
                    int lineWidth=width/2;
                    int lineHeight=height/totalLine;

                    String questionImage = questionEntry.getQuestion().getImage();
                    placeImage(bookLayout,questionImage,height, 0, lineWidth,0);
                    for(QuizAnswer quizAnswer:questionEntry.getAnswers()){
                        int topSpace=lineHeight*line;
                        placeText(bookLayout, answerIndex.get(line-1)+". ",line,lineHeight,topSpace,lineHeight,leftWidth,1);
                        placeText(bookLayout, quizAnswer.getText(),line,lineHeight,topSpace,lineWidth-lineHeight,leftWidth+lineHeight,1);
                        placeButton(bookLayout,line-1,lineHeight,topSpace,lineWidth-lineHeight,leftWidth+lineHeight,0);

                        if(HQUtil.isNotEmpty(quizAnswer.getSound())){
                            placeButton(bookLayout,line-1,lineHeight,topSpace,lineHeight,leftWidth+lineWidth-lineHeight,1);
                        }
                        line++;
                    }

                }else{
                    if(questionEntry.getAnswers()!=null){
                        // Text layout: 70dp of padding on each side, the question in a two-row box
                        // starting half a row down, and answers from row 3 on. At density 2 and
                        // width 1920, the padding is 140 and lineWidth is 1640. With 2 answers,
                        // totalLine is 6 and lineHeight 180, so the answers sit at 540 and 720,
                        // with any sound button in the right padding at x=1780.
                        int paddingX=(int)(container.getResources().getDisplayMetrics().density*70f);
                        int lineWidth = width-paddingX*2;
                        int totalLine=questionEntry.getAnswers().size()+4;
                        int lineHeight=height/totalLine;
                        placeText(bookLayout,questionEntry.getQuestion().getText(),1,lineHeight*2,lineHeight/2,lineWidth + paddingX / 2,paddingX,3);
                        line=3;
                        for(QuizAnswer quizAnswer:questionEntry.getAnswers()){
                            int topSpace=lineHeight*line;
                            placeText(bookLayout, answerIndex.get(line-3)+". ",line,lineHeight,topSpace,lineHeight,paddingX,1);
                            placeText(bookLayout, quizAnswer.getText(),line,lineHeight,topSpace,lineWidth-lineHeight,paddingX+lineHeight,1);
                            placeButton(bookLayout,line-3,lineHeight,topSpace,lineWidth-lineHeight,paddingX+lineHeight,0);

                            if(HQUtil.isNotEmpty(quizAnswer.getSound())){
                                placeButton(bookLayout,line-3,lineHeight,topSpace,lineHeight,paddingX+lineWidth,1);
                            }
                            line++;
                        }
                    }else{
                        // With no answers, the page uses five rows: the question text, plus an
                        // optional button titled from the display option's "title" entry. It is
                        // placed as type 2, so tapping it goes to the next page.
                        int paddingX=(int)(container.getResources().getDisplayMetrics().density*70f);
                        int lineWidth = width-paddingX*2;
                        int totalLine=5;
                        int lineHeight=height/totalLine;
                        placeText(bookLayout,questionEntry.getQuestion().getText(),1,lineHeight*2,lineHeight/2,lineWidth + paddingX / 2,paddingX,3);
                        QuizQuestionOption quizQuestionOption = questionEntry.getQuestion().getDisplay_option();
                        if(quizQuestionOption!=null){
                            Button button = placeButton(bookLayout, 1, lineHeight, lineHeight * 3, lineHeight * 2, (width - lineHeight) / 2, 2);
                            button.setText(quizQuestionOption.getBtn().get("title"));
                            button.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        }

                    }
                }
                return view;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Identity works because instantiateItem returns the page view itself as the key.
                return view == object;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                View view = viewList.get(i);
                if(i>=viewData.size()){
                    SoundPlayer.play(QuestionActivity.this,HQConst.SUCCESS,QuestionActivity.this);
                    soundCompleteAutoNext=true;
                    return ;
                }
                playList=new ArrayList<>();
                updatePlayRecord(i);

                Log.d("test","onPageSelected position:"+i);
                if(autoPlayQuestion) playQuestion(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

    }
    /**
     * Positions a text view absolutely through its margins, with a height of one row. The text
     * auto-sizes from 12 up to lineHeight, in dip units. A tap anywhere on the text replays the
     * current page's question sound.
     */
    private StrokeTextView placeText(RelativeLayout relativeLayout,String text,int line,int lineHeight,int topSpace,int width,int leftMargin,int lines){
        StrokeTextView textView = new StrokeTextView(QuestionActivity.this);
        textView.setStrokeWidth(6);
        int textSize=Math.round(lineHeight);
        textView.setAutoSizeTextTypeUniformWithConfiguration(12, textSize, 1, TypedValue.COMPLEX_UNIT_DIP);
        textView.setLines(lines);
        textView.setText(text);
        textView.setTextColor(Color.BLACK);
        textView.setOnClickListener((x)->{
            playCurQuestion();
        });


        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin=leftMargin;
        layoutParams.topMargin=topSpace;
        layoutParams.width=width;
        layoutParams.height=lineHeight;
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setLayoutParams(layoutParams);
        relativeLayout.addView(textView);
        return textView;
    }

    /**
     * btnType 0 makes a transparent answer-selection button, 2 makes a next-page button, and any
     * other value makes a sound-icon button for playIndex. Each is inset 2px on every side, e.g. a
     * 216px row at top 216 gives top 218 and height 212. The id carries the answer position that
     * the click handlers read back.
     */
    private Button placeButton(RelativeLayout relativeLayout, int id, int lineHeight, int topSpace, int width, int leftMargin,int btnType){
        Button button= new Button(QuestionActivity.this);
        if(btnType==0){
            button.setBackgroundColor(Color.TRANSPARENT);
            button.setOnClickListener(v -> {
                selectIndex(v);
            });
        }else if(btnType==2){
            button.setOnClickListener(v -> {
                goToNextPage();
            });

        }else{
            button.setBackground(getDrawable(R.drawable.sound_icon));
            button.setOnClickListener(v -> {
                playIndex(v);
            });

        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin=leftMargin+2;
        layoutParams.topMargin=topSpace+2;
        layoutParams.width=width-4;
        layoutParams.height=lineHeight-4;


        button.setGravity(Gravity.CENTER_VERTICAL);
        button.setLayoutParams(layoutParams);
        button.setId(id);
        relativeLayout.addView(button);
        return button;
    }

    /**
     * The box is sized only through its margins and size; the caller passes the full screen height
     * as lineHeight, so the image spans the whole page height.
     */
    private HQImageView placeImage(RelativeLayout relativeLayout,String url,int lineHeight,int topSpace,int width,int leftMargin){
        HQImageView view = new HQImageView(QuestionActivity.this);
        view.setUrl(url,this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin=leftMargin;
        layoutParams.topMargin=topSpace;
        layoutParams.width=width;
        layoutParams.height=lineHeight;
        view.setLayoutParams(layoutParams);
        relativeLayout.addView(view);
        return view;
    }


    /**
     * Stops any playing sound, then judges the tapped answer of the current page through the
     * button id. A correct answer, or any answer under answerOnce, arms auto-next, so the page
     * advances after the feedback sound. The button gets a green or red tint at 0.1 alpha, and the
     * result goes to three logs as 1 or 0.
     */
    private void selectIndex(View v){
        SoundPlayer.stop(this,null);
        int btnId = v.getId();
        int currentPageIndex = viewPager.getCurrentItem();
        QuizQuestionEntry questionEntry = viewData.get(currentPageIndex);
        boolean isCorrect = questionEntry.getAnswers().get(btnId).isIs_answer();
        System.out.println("selectIndex isAnswer="+isCorrect);
        if(isCorrect || answerOnce){
            soundCompleteAutoNext=true;
        }
        Integer wordId=questionEntry.getQuestion().getWordId();
        String word=questionEntry.getQuestion().getWord();
        if(isCorrect){
            SoundPlayer.play(this,HQConst.GOOD,this);
            v.setBackgroundColor(PageUtil.colorFromString("0,1,0,0.1"));
            CommonAnswerLog.logAnswer(answerKey,answerId,answerType,btnId,1);
            CommonWordAnswerLog.logAnswer(answerKey,answerId,answerType,wordId,word,1);
        }else{

            if(answerOnce){
                SoundPlayer.play(this,HQConst.TAP_WRONG,this);
            }else{
                SoundPlayer.play(this,HQConst.TRY_AGAIN,this);
            }

            v.setBackgroundColor(PageUtil.colorFromString("1,0,0,0.1"));
            CommonAnswerLog.logAnswer(answerKey,answerId,answerType,btnId,0);
            CommonWordAnswerLog.logAnswer(answerKey,answerId,answerType,wordId,word,0);
        }
        QuestionAnswerLog.logAnswer(qcid,currentPageIndex,0,isCorrect?1:0);
    }

    /**
     * index must be a question position below viewData.size(); the end page has no entry. Relative
     * sound paths are prefixed with baseUrl, and an empty sound plays nothing.
     */
    private void playQuestion(int index){
        QuizQuestionEntry questionEntry = viewData.get(index);
        String soundStr = questionEntry.getQuestion().getSound();
        if(HQUtil.isNotEmpty(soundStr)){
            if(!HQUtil.isUrl(soundStr)){
                soundStr=baseUrl+soundStr;
            }
            SoundPlayer.play(this,soundStr,this);
        }
    }
    private void  playCurQuestion(){
        int currentPageIndex = viewPager.getCurrentItem();
        playQuestion(currentPageIndex);
    }
    /**
     * Plays the sound of the answer whose position is this button's id, on the current page;
     * relative paths are prefixed with baseUrl.
     */
    private void playIndex(View v){
        int btnId = v.getId();
        int currentPageIndex = viewPager.getCurrentItem();
        QuizQuestionEntry questionEntry = viewData.get(currentPageIndex);
        String soundStr = questionEntry.getAnswers().get(btnId).getSound();
        if(soundStr!=null){
            if(!HQUtil.isUrl(soundStr)){
                soundStr=baseUrl+soundStr;
            }
            SoundPlayer.play(this,soundStr,this);
        }
    }

    protected void goToNextPage(){
        // The last pager item is the end page, so moving past it closes the activity; otherwise
        // the pager moves forward one page.
        if(viewPager.getCurrentItem()==viewList.size()-1){
            System.out.println("goToNextPage finish");
            finish();
            return;
        }
        System.out.println("goToNextPage next");
        viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
    }

    @Override
    public void listDone() {
        // The flag is cleared before advancing, so each armed answer or end page moves the pager
        // at most once.
        if(soundCompleteAutoNext){
            System.out.println("soundStoped soundCompleteAutoNext");
            soundCompleteAutoNext=false;
            goToNextPage();
        }
    }
    @Override
    public void soundStoped(boolean done) {
    }
    @Override
    public void soundNoneToPlay() {

    }
    @Override
    public void soundSarted() {

    }
}

/*
 * Describes one item of a DuduRazList: its type, three kinds of title, level, covers, gpcId and
 * huibenId, a nested DuduRazQuiz, flags such as needPro and gpcPro, product strings, a book index
 * and a video string. Fields annotated with fastjson @JSONField read snake_case keys, and the rest
 * map by accessor name. The two constants give type strings to compare against type. Every field
 * is a wrapper or object type, so any value never set stays null.
 */
package com.calrovia.reading.model.server;

import com.alibaba.fastjson.annotation.JSONField;
import com.calrovia.reading.model.quiz.QuizTitle;

public class DuduRazListEntry {

    /**
     * Fixed strings for comparison with type. For example, TYPE_LIST.equals(entry.getType())
     * returns false rather than throwing when type is null.
     */
    public static final String TYPE_LIST = "list";
    public static final String TYPE_RAZ_LEVEL_BOOK = "raz_level_book";

    /**
     * gpcId and huibenId are filled from the keys gpc_id and huiben_id and are null when never
     * set.
     */
    @JSONField(name = "gpc_id")
    Integer gpcId;

    @JSONField(name = "huiben_id")
    Integer huibenId;

    String baseUrl;
    String type;
    /**
     * title is a structured QuizTitle, while title2 and subTitle (key sub_title) are plain
     * strings, so the three titles are read in different ways.
     */
    QuizTitle title;
    String title2;
    @JSONField(name = "sub_title")
    String subTitle;
    String level;
    String cover;
    String coverUrl;
    /**
     * The nested DuduRazQuiz stores remote as an Integer, unlike the Boolean remote in this class,
     * so copying between them needs a conversion.
     */
    DuduRazQuiz quiz;
    String json;
    /**
     * needPro and remote are Boolean wrappers: Boolean.TRUE.equals(getNeedPro()) gives false for
     * null, whereas unboxing a null value in an if throws NullPointerException.
     */
    Boolean needPro;
    Boolean remote;

    /**
     * hasHuiben and gpcPro come from the keys has_huiben and gpc_pro and, like the other Booleans,
     * may be null.
     */
    @JSONField(name = "has_huiben")
    Boolean hasHuiben;

    @JSONField(name = "gpc_pro")
    Boolean gpcPro;

    /**
     * The three need_product keys and huiben_need_type are kept as raw strings, and this class
     * neither parses nor checks them.
     */
    @JSONField(name = "huiben_need_product")
    String huibenNeedProduct;

    @JSONField(name = "gpc_need_product")
    String gpcNeedProduct;

    @JSONField(name = "practice_need_product")
    String practiceNeedProduct;

    @JSONField(name = "huiben_need_type")
    String huibenNeedType;

    /**
     * bookIndex (key book_index) and showIndex (key show_index) are separate fields, so either one
     * can be present without the other.
     */
    @JSONField(name = "book_index")
    Integer bookIndex;
    @JSONField(name = "show_index")
    Boolean showIndex;



    /**
     * The annotation names the key video, which matches the field name, so the mapping is the same
     * as it would be without the annotation.
     */
    @JSONField(name = "video")
    String video;

    public String getGpcNeedProduct() {
        return gpcNeedProduct;
    }

    public void setGpcNeedProduct(String gpcNeedProduct) {
        this.gpcNeedProduct = gpcNeedProduct;
    }

    public Integer getGpcId() {
        return gpcId;
    }

    public void setGpcId(Integer gpcId) {
        this.gpcId = gpcId;
    }

    public Integer getHuibenId() {
        return huibenId;
    }

    public void setHuibenId(Integer huibenId) {
        this.huibenId = huibenId;
    }

    public DuduRazQuiz getQuiz() {
        return quiz;
    }

    public void setQuiz(DuduRazQuiz quiz) {
        this.quiz = quiz;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public Boolean getShowIndex() {
        return showIndex;
    }

    public void setShowIndex(Boolean showIndex) {
        this.showIndex = showIndex;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle2() {
        return title2;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }

    public QuizTitle getTitle() {
        return title;
    }

    public void setTitle(QuizTitle title) {
        this.title = title;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public Integer getBookIndex() {
        return bookIndex;
    }

    public void setBookIndex(Integer bookIndex) {
        this.bookIndex = bookIndex;
    }

    public Boolean getNeedPro() {
        return needPro;
    }

    public void setNeedPro(Boolean needPro) {
        this.needPro = needPro;
    }

    public Boolean getRemote() {
        return remote;
    }

    public void setRemote(Boolean remote) {
        this.remote = remote;
    }

    public Boolean getHasHuiben() {
        return hasHuiben;
    }

    public void setHasHuiben(Boolean hasHuiben) {
        this.hasHuiben = hasHuiben;
    }

    public Boolean getGpcPro() {
        return gpcPro;
    }

    public void setGpcPro(Boolean gpcPro) {
        this.gpcPro = gpcPro;
    }

    public String getHuibenNeedProduct() {
        return huibenNeedProduct;
    }

    public void setHuibenNeedProduct(String huibenNeedProduct) {
        this.huibenNeedProduct = huibenNeedProduct;
    }

    public String getPracticeNeedProduct() {
        return practiceNeedProduct;
    }

    public void setPracticeNeedProduct(String practiceNeedProduct) {
        this.practiceNeedProduct = practiceNeedProduct;
    }

    public String getHuibenNeedType() {
        return huibenNeedType;
    }

    public void setHuibenNeedType(String huibenNeedType) {
        this.huibenNeedType = huibenNeedType;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }
}

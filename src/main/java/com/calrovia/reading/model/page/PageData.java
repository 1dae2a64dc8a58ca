/*
 * Describes one page set as mapped by fastjson: ids, layout values such as border width,
 * background colour, fill and size, and nested objects for gpc, music, quiz, title and the list of
 * PageItem pages. Three fields take snake_case JSON keys through @JSONField, and the rest map by
 * accessor name. Every field is a wrapper or object type with no initializer, so any value never
 * set stays null.
 */
package com.calrovia.reading.model.page;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class PageData {

    /**
     * Bound to the JSON key hnm_id rather than to the camelCase field name.
     */
    @JSONField(name = "hnm_id")
    Integer hnmId;
    PageGpc gpc;
    /**
     * Boolean wrapper, so it can be null as well as true or false, and using it directly in an if
     * throws NullPointerException when null.
     */
    Boolean noAppendPage;
    Integer borderWidth; //书边框
    String baseUrl;
    @JSONField(name = "huiben_id")
    Integer huibenId;
    String bgColor; //背景
    Boolean fill;
    PageMusic music;
    /**
     * No initializer, so the list is null rather than empty until setPages runs, and the setter
     * keeps the reference it receives.
     */
    List<PageItem> pages;
    PageQuiz quiz;
    PageSize size;
    List<String> tasks;
    PageTitle title;

    /**
     * Filled from the key zip_url in the same way as hnm_id and huiben_id above.
     */
    @JSONField(name = "zip_url")
    String zipUrl;

    public String getZipUrl() {
        return zipUrl;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    public Integer getHnmId() {
        return hnmId;
    }

    public void setHnmId(Integer hnmId) {
        this.hnmId = hnmId;
    }

    public PageGpc getGpc() {
        return gpc;
    }

    public void setGpc(PageGpc gpc) {
        this.gpc = gpc;
    }

    public Boolean getNoAppendPage() {
        return noAppendPage;
    }

    public void setNoAppendPage(Boolean noAppendPage) {
        this.noAppendPage = noAppendPage;
    }

    public Integer getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(Integer borderWidth) {
        this.borderWidth = borderWidth;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public Integer getHuibenId() {
        return huibenId;
    }

    public void setHuibenId(Integer huibenId) {
        this.huibenId = huibenId;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public Boolean getFill() {
        return fill;
    }

    public void setFill(Boolean fill) {
        this.fill = fill;
    }

    public PageMusic getMusic() {
        return music;
    }

    public void setMusic(PageMusic music) {
        this.music = music;
    }

    public List<PageItem> getPages() {
        return pages;
    }

    public void setPages(List<PageItem> pages) {
        this.pages = pages;
    }

    public PageQuiz getQuiz() {
        return quiz;
    }

    public void setQuiz(PageQuiz quiz) {
        this.quiz = quiz;
    }

    public PageSize getSize() {
        return size;
    }

    public void setSize(PageSize size) {
        this.size = size;
    }

    public List<String> getTasks() {
        return tasks;
    }

    public void setTasks(List<String> tasks) {
        this.tasks = tasks;
    }

    public PageTitle getTitle() {
        return title;
    }

    public void setTitle(PageTitle title) {
        this.title = title;
    }
}

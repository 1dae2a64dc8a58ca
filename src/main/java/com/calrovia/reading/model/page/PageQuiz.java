/*
 * Carries the quiz settings held in PageData.quiz: needPro, remote and server flags, several
 * Integer ids, base and sound URLs, a json string and a PageTitle. Three ids take snake_case JSON
 * keys through fastjson @JSONField, and the others map by accessor name. All fields are wrapper or
 * object types, so any field never set is null and needs a check before unboxing.
 */
package com.calrovia.reading.model.page;

import com.alibaba.fastjson.annotation.JSONField;

public class PageQuiz {
    Boolean needPro;
    String baseUrl;

    /**
     * Key quick_check_id2, kept apart from quickCheckId, so the two ids can hold different values.
     */
    @JSONField(name = "quick_check_id2")
    Integer quickCheckId2;

    String soundUrl;

    /**
     * remote and server are Boolean wrappers here, so each can be true, false or null.
     */
    Boolean remote;
    Boolean server;
    String json;

    Integer heinemannId;

    /**
     * The field quizId is bound to the JSON key quick_id, so the field name and the key differ,
     * and changing the annotation changes which key fills it.
     */
    @JSONField(name = "quick_id")
    Integer quizId;

    @JSONField(name = "quick_check_id")
    Integer quickCheckId;

    PageTitle title;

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

    public Boolean getServer() {
        return server;
    }

    public void setServer(Boolean server) {
        this.server = server;
    }

    public Integer getQuickCheckId() {
        return quickCheckId;
    }

    public void setQuickCheckId(Integer quickCheckId) {
        this.quickCheckId = quickCheckId;
    }

    public Integer getQuizId() {
        return quizId;
    }

    public void setQuizId(Integer quizId) {
        this.quizId = quizId;
    }

    public PageTitle getTitle() {
        return title;
    }

    public void setTitle(PageTitle title) {
        this.title = title;
    }

    public Integer getHeinemannId() {
        return heinemannId;
    }

    public void setHeinemannId(Integer heinemannId) {
        this.heinemannId = heinemannId;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public Integer getQuickCheckId2() {
        return quickCheckId2;
    }

    public void setQuickCheckId2(Integer quickCheckId2) {
        this.quickCheckId2 = quickCheckId2;
    }

    public String getSoundUrl() {
        return soundUrl;
    }

    public void setSoundUrl(String soundUrl) {
        this.soundUrl = soundUrl;
    }
}

/*
 * Holds the quiz data nested in DuduRazListEntry.quiz: base and sound URLs, a needPro switch,
 * remote and server as Integers, a json string, a max level and four ids. The id fields are
 * declared below the first accessors but are mapped the same way. Three ids and max_level take
 * snake_case keys through fastjson @JSONField, and the rest map by accessor name.
 */
package com.calrovia.reading.model.server;

import com.alibaba.fastjson.annotation.JSONField;

public class DuduRazQuiz {
    String baseUrl;
    String soundUrl;
    /**
     * Primitive boolean, so it is false when never set and is read through isNeedPro, whereas
     * every other field starts as null.
     */
    boolean needPro;
    /**
     * remote and server are Integer here, so callers test a number rather than a flag, and each is
     * null when never set.
     */
    Integer remote;
    Integer server;
    String json;

    @JSONField(name = "max_level")
    Integer maxLevel;

    public Integer getMaxLevel() {
        return maxLevel;
    }

    public void setMaxLevel(Integer maxLevel) {
        this.maxLevel = maxLevel;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getSoundUrl() {
        return soundUrl;
    }

    public void setSoundUrl(String soundUrl) {
        this.soundUrl = soundUrl;
    }

    public boolean isNeedPro() {
        return needPro;
    }

    public void setNeedPro(boolean needPro) {
        this.needPro = needPro;
    }

    public Integer getRemote() {
        return remote;
    }

    public void setRemote(Integer remote) {
        this.remote = remote;
    }

    public Integer getServer() {
        return server;
    }

    public void setServer(Integer server) {
        this.server = server;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    @JSONField(name = "quick_check_id")
    Integer quickCheckId;

    @JSONField(name = "quick_check_id2")
    Integer quickCheckId2;

    @JSONField(name = "quiz_id")
    Integer quizId;

    /**
     * It has no annotation, so its key follows the accessor name heinemannId.
     */
    Integer heinemannId;

    public Integer getQuickCheckId() {
        return quickCheckId;
    }

    public void setQuickCheckId(Integer quickCheckId) {
        this.quickCheckId = quickCheckId;
    }

    public Integer getQuickCheckId2() {
        return quickCheckId2;
    }

    public void setQuickCheckId2(Integer quickCheckId2) {
        this.quickCheckId2 = quickCheckId2;
    }

    public Integer getQuizId() {
        return quizId;
    }

    public void setQuizId(Integer quizId) {
        this.quizId = quizId;
    }

    public Integer getHeinemannId() {
        return heinemannId;
    }

    public void setHeinemannId(Integer heinemannId) {
        this.heinemannId = heinemannId;
    }
}

/*
 * Counts right and wrong answers for each combination of answerKey, answerId, answerType and
 * question index, one LitePal row per combination. logAnswer finds the newest matching row or
 * creates one, then raises yNum or nNum and records lastAnswer. statsForKey reads every row for
 * one answerKey and folds its question indexes into a single flag per answerId and answerType. A
 * caller can compare a 0 flag against the pairs it knows to see which need review.
 */
package com.calrovia.reading.dao.db;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

public class CommonAnswerLog extends LitePalSupport {
    private long id;

    String answerKey;
    String answerType;
    Integer answerId;
    Integer indexId;//问题索引
    Integer yNum;//总共一共多少次做对同一题
    Integer nNum;//总共一共多少次做错同一题
    Integer lastAnswer;//最后一次做此题的结果，1means right,0 means error
    Date ctime;
    Date mtime;

    /**
     * Every answerId/answerType pair that has at least one log row maps to 0 if any of its rows
     * last answered 0, else to its last answer, 1; pairs with no rows are absent. No rows gives an
     * empty map.
     */
    public static Map<Integer, Map<String, Integer>> statsForKey(String answerKey) {
        // return {1:{Cn2En:1}}
        Map<Integer, Map<String, Integer>> stat = new HashMap<>();
        // The row order does not change the result, because a 0 replaces any earlier value
        // whatever its position.
        List<CommonAnswerLog> logs =
                LitePal.where("answerKey=?", answerKey).order("answerId,answerType,indexId").find(CommonAnswerLog.class);
        Map<String, Integer> needFixMap = new HashMap<>();// like {1#Cn2En:1}
        for (CommonAnswerLog log : logs) {
            // Joins id and type with '#' so one flat map can group them. The key is split on '#'
            // below, so an answerType containing '#' would be cut short.
            String key = String.format("%s#%s", log.getAnswerId(), log.getAnswerType());
            // The first row of a pair stores its value, and later rows can only lower it to 0. For
            // example, rows for answerId 1, Cn2En with lastAnswer 1, 0, 1 give 1, then 0, then
            // stay 0, yielding {1:{Cn2En:0}}. Comparing with 0 unboxes lastAnswer, so a row whose
            // lastAnswer is null throws here.
            if (needFixMap.get(key) == null || log.getLastAnswer() == 0) {
                needFixMap.put(key, log.getLastAnswer());
            }
        }
        for (String key : needFixMap.keySet()) {
            String[] keys = key.split("#");
            Integer answerId = Integer.valueOf(keys[0]);
            String answerType = keys[1];
            Map<String, Integer> subMap = stat.get(answerId);
            if (subMap == null) {
                subMap = new HashMap<>();
                stat.put(answerId, subMap);
            }
            subMap.put(answerType, needFixMap.get(key));
        }
        return stat;
    }

    /**
     * Pass result 0 for a wrong answer; any other value counts as right.
     */
    public static void logAnswer(String answerKey, Integer answerId, String answerType, Integer indexId,
                                 Integer result) {
        // Returns without writing when the key or the type is null. answerId and indexId are not
        // checked; they are turned into query text, where null becomes "null".
        if (answerKey == null || answerType == null) {
            return;
        }
        // Takes the highest id among matching rows, so if duplicates exist only the newest one is
        // updated.
        CommonAnswerLog commonAnswerLog =
                LitePal.where("answerKey=? and answerId=? and answerType=? and indexId=?", answerKey, "" + answerId,
                        answerType, indexId + "").order("id desc").findFirst(CommonAnswerLog.class);
        if (commonAnswerLog == null) {
            commonAnswerLog = new CommonAnswerLog();
            commonAnswerLog.setAnswerId(answerId);
            commonAnswerLog.setAnswerKey(answerKey);
            commonAnswerLog.setAnswerType(answerType);
            commonAnswerLog.setIndexId(indexId);
            commonAnswerLog.setCtime(new Date());
            commonAnswerLog.setnNum(0);
            commonAnswerLog.setyNum(0);
            // A new row is first saved with both counts at 0 and no lastAnswer, then updated and
            // saved a second time below, so a first answer costs two writes.
            commonAnswerLog.save();
        }
        // Unboxes result, so null throws here. A result of 2 would raise yNum, while lastAnswer
        // keeps the raw 2.
        if (result == 0) {
            commonAnswerLog.setnNum(commonAnswerLog.getnNum() + 1);
        } else {
            commonAnswerLog.setyNum(commonAnswerLog.getyNum() + 1);
        }
        commonAnswerLog.setLastAnswer(result);
        commonAnswerLog.save();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAnswerKey() {
        return answerKey;
    }

    public void setAnswerKey(String answerKey) {
        this.answerKey = answerKey;
    }

    public String getAnswerType() {
        return answerType;
    }

    public void setAnswerType(String answerType) {
        this.answerType = answerType;
    }

    public Integer getAnswerId() {
        return answerId;
    }

    public void setAnswerId(Integer answerId) {
        this.answerId = answerId;
    }

    public Integer getIndexId() {
        return indexId;
    }

    public void setIndexId(Integer indexId) {
        this.indexId = indexId;
    }

    public Integer getyNum() {
        return yNum;
    }

    public void setyNum(Integer yNum) {
        this.yNum = yNum;
    }

    public Integer getnNum() {
        return nNum;
    }

    public void setnNum(Integer nNum) {
        this.nNum = nNum;
    }

    public Integer getLastAnswer() {
        return lastAnswer;
    }

    public void setLastAnswer(Integer lastAnswer) {
        this.lastAnswer = lastAnswer;
    }

    public Date getCtime() {
        return ctime;
    }

    public void setCtime(Date ctime) {
        this.ctime = ctime;
    }

    public Date getMtime() {
        return mtime;
    }

    public void setMtime(Date mtime) {
        this.mtime = mtime;
    }
}

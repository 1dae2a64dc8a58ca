/*
 * Counts right and wrong answers for single words within an answer, keyed by answerKey, answerId,
 * answerType and wordId, with the word text stored alongside. logAnswer updates the newest
 * matching row or creates one and increments the right or wrong count. statsForKey reads the rows
 * for one answerKey and answerId and reduces them to a map from word text to answer type to flag.
 * The flag is 0 when any row for that word and type last answered wrong.
 */
package com.calrovia.reading.dao.db;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

public class CommonWordAnswerLog extends LitePalSupport {
    private long id;

    String answerKey;
    String answerType;
    Integer answerId;
    Integer wordId;
    String word;
    Integer yNum;//总共一共多少次做对同一题
    Integer nNum;//总共一共多少次做错同一题
    Integer lastAnswer;//最后一次做此题的结果，1means right,0 means error
    Date ctime;
    Date mtime;

    /**
     * Groups by the stored word text, not wordId, so two wordIds saved with the same word merge
     * into one entry. Returns an empty map when no rows match.
     */
    public static Map<String, Map<String, Integer>> statsForKey(String answerKey, Integer answerId) {
        Map<String, Map<String, Integer>> stat = new HashMap<>();
        List<CommonWordAnswerLog> logs =
                LitePal.where("answerKey=? and answerId=?", answerKey, "" + answerId).order("answerType,wordId").find(CommonWordAnswerLog.class);
        Map<String, Integer> needFixMap = new HashMap<>();// like {word#Cn2En:1}
        for (CommonWordAnswerLog log : logs) {
            // The key is split on '#' below, so a word or answerType containing '#' would be split
            // in the wrong place.
            String key = String.format("%s#%s", log.getWord(), log.getAnswerType());
            // The first row of a key stores its lastAnswer as is, even when that value is null.
            if (needFixMap.get(key) == null) {
                needFixMap.put(key, log.getLastAnswer());
            } else {
                // Later rows can only lower the flag to 0. For example, "apple" En2Cn rows with 1
                // then 0 give 0, and rows with 0 then 1 stay 0. This comparison unboxes, so a
                // later row with a null lastAnswer throws.
                if (log.getLastAnswer() == 0) {
                    needFixMap.put(key, 0);
                }
            }
        }
        for (String key : needFixMap.keySet()) {
            String[] keys = key.split("#");
            String word = keys[0];
            String answerType = keys[1];
            Map<String, Integer> subMap = stat.get(word);
            if (subMap == null) {
                subMap = new HashMap<>();
                stat.put(word, subMap);
            }
            subMap.put(answerType, needFixMap.get(key));
        }
        return stat;
    }

    public static void logAnswer(String answerKey, Integer answerId, String answerType, Integer wordId, String word,
                                 Integer result) {
        if (answerKey == null || answerType == null) {
            return;
        }
        // Rows are found by wordId, not by word text, and the highest id wins when several match.
        CommonWordAnswerLog wordAnswerLog =
                LitePal.where("answerKey=? and answerId=? and answerType=? and wordId=?", answerKey, "" + answerId,
                        answerType, wordId + "").order("id desc").findFirst(CommonWordAnswerLog.class);
        if (wordAnswerLog == null) {
            wordAnswerLog = new CommonWordAnswerLog();
            wordAnswerLog.setAnswerId(answerId);
            wordAnswerLog.setAnswerKey(answerKey);
            wordAnswerLog.setAnswerType(answerType);
            wordAnswerLog.setWordId(wordId);
            // The word text is written only when the row is created, so later calls for the same
            // wordId with different text keep the first text.
            wordAnswerLog.setWord(word);
            wordAnswerLog.setCtime(new Date());
            wordAnswerLog.setnNum(0);
            wordAnswerLog.setyNum(0);
            // Saved once with zero counts and no lastAnswer, then saved again after the update
            // below.
            wordAnswerLog.save();
        }
        // result 0 counts as wrong and any other value as right. A null result throws on unboxing.
        if (result == 0) {
            wordAnswerLog.setnNum(wordAnswerLog.getnNum() + 1);
        } else {
            wordAnswerLog.setyNum(wordAnswerLog.getyNum() + 1);
        }
        wordAnswerLog.setLastAnswer(result);
        wordAnswerLog.save();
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

    public Integer getWordId() {
        return wordId;
    }

    public void setWordId(Integer wordId) {
        this.wordId = wordId;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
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

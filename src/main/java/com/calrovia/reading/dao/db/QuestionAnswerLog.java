/*
 * Keeps one LitePal row per quick_check_id and question index, with counts of right and wrong
 * answers, the last result and its times. logAnswer finds or creates that row, applies one result
 * and saves it once. stats returns the last results of a quick check ordered by question index.
 */
package com.calrovia.reading.dao.db;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

public class QuestionAnswerLog extends LitePalSupport {
    private long id;
    private Date ctime;
    private Date mtime;
    /**
     * Primitive ints default to 0, so these columns never hold null, unlike the Integer counts in
     * the other answer logs.
     */
    private int y_num;
    private int n_num;
    private int last_answer;
    private int quick_check_id;
    private int qcg_id;
    private int index_id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public int getY_num() {
        return y_num;
    }

    public void setY_num(int y_num) {
        this.y_num = y_num;
    }

    public int getN_num() {
        return n_num;
    }

    public void setN_num(int n_num) {
        this.n_num = n_num;
    }

    public int getLast_answer() {
        return last_answer;
    }

    public void setLast_answer(int last_answer) {
        this.last_answer = last_answer;
    }

    public int getQuick_check_id() {
        return quick_check_id;
    }

    public void setQuick_check_id(int quick_check_id) {
        this.quick_check_id = quick_check_id;
    }

    public int getQcg_id() {
        return qcg_id;
    }

    public void setQcg_id(int qcg_id) {
        this.qcg_id = qcg_id;
    }

    public int getIndex_id() {
        return index_id;
    }

    public void setIndex_id(int index_id) {
        this.index_id = index_id;
    }

    public static void logAnswer(Integer quick_check_id, Integer index_id, Integer qcg_id, Integer result) {
        // The lookup uses only quick_check_id and index_id; qcg_id does not take part in it.
        QuestionAnswerLog questionAnswerLog =
                LitePal.where("quick_check_id=? and index_id=?", quick_check_id + "", index_id + "").findFirst(QuestionAnswerLog.class);
        if (questionAnswerLog == null) {
            questionAnswerLog = new QuestionAnswerLog();
            // The setters take int, so a null id, index or qcg_id throws here when no row exists
            // yet.
            questionAnswerLog.setQuick_check_id(quick_check_id);
            questionAnswerLog.setIndex_id(index_id);
            // qcg_id is written only on creation, so later calls with another qcg_id leave the
            // stored one unchanged.
            questionAnswerLog.setQcg_id(qcg_id);
            questionAnswerLog.setCtime(new Date());
            questionAnswerLog.setY_num(0);
            questionAnswerLog.setN_num(0);
        }
        // Everything is applied before the single save below, so a new row is first written with
        // its count already at 1.
        questionAnswerLog.setLast_answer(result);
        // result 0 counts as wrong and any other value as right. A null result throws on unboxing.
        if (result == 0) {
            questionAnswerLog.setN_num(questionAnswerLog.getN_num() + 1);
        } else {
            questionAnswerLog.setY_num(questionAnswerLog.getY_num() + 1);
        }
        questionAnswerLog.setMtime(new Date());
        questionAnswerLog.save();
    }

    /**
     * Each list position follows index_id order, not the index value itself. For example, rows for
     * index 0 and 2 give a two-element list in which position 1 holds index 2. Returns an empty
     * list when the quick check has no rows.
     */
    public static List<Integer> stats(Integer quick_check_id) {
        List<QuestionAnswerLog> questionAnswerLogs =
                LitePal.where("quick_check_id=?", quick_check_id + "").order("index_id").find(QuestionAnswerLog.class);
        List<Integer> lastAnswers = new ArrayList<>();
        for (QuestionAnswerLog log : questionAnswerLogs) {
            lastAnswers.add(log.getLast_answer());
        }
        return lastAnswers;
    }
}

package com.calrovia.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.calrovia.reading.dao.DuduConfig;
import com.calrovia.reading.dao.db.CommonAnswerLog;
import com.calrovia.reading.dao.db.CommonWordAnswerLog;
import com.calrovia.reading.dao.db.QuestionAnswerLog;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class RulesTest extends AppTest {

    final Context app = RuntimeEnvironment.getApplication();

    static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    // Membership: pro only with tryPro 1 and an expiry not yet passed; PRO in a need list asks for
    // that, other keys for an owned product; canShowFeature shows PRO content to everyone.
    @Test
    public void membership() {
        assertFalse(DuduConfig.isPro(app));
        assertTrue(DuduConfig.canUseFeature(app, ""));
        assertFalse(DuduConfig.canUseFeature(app, "PRO"));
        assertTrue(DuduConfig.canShowFeature(app, "PRO"));
        assertFalse(DuduConfig.canShowFeature(app, "KET_A"));
        DuduConfig.putInteger(app, "tryPro", 1);
        DuduConfig.putInteger(app, "tryProExpire", now() - 60);
        assertFalse(DuduConfig.isPro(app));
        DuduConfig.putInteger(app, "tryProExpire", now() + 3600);
        assertTrue(DuduConfig.isPro(app));
        assertTrue(DuduConfig.canUseFeature(app, "KET_A,PRO"));
        assertFalse(DuduConfig.canUseFeature(app, "KET_A"));
        DuduConfig.putInteger(app, "tryPro", 0);
        assertFalse(DuduConfig.isPro(app));

        DuduConfig.saveProduct(app, "KET_A", 1900000000);
        assertTrue(DuduConfig.canUseFeature(app, "PRO,KET_A"));
        assertTrue(DuduConfig.canShowFeature(app, "BOOKS_A,KET_A"));
        assertFalse(DuduConfig.canUseFeature(app, "BOOKS_A"));
    }

    // Products: saveProduct splits a key list, skips empty keys and keeps earlier products;
    // updateConfig stores plain values and hands its "product" entry to saveProduct.
    @Test
    public void products() {
        DuduConfig.saveProduct(app, ",KET_A", 1800000000);
        DuduConfig.updateConfig(app, JSON.parseObject("{\"buyShow\":1,\"gotCodeWays\":\"ask\","
                + "\"product\":{\"key\":\"BOOKS_A,CAT_FREE\",\"expire\":\"1900000000\"}}"));
        Map<String, Integer> expected = new HashMap<>();
        expected.put("KET_A", 1800000000);
        expected.put("BOOKS_A", 1900000000);
        expected.put("CAT_FREE", 1900000000);
        assertEquals(expected, DuduConfig.myProductList(app));
        assertEquals(1, (int) DuduConfig.getInteger(app, "buyShow"));
        assertEquals("ask", DuduConfig.getString(app, "gotCodeWays"));
    }

    // CommonAnswerLog: one row per key, id, type and question counts right and wrong; statsForKey
    // marks each answered id and type of that key only, 0 where a question was last answered wrong.
    @Test
    public void commonAnswerStats() {
        CommonAnswerLog.logAnswer("ket_a_1", 11, "word0", 0, 0);
        CommonAnswerLog.logAnswer("ket_a_1", 11, "word0", 0, 1);
        CommonAnswerLog.logAnswer("ket_a_1", 11, "alpha", 2, 0);
        CommonAnswerLog.logAnswer("ket_a_1", 12, "quiz", 0, 1);
        CommonAnswerLog.logAnswer("ket_b_1", 13, "quiz", 0, 1);
        CommonAnswerLog row = LitePal.where("answerType=?", "word0").order("id").find(CommonAnswerLog.class).get(0);
        assertEquals(Arrays.asList(1, 1, 1), Arrays.asList(row.getnNum(), row.getyNum(), row.getLastAnswer()));
        assertEquals(1, LitePal.where("answerType=?", "word0").find(CommonAnswerLog.class).size());
        Map<Integer, Map<String, Integer>> stats = CommonAnswerLog.statsForKey("ket_a_1");
        assertEquals(2, stats.size());
        assertEquals(2, stats.get(11).size());
        assertEquals(0, (int) stats.get(11).get("alpha"));
        assertEquals(1, (int) stats.get(11).get("word0"));
        assertEquals(1, (int) stats.get(12).get("quiz"));
    }

    // CommonWordAnswerLog: per word and type the last answer counts, a wrong one under any id of
    // the same word makes it wrong; one key and id only.
    @Test
    public void wordAnswerStats() {
        CommonWordAnswerLog.logAnswer("ket_a_1", 11, "word0", 1, "apple", 0);
        CommonWordAnswerLog.logAnswer("ket_a_1", 11, "word0", 1, "apple", 1);
        CommonWordAnswerLog.logAnswer("ket_a_1", 11, "word0", 2, "bread", 1);
        CommonWordAnswerLog.logAnswer("ket_a_1", 11, "word0", 7, "bread", 0);
        CommonWordAnswerLog.logAnswer("ket_a_1", 11, "alpha", 2, "bread", 1);
        CommonWordAnswerLog.logAnswer("ket_a_1", 12, "word0", 5, "chair", 1);
        Map<String, Map<String, Integer>> stats = CommonWordAnswerLog.statsForKey("ket_a_1", 11);
        assertEquals(2, stats.size());
        assertEquals(1, (int) stats.get("apple").get("word0"));
        assertEquals(0, (int) stats.get("bread").get("word0"));
        assertEquals(1, (int) stats.get("bread").get("alpha"));
    }

    // QuestionAnswerLog: stats lists one check's last answers in question order (numeric).
    @Test
    public void questionStats() {
        QuestionAnswerLog.logAnswer(501, 10, 0, 0);
        QuestionAnswerLog.logAnswer(501, 2, 0, 0);
        QuestionAnswerLog.logAnswer(501, 2, 0, 1);
        QuestionAnswerLog.logAnswer(502, 0, 0, 0);
        assertEquals(Arrays.asList(1, 0), QuestionAnswerLog.stats(501));
        QuestionAnswerLog row = LitePal.where("quick_check_id=? and index_id=?", "501", "2").findFirst(QuestionAnswerLog.class);
        assertEquals(Arrays.asList(1, 1), Arrays.asList(row.getY_num(), row.getN_num()));
    }
}

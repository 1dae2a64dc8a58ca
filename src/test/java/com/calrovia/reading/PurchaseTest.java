package com.calrovia.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrovia.reading.dao.DuduConfig;
import com.calrovia.reading.model.event.MessagePaid;
import com.calrovia.reading.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

public class PurchaseTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<WxBuyActivity> wx;

    @After
    public void closeWxBuy() {
        // WxBuyActivity stays registered on the app-wide EventBus until it is destroyed
        if (wx != null) {
            wx.pause().stop().destroy();
        }
    }

    /** Like waitFor, but the app's clock also moves on (100 ms a step), for delayed re-checks. */
    static void waitClock(BooleanSupplier condition) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** Whether a dialog showing this text is up. */
    static boolean dialogShown(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) {
                return true;
            }
        }
        return false;
    }

    static boolean progressShown() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    static final String GIVE_UP = "未检查到已支付订单，请稍候再试";

    /** Launches the home screen and taps its VIP button; returns the started intent. */
    Intent homeVipButton() {
        DuduConfig.updateConfimServiceTrue(app);
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        waitFor(() -> DuduConfig.getString(app, "buyUrlYear") != null);
        index.findViewById(R.id.vip_button).performClick();
        return shadowOf(index).getNextStartedActivity();
    }

    // J29: the server's setting reply (stored by the home screen) shows the year/month links; each opens its URL
    @Test
    public void buyThroughServerLinks() {
        Intent intent = homeVipButton();
        assertEquals(VipActivity.class.getName(), intent.getComponent().getClassName());
        VipActivity vip = Robolectric.buildActivity(VipActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, vip.findViewById(R.id.textViewBuy).getVisibility());
        assertEquals("兑换码请向老师索取，或关注公众号获取。", ((TextView) vip.findViewById(R.id.textViewFreeDetail)).getText().toString());

        Button year = vip.findViewById(R.id.vip_btn_y);
        Button month = vip.findViewById(R.id.vip_btn_m);
        assertEquals(View.VISIBLE, year.getVisibility());
        assertEquals("年卡会员", year.getText().toString());
        assertEquals("月卡会员", month.getText().toString());
        year.performClick();
        Intent view = shadowOf(vip).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.baseUrl() + "/shop/buy_year.html", view.getDataString());
        month.performClick();
        assertEquals(server.baseUrl() + "/shop/buy_month.html", shadowOf(vip).getNextStartedActivity().getDataString());
    }

    // J30: no WeChat app, so the QR path: a plan shows the order's QR code; the order check answers unpaid and gives up after its budget
    @Test
    public void wxQrOrderUnpaid() {
        wx = Robolectric.buildActivity(WxBuyActivity.class).setup();
        WxBuyActivity buy = wx.get();
        assertEquals(View.GONE, buy.findViewById(R.id.segment_control).getVisibility());
        Button year = buy.findViewById(R.id.year_button);
        waitFor(() -> year.getVisibility() == View.VISIBLE && !progressShown());
        assertEquals("年卡 ¥198", year.getText().toString());
        assertEquals("三年卡 ¥498", ((Button) buy.findViewById(R.id.year3_button)).getText().toString());

        year.performClick();
        View qr = buy.findViewById(R.id.qr_layout);
        waitFor(() -> qr.getVisibility() == View.VISIBLE && !progressShown());
        assertTrue(((ImageView) buy.findViewById(R.id.qr_image)).getDrawable() instanceof BitmapDrawable);
        assertTrue(DuduConfig.getString(buy, "lastOutTradeNo").startsWith("SO"));

        long start = SystemClock.uptimeMillis();
        buy.findViewById(R.id.qr_button).performClick();
        waitClock(() -> dialogShown(GIVE_UP));
        // four checks with three waits of a second between them
        assertTrue(SystemClock.uptimeMillis() - start >= 3000);
        assertFalse(progressShown());
        assertFalse(DuduConfig.isPro(buy));
    }

    /** A subscriber standing for WxBuyActivity. */
    public static class PaidListener {
        MessagePaid paid;

        @Subscribe
        public void onPaid(MessagePaid event) {
            paid = event;
        }
    }

    // J31: WeChat's pay result, sent through the SDK to wxapi.WXPayEntryActivity: toast, MessagePaid event, screen closes
    @Test
    public void wxPayResultPostsEvent() {
        PayResp resp = new PayResp();
        resp.errCode = PayResp.ErrCode.ERR_OK;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(app, args));
        Intent intent = shadowOf(app).getNextStartedActivity();

        PaidListener listener = new PaidListener();
        EventBus.getDefault().register(listener);
        try {
            WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
            assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
            assertNotNull(listener.paid);
            assertEquals(0, listener.paid.errCode);
            assertTrue(entry.isFinishing());
        } finally {
            EventBus.getDefault().unregister(listener);
        }
    }

    // J32: the VIP page's Huawei button (shown when buyUrlYear3 is set) opens the Huawei page; the stand-in answers unpaid
    @Test
    public void huaweiUnpaid() {
        DuduConfig.updateConfig(app, Collections.singletonMap("buyUrlYear3", server.baseUrl() + "/shop/buy_year3.html"));
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        Button huawei = vip.findViewById(R.id.vip_btn);
        assertEquals(View.VISIBLE, huawei.getVisibility());
        huawei.performClick();
        Intent intent = shadowOf(vip).getNextStartedActivity();
        assertEquals(HuaweiBuyActivity.class.getName(), intent.getComponent().getClassName());

        HuaweiBuyActivity buy = Robolectric.buildActivity(HuaweiBuyActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // nothing restored, no product offered
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.GONE, buy.findViewById(R.id.clear_cache_button).getVisibility());
        assertFalse(DuduConfig.isPro(buy));
    }

    // J32 rule: a failed purchase result shows one dialog only ("购买未成功"), not also "你已购买过"
    @Test
    public void huaweiFailedPurchaseOneDialog() {
        HuaweiBuyActivity buy = Robolectric.buildActivity(HuaweiBuyActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        buy.onActivityResult(6666, Activity.RESULT_OK, new Intent());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(dialogShown("购买未成功"));
        assertFalse(DuduConfig.isPro(buy));
    }

    // J33: begins behind the payment check: pro until next month and a redemption code are stored by test code
    @Test
    public void vipExpiryPage() {
        DuduConfig.putInteger(app, "tryPro", 1);
        DuduConfig.putInteger(app, "tryProExpire", (int) (System.currentTimeMillis() / 1000 + 30 * 86400));
        DuduConfig.putString(app, "lastOutTradeNoCode", "CODE123456789");
        Intent intent = homeVipButton();
        assertEquals(VipExpireActivity.class.getName(), intent.getComponent().getClassName());
        VipExpireActivity page = Robolectric.buildActivity(VipExpireActivity.class, intent).setup().get();
        String text = ((TextView) page.findViewById(R.id.proDate)).getText().toString();
        assertTrue(text, text.startsWith("你的兑换码： CODE123456789\n你的会员卡有效期至："));
    }

    // WxBuy rules: a stored last order is re-checked on open and given up with a toast;
    // a new WeChat pay result after that failed check gets a fresh budget
    @Test
    public void wxStoredOrderRecheckAndFreshBudget() {
        DuduConfig.putString(app, "lastOutTradeNo", "SO0000000001");
        wx = Robolectric.buildActivity(WxBuyActivity.class).setup();
        WxBuyActivity buy = wx.get();
        wx.pause().resume(); // while the check runs: no second check, no lost dialog
        waitClock(() -> "未找到已支付订单".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progressShown());
        assertTrue(((TextView) buy.findViewById(R.id.wx_history)).getText().toString().startsWith("你的购买订单号： SO0000000001"));

        // a later resume checks again with a fresh budget
        ShadowToast.reset();
        long start = SystemClock.uptimeMillis();
        wx.pause().resume();
        waitClock(() -> "未找到已支付订单".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(SystemClock.uptimeMillis() - start >= 3000);

        start = SystemClock.uptimeMillis();
        EventBus.getDefault().post(new MessagePaid(0, null, null, null));
        assertEquals("checking", DuduConfig.getString(buy, "lastOutTradeNoState"));
        waitClock(() -> dialogShown(GIVE_UP));
        assertTrue(SystemClock.uptimeMillis() - start >= 3000);
        assertFalse(progressShown());
    }

    // WxBuy rules: a stored order already done is not confirmed (its code redeemed) again; a new order clears that state,
    // and its QR check failing on the network retries on the main thread and ends in the support dialog
    @Test
    public void wxDoneOrderAndQrNetworkFailure() {
        DuduConfig.putString(app, "lastOutTradeNo", "SO0000000001");
        DuduConfig.putString(app, "lastOutTradeNoState", "done");
        wx = Robolectric.buildActivity(WxBuyActivity.class).setup();
        assertFalse(dialogShown("正在确认上次提交的购买结果"));
        Button year = wx.get().findViewById(R.id.year_button);
        waitFor(() -> year.getVisibility() == View.VISIBLE && !progressShown());
        year.performClick();
        waitFor(() -> wx.get().findViewById(R.id.qr_layout).getVisibility() == View.VISIBLE && !progressShown());
        assertNull(DuduConfig.getString(app, "lastOutTradeNoState"));

        System.setProperty("calrovia.server", "http://127.0.0.1:1");
        try {
            wx.get().findViewById(R.id.qr_button).performClick();
            waitClock(() -> dialogShown(GIVE_UP));
            assertFalse(progressShown());
        } finally {
            System.setProperty("calrovia.server", server.baseUrl());
        }
    }

    // WxBuy rules: with a stored last order and no server, both loading dialogs (products, order check) close,
    // and the failing order check retries on the main thread and ends in the support dialog
    @Test
    public void wxOrderCheckNetworkFailure() throws IOException {
        DuduConfig.putString(app, "lastOutTradeNo", "SO0000000001");
        // a port that takes both requests without answering, then drops them and closes
        ServerSocket silent = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        silent.setSoTimeout(15000);
        System.setProperty("calrovia.server", "http://127.0.0.1:" + silent.getLocalPort());
        try {
            wx = Robolectric.buildActivity(WxBuyActivity.class).setup();
            Socket products = silent.accept();
            Socket order = silent.accept();
            products.close();
            order.close();
            silent.close();
            waitClock(() -> dialogShown(GIVE_UP));
            assertFalse(progressShown());
        } finally {
            silent.close();
            System.setProperty("calrovia.server", server.baseUrl());
        }
    }
}

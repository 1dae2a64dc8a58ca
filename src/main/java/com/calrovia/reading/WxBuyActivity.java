/*
 * Sells subscription plans through WeChat payment, either in the installed WeChat app or by a QR
 * code, then confirms the order with the server and redeems the code it returns. onCreate loads
 * the product list, and showProducts reveals the enabled buttons. A button goes through wxBuy or
 * qrBuy to doWxBuy (payment request) or doQrBuy (QR overlay). Confirmation comes from the
 * MessagePaid event, the QR confirm button or onResume. It polls the order through checkOrder or
 * checkOrderSuccess, then checkCode redeems the code and codeDone stores the pro flags.
 * lastOutTradeNo, checkTimes and progressDialog are shared by all these steps, and DuduConfig keys
 * keep the order across launches.
 */
package com.calrovia.reading;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.calrovia.reading.common.ZxingUtils;
import com.calrovia.reading.dao.DuduConfig;
import com.calrovia.reading.dao.HttpClient;
import com.calrovia.reading.dao.implement.ServerDataDaoImpl;
import com.calrovia.reading.model.event.MessagePaid;
import com.calrovia.reading.model.server.DuduCode;
import com.calrovia.reading.model.server.DuduWxOrder;
import com.calrovia.reading.model.server.DuduWxPay;
import com.calrovia.reading.model.server.WxProducts;
import com.calrovia.reading.model.server.WxProductsResponse;
import com.sevenheaven.segmentcontrol.SegmentControl;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WxBuyActivity extends AppCompatActivity {

    /**
     * Registered with api just before each app payment request is sent, not at creation.
     */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private IWXAPI api;
    private View qrLayout;
    private Button yearBtn;

    private Button year3Btn;
    private Button monthBtn;
    private TextView historyText;
    private TextView detailText;
    private ProgressDialog progressDialog;

    /**
     * Order number being confirmed; set by doWxBuy, doQrBuy or onResume from the stored value, and
     * onMessagePaid ignores events while it is null.
     */
    private String lastOutTradeNo;

    /**
     * One counter shared by both polling paths; each failed request or unpaid reply adds one, and
     * polling stops once it exceeds checkTimesMax. Starting at 0 with max 3, attempts four failing
     * pushes it to 4, so four checks and three waits of recheckMs (about 3 s) run before giving
     * up.
     */
    private int checkTimes = 0;
    private int checkTimesMax = 3;
    private int recheckMs = 1000;

    // 0 -- wx-app; 1 -- wx qr
    private int payMode = 0;

    /**
     * Cleared by onMessagePaid so that a later onResume does not start a second confirmation of
     * the same order alongside the event-driven one.
     */
    private boolean payCheckNeed = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.wx_buy);

        ActionBar bar = getSupportActionBar();
        if (bar != null)
            bar.hide();

        // Created without an app id; registration happens in doWxBuy right before sending.
        api = WXAPIFactory.createWXAPI(this, null);

        year3Btn = findViewById(R.id.year3_button);
        // Each plan button calls wxBuy with the same app key and its own product key; all stay
        // hidden until showProducts enables them from the server reply.
        year3Btn.setOnClickListener((view) -> wxBuy("swrz", "year3"));
        year3Btn.setVisibility(View.GONE);

        yearBtn = findViewById(R.id.year_button);
        yearBtn.setOnClickListener((view) -> wxBuy("swrz", "year"));
        yearBtn.setVisibility(View.GONE);

        monthBtn = findViewById(R.id.month_button);
        monthBtn.setOnClickListener((view) -> wxBuy("swrz", "month"));
        monthBtn.setVisibility(View.GONE);

        qrLayout = findViewById(R.id.qr_layout);
        qrLayout.setVisibility(View.GONE);

        detailText = findViewById(R.id.app_textView);
        detailText.setText("");

        SegmentControl segmentControl = findViewById(R.id.segment_control);
        // Without the app only QR payment can work, so the selector is hidden and mode 1 forced;
        // otherwise the segment index maps straight onto payMode.
        if(!api.isWXAppInstalled()) {
            segmentControl.setVisibility(View.GONE);
            payMode = 1;
        }else {
            segmentControl.setOnSegmentControlClickListener(index -> payMode = index);
        }

        // History text is rebuilt from stored keys: order number, its state (only codeDone writes
        // "done") and any stored redemption code.
        String lastOut = DuduConfig.getString(this, "lastOutTradeNo");
        String historyStr = "";
        if(lastOut != null) {
            historyStr = "你的购买订单号： " + lastOut;

            String outTradeNoState = DuduConfig.getString(this, "lastOutTradeNoState");
            if ("done".equalsIgnoreCase(outTradeNoState)) {
                historyStr += " 已完成";
            }else {
                historyStr += "\n订单如未升级成功，联系客服处理";
            }
            historyStr += "\n";
        }
        String lastOutCode = DuduConfig.getString(this, "lastOutTradeNoCode");
        // Uses the same ten-character minimum that checkCode requires before storing a code.
        if(lastOutCode != null && lastOutCode.length() >= 10) {
            historyStr += "你的兑换码： "+lastOutCode +"\n";
        }

        historyText = findViewById(R.id.wx_history);
        historyText.setText(historyStr);

        Button backButton = findViewById(R.id.back_button);
        // Back first closes an open QR overlay; only a second press leaves the screen.
        backButton.setOnClickListener(view -> {
            if(qrLayout.getVisibility() == View.VISIBLE) {
                qrLayout.setVisibility(View.GONE);
                return;
            }
            finish();
        });

        loadProducts();

        // Registered for the activity's whole life until onDestroy, so payment events arrive even
        // while another screen is in front.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A stored order number not yet done triggers a confirmation on resume unless a payment
        // event or a check still showing its dialog already started one; this path reports final
        // failure with a toast, not the support dialog.
        String lastOut = DuduConfig.getString(this, "lastOutTradeNo");
        if(lastOut != null && !"done".equalsIgnoreCase(DuduConfig.getString(this, "lastOutTradeNoState"))) {
            if(payCheckNeed && (progressDialog == null || !progressDialog.isShowing())) {
                lastOutTradeNo = lastOut;
                checkTimes = 0;
                progressDialog = ProgressDialog.show(this, "",
                        "正在确认上次提交的购买结果");
                checkOrderSuccess();
            }
        }
    }

    /**
     * Runs on the main thread; only errCode 0 with an order in progress counts. The order is
     * persisted as "checking" before polling, so an interrupted check is retried on the next
     * resume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessagePaid(MessagePaid payInfo)
    {
        if(lastOutTradeNo == null) {
            return;
        }

        if(payInfo.errCode != 0) {
            return;
        }

        payCheckNeed = false;
        checkTimes = 0;

        DuduConfig.putString(this, "lastOutTradeNo", lastOutTradeNo);
        DuduConfig.putString(this, "lastOutTradeNoState", "checking");

        progressDialog = ProgressDialog.show(this, "", "正在确认购买结果...");
        checkOrder();
    }

    private void checkOrder() {
        // A recheck still pending when the screen is destroyed stops here.
        if(isDestroyed()) {
            return;
        }
        // The reply is parsed on the callback's thread and the result posted to the main looper,
        // because orderResult touches dialogs.
        new ServerDataDaoImpl().wxOrder(this, lastOutTradeNo, new HttpClient.MyCallback() {
            @Override
            public void success(Response res) throws IOException {
                DuduWxOrder order = JSON.parseObject(res.body().string(), DuduWxOrder.class);
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> orderResult(order));
            }

            @Override
            public void failed(IOException e) {
                Log.d("test", e.getMessage());
                // A network failure uses the same retry budget as an unpaid reply.
                // The dialogs need the main looper, as in the success path.
                new Handler(Looper.getMainLooper()).post(() -> {
                    checkTimes++;
                    if(checkTimes > checkTimesMax) {
                        progressDialog.dismiss();
                        showKefuContact("未检查到已支付订单，请稍候再试");
                        return;
                    }
                    Handler handler = new Handler();
                    handler.postDelayed(()-> checkOrder(), recheckMs);
                });
            }
        });

    }

    private void checkOrderSuccess() {
        if(isDestroyed()) {
            return;
        }
        // Same request as checkOrder but routes the reply to orderSuccessResult, the resume-time
        // variant.
        new ServerDataDaoImpl().wxOrder(this, lastOutTradeNo, new HttpClient.MyCallback() {
            @Override
            public void success(Response res) throws IOException {
                DuduWxOrder order = JSON.parseObject(res.body().string(), DuduWxOrder.class);
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> orderSuccessResult(order));
            }

            @Override
            public void failed(IOException e) {
                Log.d("test", e.getMessage());
                // The dialogs need the main looper, as in the success path.
                new Handler(Looper.getMainLooper()).post(() -> {
                    checkTimes++;
                    if(checkTimes > checkTimesMax) {
                        progressDialog.dismiss();
                        showKefuContact("未检查到已支付订单，请稍候再试");
                        return;
                    }
                    Handler handler = new Handler();
                    handler.postDelayed(()-> checkOrderSuccess(), recheckMs);
                });
            }
        });

    }

    private void orderResult(DuduWxOrder order) {
        // An unpaid reply is retried after recheckMs until the budget is exceeded; a paid one
        // closes the dialog and moves on to redemption.
        if (!order.getPaid()) {
            this.checkTimes++;
            if(this.checkTimes > this.checkTimesMax) {
                progressDialog.dismiss();
                showKefuContact("未检查到已支付订单，请稍候再试");
                return;
            }
            Handler handler = new Handler();
            handler.postDelayed(()-> checkOrder(), recheckMs);
            return;
        }
        progressDialog.dismiss();

        // 完成支付之后，检查兑换码
        checkCode(order);
    }

    private void showKefuContact(String title) {
        // Not cancelable, so the user must press the single button; the title varies and the
        // message always points to customer support.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage("请关注公众号 示例读书号 ，提供订单信息，联系客服解决。");
        builder.setCancelable(false);
        builder.setPositiveButton("好的", (dialog, which) -> {
            dialog.dismiss();
        });
        builder.show();
    }

    private void orderSuccessResult(DuduWxOrder order) {
        // Differs from orderResult only in ending with a toast instead of the support dialog.
        if (!order.getPaid()) {
            this.checkTimes++;
            if(this.checkTimes > this.checkTimesMax) {
                progressDialog.dismiss();
                Toast.makeText(this, "未找到已支付订单", Toast.LENGTH_LONG).show();
                return;
            }
            Handler handler = new Handler();
            handler.postDelayed(()-> checkOrderSuccess(), recheckMs);
            return;
        }
        progressDialog.dismiss();

        // 完成支付之后，检查兑换码
        checkCode(order);
    }

    private void checkCode(DuduWxOrder order) {
        String code = order.getCode();
        // A missing or short code ends silently, leaving the stored state at "checking".
        if(code == null || code.length() < 10){
            return;
        }

        // Stored before redemption so the history line can still show it if redemption fails.
        DuduConfig.putString(this, "lastOutTradeNoCode", code);

        progressDialog = ProgressDialog.show(this, "", "核验中...");
        new ServerDataDaoImpl().useCode(code, this, new HttpClient.MyCallback() {
            @Override
            public void success(Response res) throws IOException {
                DuduCode codeResult = JSON.parseObject(res.body().string(), DuduCode.class);
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> codeDone(codeResult));
            }

            @Override
            public void failed(IOException e) {
                // A network failure only closes the dialog and logs; the code stays stored.
                progressDialog.dismiss();
                Log.d("test", e.getMessage());
            }
        });
    }

    private void codeDone(DuduCode codeResult) {
        Log.d("test", codeResult.toString());
        progressDialog.dismiss();
        // The server's message is shown whether or not redemption succeeded; only a success value
        // of exactly 1 counts.
        Toast.makeText(this, codeResult.getData().getMessage(), Toast.LENGTH_SHORT).show();
        if(codeResult.getData().getSuccess() != 1) {
            showKefuContact("升级失败");
            return;
        }

        // 成功了，设置数据项
        DuduConfig.putString(this, "lastOutTradeNoState", "done");
        // tryPro set to 1 with the server's expiry marks the account as upgraded for other screens
        // reading these keys.
        Integer expireTime = codeResult.getData().getExpireTime();
        DuduConfig.putInteger(this, "tryPro", 1);
        DuduConfig.putInteger(this, "tryProExpire", expireTime);

        // Passing 0, 0 closes the screen without a transition animation.
        overridePendingTransition(0,0);
        finish();
    }

    private void loadProducts()
    {
        ProgressDialog productsDialog = ProgressDialog.show(this, "", "正在加载产品信息...");
        // The reply decides which plan buttons appear; on failure all remain hidden.
        new ServerDataDaoImpl().products(this, new HttpClient.MyCallback() {
            @Override
            public void success(Response res) throws IOException {
                productsDialog.dismiss();
                WxProductsResponse response = JSON.parseObject(res.body().string(), WxProductsResponse.class);
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> showProducts(response.getData()));
            }

            @Override
            public void failed(IOException e) {
                productsDialog.dismiss();
                Log.d("test", e.getMessage());
            }
        });
    }

    private void showProducts(WxProducts products) {
        // Each flag reveals its button and sets its label; plans the server disables stay hidden.
        if(products.getShowMonth()) {
            monthBtn.setVisibility(View.VISIBLE);
            monthBtn.setText(products.getMonthText());
        }
        if(products.getShowYear()) {
            yearBtn.setVisibility(View.VISIBLE);
            yearBtn.setText(products.getYearText());
        }
        if(products.getShowYear3()) {
            year3Btn.setVisibility(View.VISIBLE);
            year3Btn.setText(products.getYear3Text());
        }

        detailText.setText(products.getText());

        // Server-supplied text is appended after the locally built purchase history.
        historyText.setText(historyText.getText() + products.getWxHistoryAppend());
    }

    private void wxBuy(String app, String product)
    {
        // QR mode takes a separate server request; app mode asks for app-payment parameters.
        if(payMode == 1) {
            qrBuy(app, product);
            return;
        }

        progressDialog = ProgressDialog.show(this, "", "正在加载...");
        new ServerDataDaoImpl().wxPay(this, app, product, new HttpClient.MyCallback() {
            @Override
            public void success(Response res) throws IOException {
                // Dismissed before parsing, since doWxBuy hands control to the payment app and
                // shows no dialog.
                progressDialog.dismiss();
                DuduWxPay pay = JSON.parseObject(res.body().string(), DuduWxPay.class);
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> doWxBuy(pay));
            }

            @Override
            public void failed(IOException e) {
                progressDialog.dismiss();
                Log.d("test", e.getMessage());
            }
        });
    }


    private void qrBuy(String app, String product)
    {
        progressDialog = ProgressDialog.show(this, "", "正在加载...");
        // Unlike wxBuy, the dialog stays open until doQrBuy has drawn the code.
        new ServerDataDaoImpl().qrPay(this, app, product, new HttpClient.MyCallback() {
            @Override
            public void success(Response res) throws IOException {
                DuduWxPay pay = JSON.parseObject(res.body().string(), DuduWxPay.class);
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> doQrBuy(pay));
            }

            @Override
            public void failed(IOException e) {
                progressDialog.dismiss();
                Log.d("test", e.getMessage());
            }
        });
    }

    private void doWxBuy(DuduWxPay pay) {
        // The order number is persisted before launching payment so onResume can still confirm it
        // if this screen is recreated.
        lastOutTradeNo = pay.getOut_trade_no();
        DuduConfig.putString(this, "lastOutTradeNo", lastOutTradeNo);
        DuduConfig.putString(this, "lastOutTradeNoState", null);

        PayReq request = new PayReq();
        request.appId = pay.getAppid();
        request.partnerId = pay.getMch_id();
        request.prepayId= pay.getPrepay_id();
        // Fixed package value for the app-payment request; every other field is copied from the
        // server reply.
        request.packageValue = "Sign=WXPay";
        request.nonceStr= pay.getNonce_str();
        request.timeStamp= pay.getTimestamp();
        request.sign= pay.getSign();

        api.registerApp(APP_ID);
        api.sendReq(request);
    }

    private void doQrBuy(DuduWxPay pay) {
        lastOutTradeNo = pay.getOut_trade_no();
        DuduConfig.putString(this, "lastOutTradeNo", lastOutTradeNo);
        DuduConfig.putString(this, "lastOutTradeNoState", null);

        String codeUrl = pay.getCode_url();
        qrLayout.setVisibility(View.VISIBLE);

        // An empty listener makes the overlay consume taps so they do not reach the buttons
        // beneath it.
        qrLayout.setOnClickListener(view -> {
            // do nothing
        });

        ImageView imageView = findViewById(R.id.qr_image);
        // The server's code_url is encoded as a QR image for scanning from another device.
        imageView.setImageBitmap(ZxingUtils.createQRCode(codeUrl));

        Button button = findViewById(R.id.qr_button);
        // Resetting checkTimes gives each press a full retry budget before the support dialog
        // appears.
        button.setOnClickListener(view -> {
            checkTimes = 0;
            progressDialog = ProgressDialog.show(this, "", "正在确认购买结果...");
            checkOrder();
        });

        progressDialog.dismiss();
    }
}

/*
 * Sells and restores a yearly membership subscription through the Huawei IAP client. onCreate
 * first asks for the subscriptions already owned, so membership can be restored, and then requests
 * product info, which fills in the buy button (hidden until then) and the description text.
 * Pressing buy creates a purchase intent and launches its resolution. onActivityResult turns each
 * order state into a dialog or a purchaseOK call. purchaseOK checks the purchase data, stores
 * membership through DuduConfig, shows a confirmation dialog and reports the purchase to the
 * server. Every dialog here is non-cancelable, and its one button finishes the activity.
 */
package com.calrovia.reading;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;
import com.calrovia.reading.dao.DuduConfig;
import com.calrovia.reading.dao.HttpClient;
import com.calrovia.reading.dao.implement.ServerDataDaoImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONException;

public class HuaweiBuyActivity extends AppCompatActivity {

    /**
     * Both fields are assigned in onCreate after the product and history requests have started.
     * The completion listeners read them when the results arrive.
     */
    private Button buyBtn;
    private TextView detailText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.huawei_buy);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        // The restore check is issued before the product list request.
        getBuyHistory();

        huaweiList();

        Button buyButton = findViewById(R.id.clear_cache_button);
            // Stays hidden until product info arrives in huaweiList.
            buyButton.setVisibility(View.GONE);
        buyButton.setOnClickListener(v -> {
            huaweiBuy();
        });

        buyBtn = buyButton;

        TextView detailTextView = findViewById(R.id.app_textView);
        detailTextView.setText("");
        detailText = detailTextView;

        Button returnButton = findViewById(R.id.back_button);
        returnButton.setOnClickListener(v -> {
            finish();
        });

    }

    private void huaweiList() {
        List<String> productIdList = new ArrayList<>();
        // This id must match the one requested in huaweiBuy.
        productIdList.add("DX_YEAR");

        ProductInfoReq req = new ProductInfoReq();
        req.setPriceType(IapClient.PriceType.IN_APP_SUBSCRIPTION);
        req.setProductIds(productIdList);

        Task<ProductInfoResult> task = Iap.getIapClient(this).obtainProductInfo(req);
        task.addOnSuccessListener(result -> {
            List<ProductInfo> productList = result.getProductInfoList();
            // Only the first product is used. An empty or null list leaves the buy button hidden.
            if (productList != null && productList.size() > 0) {
                ProductInfo product = productList.get(0);
                buyBtn.setText(product.getProductName() + " " + product.getPrice());
                buyBtn.setVisibility(View.VISIBLE);
                detailText.setText(product.getProductDesc());
            }
        }).addOnFailureListener(e -> {
            int returnCode = -1;
            if (e instanceof IapApiException) {
                returnCode = ((IapApiException) e).getStatusCode();
            }
        });
    }

    private void getBuyHistory() {
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        ownedPurchasesReq.setPriceType(IapClient.PriceType.IN_APP_SUBSCRIPTION);
        Task<OwnedPurchasesResult> task = Iap.getIapClient(this).obtainOwnedPurchases(ownedPurchasesReq);
        task.addOnSuccessListener(result -> {
            if (result != null && result.getInAppPurchaseDataList() != null) {
                // The purchase data list and the signature list are read at the same index, so
                // entry i of one is taken to belong to entry i of the other. The loop stops at the
                // first valid purchase, so at most one restore dialog appears.
                for ( int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                    String inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                    String InAppSignature = result.getInAppSignature().get(i);
                    // todo parse the inappPurchaseData and check the signature
                    if (purchaseOK(inAppPurchaseData, InAppSignature, false))
                        break;
                }
            }
        }).addOnFailureListener(e -> {
            if (e instanceof IapApiException) {
                IapApiException apiException = (IapApiException)e;
                Status status = apiException.getStatus();
                int returnCode = apiException.getStatusCode();
            }
            // Any failure to read past purchases opens the error dialog, and closing it ends the
            // activity.
            purchaseError(e);
        });
    }

    /**
     * Returns true only for a purchased subscription that is still valid. Every other state
     * returns false with no dialog. A JSONException from parsing opens the error dialog and
     * returns false.
     */
    private Boolean purchaseOK(String inAppPurchaseData, String InAppSignature, Boolean newPurchase) {
        try {
            InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
            if (inAppPurchaseDataBean.getPurchaseState() == InAppPurchaseData.PurchaseState.PURCHASED) {
                if (!inAppPurchaseDataBean.isSubValid()) {
                    return false;
                }
                // Converts the expiry from milliseconds to seconds, so 90000 ms becomes 90. Values
                // above 2147483647 seconds make Integer.valueOf throw NumberFormatException, which
                // the JSONException handler does not catch.
                Integer subTime = Integer.valueOf(String.valueOf(inAppPurchaseDataBean.getExpirationDate() / 1000));

                // Stores the product id, the channel name, the original subscription id and the
                // expiry seconds before any dialog is shown.
                DuduConfig.purchaseOK(this, inAppPurchaseDataBean.getProductId(), "huawei", inAppPurchaseDataBean.getOriSubscriptionId(), subTime);

                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                // The title tells a new purchase apart from a restored one.
                alert.setTitle(newPurchase?"购买成功":"你的购买已恢复");
                alert.setMessage("已成功升级会员");
                alert.setCancelable(false);
                alert.setNegativeButton("好的", (dialog, which) -> {
                    finish();
                });
                alert.show();

                ServerDataDaoImpl serverDataDao = new ServerDataDaoImpl();
                // Sends the raw purchase data, its signature and the newPurchase flag to the
                // server. Local membership has already been stored above, whatever the request
                // returns.
                serverDataDao.huaweiBuy(this, inAppPurchaseData, InAppSignature, newPurchase, new HttpClient.MyCallback(){

                    @Override
                    public void success(Response res) throws IOException {

                    }

                    @Override
                    public void failed(IOException e) {

                    }
                });

                return true;
            } else {
                return false;
            }
        } catch (JSONException e) {
            purchaseError(e);
        }
        return false;
    }

    /**
     * Shown when the store reports that the product is already owned.
     */
    private void purchaseRepeat() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("你已购买过");
        alert.setMessage("请尝试恢复购买");
        alert.setCancelable(false);
        alert.setNegativeButton("好的", (dialog, which) -> {
            finish();
        });
        alert.show();
    }

    /**
     * Uses the exception's message as the dialog text.
     */
    private void purchaseError(Exception e) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("错误");
        alert.setMessage(e.getMessage());
        alert.setCancelable(false);
        alert.setNegativeButton("好的", (dialog, which) -> {
            finish();
        });
        alert.show();
    }

    /**
     * Shows caller-supplied text, used for cancelled and failed orders.
     */
    private void purchaseFail(String text) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("错误");
        alert.setMessage(text);
        alert.setCancelable(false);
        alert.setNegativeButton("好的", (dialog, which) -> {
            finish();
        });
        alert.show();
    }

    private void huaweiBuy() {
        PurchaseIntentReq req = new PurchaseIntentReq();
        // The same product id that huaweiList queries.
        req.setProductId("DX_YEAR");
        req.setPriceType(IapClient.PriceType.IN_APP_SUBSCRIPTION);
        req.setDeveloperPayload("购买会员");
        Activity activity = this;
        Task<PurchaseIntentResult> task = Iap.getIapClient(this).createPurchaseIntent(req);
        task.addOnSuccessListener(result -> {
            Status status = result.getStatus();
            // The purchase screen opens only when the status carries a resolution. Otherwise
            // nothing happens.
            if (status.hasResolution()) {
                try {
                    // The request code must equal the one checked in onActivityResult, or the
                    // purchase result is ignored.
                    status.startResolutionForResult(activity, 6666);
                } catch (IntentSender.SendIntentException exp) {
                }
            }
        }).addOnFailureListener(e -> {
            if (e instanceof IapApiException) {
                IapApiException apiException = (IapApiException)e;
                Status status = apiException.getStatus();
                int returnCode = apiException.getStatusCode();
            }
            purchaseError(e);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 6666) {
            // A result without data is only logged, and the screen stays open.
            if (data == null) {
                Log.e("onActivityResult" ,"data is null");
                return;
            }
            PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(this).parsePurchaseResultInfoFromIntent(data);
            // Return codes not listed below fall through to default with no dialog.
            switch(purchaseResultInfo.getReturnCode()) {
                case OrderStatusCode.ORDER_STATE_CANCEL:
                    purchaseFail("你已取消购买");
                    break;
                case OrderStatusCode.ORDER_STATE_FAILED:
                    purchaseFail("购买未成功");
                    break;
                case OrderStatusCode.ORDER_PRODUCT_OWNED:
                    purchaseRepeat();
                    break;
                case OrderStatusCode.ORDER_STATE_SUCCESS:
                    // Passing true selects the new-purchase dialog title.
                    purchaseOK(purchaseResultInfo.getInAppPurchaseData(), purchaseResultInfo.getInAppDataSignature(), true);
                    break;
                default:
                    break;
            }
        }
    }

    private void huaweiManage() {
    }

}

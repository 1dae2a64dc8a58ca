/*
 * Receives the WeChat SDK's callback for a payment, turns the result into a MessagePaid event on
 * the default EventBus, shows a short toast for known outcomes and then closes itself. onCreate
 * and onNewIntent each pass the incoming intent to the IWXAPI, which calls back onReq or onResp on
 * this activity. Only responses whose type is the pay command are acted on; requests are just
 * logged.
 */
package com.calrovia.reading.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.calrovia.reading.model.event.MessagePaid;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {
	
	private static final String APP_ID = "YOUR_WX_APP_ID";
	
    private IWXAPI api;
    
    private Button buyBtn;
    private TextView detailText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

    	api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp(APP_ID);
        
    	api = WXAPIFactory.createWXAPI(this, null);

        // handleIntent reads the intent's payload and calls onReq or onResp on this handler.
        api.handleIntent(getIntent(), this);
	}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent, because the activity may be
        // reused rather than recreated.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

	@Override
	public void onReq(BaseReq req) {
		Log.e("onReq:", "req=" + req);
	}

	@Override
	public void onResp(BaseResp resp) {

        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // The event is posted before the switch and for every pay response, including error
            // codes the switch does not list, so subscribers see each outcome.
            EventBus.getDefault().post(new MessagePaid(resp.errCode, resp.errStr, resp.transaction, resp.openId));
            // Only success, general error and user cancel show a toast; any other code shows
            // nothing but still reaches the finish below.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK: {
                    Toast.makeText(WXPayEntryActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    break;
                }
                case BaseResp.ErrCode.ERR_COMM: {
                    Toast.makeText(
                            WXPayEntryActivity.this,
                            "发生错误\t可能的原因：签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、其他异常等。",
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                case BaseResp.ErrCode.ERR_USER_CANCEL: {
                    Toast.makeText(WXPayEntryActivity.this, "用户取消支付", Toast.LENGTH_SHORT).show();
                    break;
                }
            }
            // Passing 0, 0 turns off the exit animation before closing; responses of other types
            // leave the activity open.
            overridePendingTransition(0, 0);
            finish();
        }
	}

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {}

}

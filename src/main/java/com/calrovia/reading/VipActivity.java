/*
 * Membership screen that redeems codes and offers purchase routes. A code longer than ten
 * characters is sent to the server with useCode; the parsed reply is posted to the main looper and
 * handled by codeDone, which shows the server message and, on success, stores a trial flag and its
 * expiry before closing. Purchase buttons take their labels, links and visibility from DuduConfig
 * values read once in onCreate, with buyShow gating the year and month options. onResume refreshes
 * the status text and closes the screen once DuduConfig reports pro. The screen also offers cache
 * clearing, device info, and service and privacy pages opened in WebActivity.
 */
package com.calrovia.reading;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.calrovia.reading.common.CacheManager;
import com.calrovia.reading.common.DeviceInfo;
import com.calrovia.reading.dao.DuduConfig;
import com.calrovia.reading.dao.HttpClient;
import com.calrovia.reading.dao.implement.ServerDataDaoImpl;
import com.calrovia.reading.model.server.DuduCode;

import java.io.IOException;

import okhttp3.Response;

public class VipActivity extends AppCompatActivity {
    EditText codeText;

    private ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.vip);
        ActionBar ab = getSupportActionBar();
        if(ab != null)
            ab.hide();

        codeText = findViewById(R.id.code_text);
        Button code_btn = findViewById(R.id.check_code_btn);
        code_btn.setOnClickListener((view)->{
            String codeResult = codeText.getText().toString();
            // Only a length check happens locally: a 10-character code is rejected with a toast
            // and never sent, while an 11-character code goes to the server.
            if(codeResult.length() <= 10){
                Toast.makeText(this, "兑换码错误", Toast.LENGTH_SHORT).show();
                return;
            }

            // Stored in the field because both failed and codeDone dismiss it.
            progressDialog = ProgressDialog.show(this, "", "核验中...");

            ServerDataDaoImpl impl = new ServerDataDaoImpl();
            impl.useCode(codeResult,this, new HttpClient.MyCallback(){

                @Override
                public void success(Response res) throws IOException {
                    // Parsing runs on the callback's thread; codeDone is posted to the main looper
                    // because it shows a toast and finishes the activity.
                    DuduCode response = (DuduCode) JSON.parseObject(res.body().string(), DuduCode.class);
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(() -> {
                        codeDone(response);
                    });
                }

                @Override
                public void failed(IOException e) {
                    progressDialog.dismiss();
                    Log.d("test", e.getMessage());
                }
            });
        });


        TextView textViewPro = findViewById(R.id.proText);

        textViewPro.setText(DuduConfig.proText(this));
        // When the key is absent, the layout's own text in textViewFreeDetail stays as it is.
        String gotCodeWays = DuduConfig.getString(this,"gotCodeWays");

        if(gotCodeWays != null){
            TextView textViewGotCode = findViewById(R.id.textViewFreeDetail);
            textViewGotCode.setText(gotCodeWays);
        }

        Integer buyShow = DuduConfig.getInteger(this,"buyShow");
        String buyUrlYear3 = DuduConfig.getString(this,"buyUrlYear3");
        String buyUrlYear = DuduConfig.getString(this,"buyUrlYear");
        String buyUrlMonth = DuduConfig.getString(this,"buyUrlMonth");
        String buyYear3 = DuduConfig.getString(this,"buyYear3");
        String buyYear = DuduConfig.getString(this,"buyYear");
        String buyMonth = DuduConfig.getString(this,"buyMonth");

        // Any value other than 1 hides the buy text; the same flag also gates the year and month
        // buttons below.
        if(buyShow != 1){
            TextView viewTxBuy = findViewById(R.id.textViewBuy);
            viewTxBuy.setVisibility(View.GONE);


        }

        Button vipBtn = findViewById(R.id.vip_btn);
        // The label is set in code, replacing whatever the layout declares.
        vipBtn.setText("使用华为帐号订阅会员");
        vipBtn.setOnClickListener((view)->{
            Intent intent = new Intent(this, HuaweiBuyActivity.class);
            startActivity(intent);
        });

        Button vipBtnY = findViewById(R.id.vip_btn_y);
        // The layout's label stays unless the config supplies one; the link itself is checked only
        // for visibility further down.
        if(buyYear!=null) {

            vipBtnY.setText(buyYear);
        }
        vipBtnY.setOnClickListener((view)->{
            Intent intent = new Intent(Intent.ACTION_VIEW);

            // buyUrlYear is captured when onCreate runs, so later config changes do not reach this
            // listener; the button is shown only when this value is non-null and buyShow is 1.
            intent.setData(Uri.parse(buyUrlYear));
            startActivity(intent);
        });

        Button vipBtnM = findViewById(R.id.vip_btn_m);
        if(buyMonth!=null) {
            vipBtnM.setText(buyMonth);
        }
        vipBtnM.setOnClickListener((view)->{
            Intent intent = new Intent(Intent.ACTION_VIEW);

            intent.setData(Uri.parse(buyUrlMonth));
            startActivity(intent);
        });

        Button wxBtn = findViewById(R.id.wx_btn);
        wxBtn.setOnClickListener((view)->{

            Intent i = new Intent(this, WxBuyActivity.class);
            startActivity(i);
        });

        // Hidden first and then re-shown when either condition holds; buyUrlYear3 only affects
        // this visibility and is not opened anywhere on this screen.
        vipBtn.setVisibility(View.GONE);
        if(buyUrlYear3 != null || showPayHuawei())
            vipBtn.setVisibility(View.VISIBLE);

        vipBtnY.setVisibility(View.GONE);
        // Both the buyShow flag and a configured year link are required, e.g. buyShow 1 with no
        // buyUrlYear leaves the button hidden.
        if(buyShow==1 && buyUrlYear != null){
            vipBtnY.setVisibility(View.VISIBLE);
        }

        vipBtnM.setVisibility(View.GONE);
        if(buyShow==1 && buyUrlMonth != null){
            vipBtnM.setVisibility(View.VISIBLE);
        }

        Button backbtn = findViewById(R.id.back_button);
        backbtn.setOnClickListener((view)->{
            finish();
        });

        Button clearBtn = findViewById(R.id.clear_cache_button);
        clearBtn.setOnClickListener((view)->{
            CacheManager.clearAllCache(this);
            AlertDialog.Builder dlg = new AlertDialog.Builder(this);
            dlg.setTitle("已清除");
            // The empty handler leaves the dialog to close through the default behaviour of
            // AlertDialog buttons.
            dlg.setNeutralButton("好的", new AlertDialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            dlg.show();
        });

        TextView txInfo = findViewById(R.id.app_textView);
        txInfo.setText(DeviceInfo.shortInfo(this));

        Button btnService = findViewById(R.id.service_button);
        btnService.setOnClickListener((View v)->{
            openServiceUrl();
        });
        Button btnPri = findViewById(R.id.privacy_button);
        btnPri.setOnClickListener((View v)->{
            openPrivacyUrl();
        });
    }

    /**
     * showBackBtn is not passed, so WebActivity opens this page with its back button hidden.
     */
    private void openServiceUrl(){
        Intent i = new Intent(this, WebActivity.class);
        i.putExtra("url", "https://app.example/index/user/service_hnm.html");
        startActivity(i);
    }
    private void openPrivacyUrl(){
        Intent i = new Intent(this, WebActivity.class);
        i.putExtra("url", "https://app.example/index/user/privacy_dx.html");
        startActivity(i);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TextView textViewPro = findViewById(R.id.proText);
        textViewPro.setText(DuduConfig.proText(this));

        // Returning here after a purchase or redemption closes the screen at once if pro is
        // active, with the transition animation suppressed.
        if(DuduConfig.isPro(this)){
            overridePendingTransition(0, 0);
            finish();
        }

    }

    /**
     * Calling equalsIgnoreCase on the constant makes a null channel return false instead of
     * throwing.
     */
    private boolean showPayHuawei(){

        String channel = DeviceInfo.channel(this);
        if("huawei".equalsIgnoreCase(channel))
            return true;
        return false;
    }

    /**
     * Runs on the main thread. The server message is shown whether or not the code worked; only
     * success equal to 1 stores tryPro as 1 and tryProExpire as the returned expiry, and then
     * closes the screen.
     */
    final void codeDone(DuduCode codeResult){
        Log.d("test",codeResult.toString());
        progressDialog.dismiss();
        Toast.makeText(this, codeResult.getData().getMessage(), Toast.LENGTH_SHORT).show();
        if(codeResult.getData().getSuccess() != 1)
            return;

        Integer expire = codeResult.getData().getExpireTime();
        DuduConfig.putInteger(this,"tryPro", 1);
        DuduConfig.putInteger(this,"tryProExpire", expire);

        finish();


    }

}

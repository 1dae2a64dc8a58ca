/*
 * Shows the user's membership status with the same support actions as the purchase screen. The
 * status text is proText from DuduConfig, prefixed by the stored last redemption code when one of
 * usable length exists. The buttons close the screen, clear the cache behind a confirmation
 * dialog, or open the service and privacy pages in WebActivity. The device summary from DeviceInfo
 * is shown at the bottom, and the screen makes no network calls.
 */
package com.calrovia.reading;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.calrovia.reading.common.CacheManager;
import com.calrovia.reading.common.DeviceInfo;
import com.calrovia.reading.dao.DuduConfig;

public class VipExpireActivity extends AppCompatActivity {
    EditText codeText;

    private ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.vip_expire);
        ActionBar ab = getSupportActionBar();
        if(ab != null)
            ab.hide();

        TextView viewDate = findViewById(R.id.proDate);
        String outTradeNoCode = DuduConfig.getString(this, "lastOutTradeNoCode");
        String codeInfo = "";
        // A stored value of 10 or more characters is shown on its own line above the status text;
        // a missing or shorter value leaves codeInfo empty, so only the status appears.
        if(outTradeNoCode!=null && outTradeNoCode.length()>=10){
            codeInfo = "你的兑换码： " + outTradeNoCode + "\n";
        }
        viewDate.setText(codeInfo + DuduConfig.proText(this));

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
     * showBackBtn is not passed, so the page opens with its back button hidden.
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

}

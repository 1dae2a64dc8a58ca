/*
 * Runs the home screen: a full-screen grid of book entries loaded from the server, plus buttons
 * for joining a class, history and VIP. On install channels that require consent, only the layout
 * is set up until the user accepts the service and privacy dialog shown in onResume; accepting
 * stores the consent and calls startMe. startMe requests permissions, sets up analytics, wires the
 * buttons and fetches settings and the index without ordering between them. Each network result is
 * posted to the main thread, where settingOK may show a pop-up and an announcement, and indexOK
 * fills the grid and then runs an update check on one channel. onResume also reloads the index
 * after the user becomes pro.
 */
package com.calrovia.reading;

import android.app.ProgressDialog;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.huawei.hms.jos.JosApps;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.calrovia.reading.common.DeviceInfo;
import com.calrovia.reading.common.HQUtil;
import com.calrovia.reading.common.RequestPermission;
import com.calrovia.reading.dao.DuduConfig;
import com.calrovia.reading.dao.HttpClient;
import com.calrovia.reading.dao.implement.ServerDataDaoImpl;
import com.calrovia.reading.model.IndexListAdapter;
import com.calrovia.reading.model.server.DuduIndex;
import com.calrovia.reading.model.server.DuduIndexEntry;
import com.calrovia.reading.model.server.DuduSetting;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

public class IndexActivity extends AppCompatActivity {
    private ProgressDialog progressDialog;
    private RecyclerView mRecyclerView;

    /**
     * Replaced as a whole by the server list in indexOK.
     */
    private List<DuduIndexEntry> bookItemList = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The pro state at creation is cached so that onResume can spot a change to pro and reload
        // the index.
        isPro = DuduConfig.isPro(this);

        setContentView(R.layout.index);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        // On a consent channel without stored consent, startMe is skipped here; onResume runs
        // right after onCreate and shows the consent dialog instead.
        if (!needConfirm() || DuduConfig.isUpdatedConfimService(this)) {
            startMe();
        }
    }

    /**
     * True only for the two channel names listed, compared ignoring case; every other channel
     * starts without the consent dialog.
     */
    private boolean needConfirm() {
        String channel = DeviceInfo.channel(this);

        if ("yingyongbao".equalsIgnoreCase(channel)) {
            return true;
        } else if ("baidu".equalsIgnoreCase(channel)) {
            return true;
        }
        return false;
    }

    /**
     * Update checks are enabled for the single channel named here.
     */
    private boolean needUpdateCheck() {
        String channel = DeviceInfo.channel(this);
        if ("huawei".equalsIgnoreCase(channel)) {
            return true;
        }
        return false;
    }

    /**
     * Runs at most once per activity instance: either from onCreate when consent is not needed or
     * already stored, or from the dialog's accept button.
     */
    private void startMe() {
        RequestPermission permission = new RequestPermission();
        permission.request(this);
        // Analytics is initialized only here, so on consent channels it starts only after the user
        // accepts, and page views are collected automatically.
        UMConfigure.init(this, "", "", UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        Button btn = this.findViewById(R.id.class_button);
        btn.setOnClickListener(v -> {
            Intent intent = new Intent(IndexActivity.this, JoinClassActivity.class);
            startActivity(intent);
        });

        btn = this.findViewById(R.id.history_button);
        btn.setOnClickListener(v -> {
            Intent intent = new Intent(IndexActivity.this, BooksHistoryActivity.class);
            startActivity(intent);
        });

        btn = this.findViewById(R.id.vip_button);
        btn.setOnClickListener(v -> {
            // Pro state is read again at tap time, so a user who became pro after launch goes to
            // the expiry screen and the button switches to the VIP icon.
            if (DuduConfig.isPro(this)) {
                Button vipButton = IndexActivity.this.findViewById(R.id.vip_button);
                vipButton.setBackgroundResource(R.drawable.icon_dx_vip);
                Intent intent = new Intent(IndexActivity.this, VipExpireActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(IndexActivity.this, VipActivity.class);
                startActivity(intent);
            }
        });

        // Sets the VIP icon at build time for users who are already pro.
        if (DuduConfig.isPro(this)) {
            btn.setBackgroundResource(R.drawable.icon_dx_vip);
        }

        HQUtil.initImg(this);

        // Settings and index are requested independently, and either may finish first.
        loadSetting();

        loadIndex();
    }

    /**
     * Runs on every return to this screen, so while consent is missing the dialog is rebuilt each
     * time; the previous dialog is dismissed first so that dialogs do not stack.
     */
    protected void onResume() {
        super.onResume();

        if (needConfirm() && !DuduConfig.isUpdatedConfimService(this)) {
            if (confirmDialog != null) {
                confirmDialog.dismiss();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("服务协议和隐私政策");
            builder.setMessage("请您阅读《隐私政策》和《服务协议》，为了向您提供服务，我们需要采集设备信息和操作日志等个人信息，您可以在设置里查看协议内容。如您同意，请点击同意并开始使用。");
            // Not cancelable, so back or outside taps cannot skip the choice.
            builder.setCancelable(false);

            builder.setPositiveButton("同意并开始使用", (dialog, which) -> {
                DuduConfig.updateConfimServiceTrue(this);
                dialog.dismiss();
                startMe();
            });
            // Viewing the terms opens the settings screen; coming back triggers onResume, which
            // shows the dialog again, while the neutral choice closes the activity.
            builder.setNegativeButton("查看协议内容", (dialog, which) -> {
                Intent intent = new Intent(IndexActivity.this, SettingActivity.class);
                startActivity(intent);
                dialog.dismiss();
            });
            builder.setNeutralButton("暂不使用", (dialog, which) -> finish());
            confirmDialog = builder.show();
        }

        // Acts only on a change from non-pro to pro: it updates the icon and the cached flag and
        // reloads the index.
        if (DuduConfig.isPro(this) && DuduConfig.isPro(this) != isPro) {
            Button btn = this.findViewById(R.id.vip_button);
            btn.setBackgroundResource(R.drawable.icon_dx_vip);
            isPro = DuduConfig.isPro(this);
            loadIndex();
        }
    }

    /**
     * Fetches the settings for the index screen; a failure is only logged, and the screen then
     * works without a pop-up or announcement.
     */
    private void loadSetting() {
        ServerDataDaoImpl daoImpl = new ServerDataDaoImpl();
        daoImpl.setting(this, "index", new HttpClient.MyCallback() {
            @Override
            public void success(Response res) throws IOException {
                DuduSetting setting = JSON.parseObject(res.body().string(), DuduSetting.class);
                new Handler(Looper.getMainLooper()).post(new Runnable(){
                    @Override
                    public void run() {
                        settingOK(setting);
                    }
                });
            }

            @Override
            public void failed(IOException e) {
                Log.d("test", e.getMessage());
            }
        });
    }

    private void settingOK(DuduSetting setting) {
        // A pop map becomes a dialog with its title and message; a confirm button is added only
        // when both url and confirm text exist, and it opens the url in a viewer only if it
        // contains a scheme separator.
        if (setting.getData() != null && setting.getData().getPop() != null) {
            Map pop = setting.getData().getPop();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle((CharSequence) pop.get("title"));
            builder.setMessage((CharSequence) pop.get("message"));
            final String url = (String) pop.get("url");
            String text = (String) pop.get("confirm");
            if (url != null && text != null) {
                builder.setPositiveButton((CharSequence) pop.get("confirm"), (dialog, which) -> {
                    if (url.contains("://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }
                });
            }
            builder.setNeutralButton("好的", (dialog, which) -> { });
            // 创建对话框
            builder.show();
        }

        // The server config is stored through DuduConfig first; then a non-empty indexAnouce
        // string is shown in the announcement view, which otherwise keeps its layout state.
        if (setting.getData() != null && setting.getData().getConfig() != null) {
            Map<String, Object> config = setting.getData().getConfig();
            DuduConfig.updateConfig(this, config);

            if (config.get("indexAnouce") != null) {
                String st = (String)config.get("indexAnouce");
                if (st.length() > 0) {
                    TextView textView = findViewById(R.id.anounceText);
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(st);
                }
            }
        }

        Log.d("test", setting.toString());
    }

    /**
     * Shows a progress dialog that is dismissed by indexOK on success or by the failure callback;
     * a reload from onResume assigns a new dialog to the same field.
     */
    private void loadIndex() {
        progressDialog = ProgressDialog.show(this, "", "正在加载...");
        ServerDataDaoImpl daoImpl = new ServerDataDaoImpl();
        daoImpl.index(this, new HttpClient.MyCallback() {
            @Override
            public void success(Response res) throws IOException {
                DuduIndex index = JSON.parseObject(res.body().string(), DuduIndex.class);
                new Handler(Looper.getMainLooper()).post(new Runnable(){
                    @Override
                    public void run() {
                        indexOK(index);
                    }
                });
            }

            @Override
            public void failed(IOException e) {
                new Handler(Looper.getMainLooper()).post(new Runnable(){
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        Toast.makeText(IndexActivity.this, "网络错误，请稍候重试\n" + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
                Log.d("test", e.getMessage());
            }
        });
    }

    /**
     * Builds a four-column vertical grid with a new adapter on each load, so a reload replaces the
     * whole list; the update check starts only after the index has arrived.
     */
    private void indexOK(DuduIndex index) {
        Log.d("test", index.toString());
        progressDialog.dismiss();

        mRecyclerView = this.findViewById(R.id.recycler_view);
        bookItemList = index.getData();

        GridLayoutManager manager=new GridLayoutManager(this,4);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        IndexListAdapter adapter=new IndexListAdapter(bookItemList);
        mRecyclerView.setAdapter(adapter);

        checkUpdate();
    }

    //更新
    private ApkUpgradeInfo apkInfo;
    /**
     * Returns at once unless the channel needs update checks; otherwise the update client reports
     * back through UpdateCallBack.
     */
    public void checkUpdate(){
        if (!needUpdateCheck()) return;
        JosApps.getAppUpdateClient(this).checkAppUpdate(this, new IndexActivity.UpdateCallBack(this));
    }

    /**
     * Static nested class that holds the activity through an explicit field. Only onUpdateInfo
     * acts: when the result intent carries ApkUpgradeInfo under the SDK's key, it stores that info
     * in apkInfo and shows the non-forced dialog, and a null intent or one without that info
     * changes nothing.
     */
    private static class UpdateCallBack implements CheckUpdateCallBack {
        private IndexActivity apiActivity;

        private UpdateCallBack(IndexActivity activity) {
            apiActivity = activity;
        }

        @Override
        public void onUpdateInfo(Intent intent) {
            if (intent != null) {
                int status = intent.getIntExtra("status", 0);
                int rtnCode = intent.getIntExtra("failcause", 0);
                String rtnMessage = intent.getStringExtra("failreason");
                Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                ApkUpgradeInfo apkUpgradeInfo = null;

                if (info instanceof ApkUpgradeInfo) {
                    apkUpgradeInfo = (ApkUpgradeInfo) info;
                    //可以得到更新信息
                    apiActivity.apkInfo = apkUpgradeInfo;

                    apiActivity.checkUpdatePop(false);
                }
            }
        }

        @Override
        public void onUpdateStoreError(int i) {
            // 调用检测新版本接口失败
        }

        @Override
        public void onMarketInstallInfo(Intent intent) {
            // 不支持
        }

        @Override
        public void onMarketStoreError(int i) {
        }
    }

    /**
     * Reads apkInfo, so it has to follow onUpdateInfo storing it; the only caller passes false for
     * force.
     */
    public void checkUpdatePop(boolean force){
        JosApps.getAppUpdateClient(this).showUpdateDialog(this, this.apkInfo, force);
    }

    /**
     * Kept so that onResume can dismiss an earlier consent dialog before it shows a new one.
     */
    private AlertDialog confirmDialog;
    /**
     * Pro state as of the last check, compared in onResume to detect an upgrade.
     */
    private Boolean isPro;
}

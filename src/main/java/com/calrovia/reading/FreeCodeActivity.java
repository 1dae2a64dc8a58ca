/*
 * Redeems a code typed by the user for a stored product. Tapping the check button rejects codes
 * under six characters locally; otherwise it shows a progress dialog and calls
 * ServerDataDaoImpl.getProduct with the code and the need_product extra. The JSON reply is parsed
 * into DuduConfigResponse, and whether it carries data decides if codeDone or codeFail is posted
 * to the main looper. codeDone follows data, config and product, saves the product key and expiry
 * through DuduConfig, and closes the screen once the user confirms. codeFail shows the server
 * message and keeps the screen open for another attempt.
 */
package com.calrovia.reading;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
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
import com.calrovia.reading.dao.DuduConfig;
import com.calrovia.reading.dao.HttpClient;
import com.calrovia.reading.dao.implement.ServerDataDaoImpl;
import com.calrovia.reading.model.server.DuduConfigEntry;
import com.calrovia.reading.model.server.DuduConfigProduct;
import com.calrovia.reading.model.server.DuduConfigResponse;

import java.io.IOException;

import okhttp3.Response;

public class FreeCodeActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;
    EditText codeText;
    /**
     * Read from the intent and sent unchanged with every check. It is null when no extra was
     * given.
     */
    String needProduct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.free_code);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        needProduct = getIntent().getStringExtra("need_product");
        Button backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(v -> finish());
        codeText = findViewById(R.id.code_text);
        Button codeBtn = findViewById(R.id.check_code_btn);
        codeBtn.setOnClickListener(v -> {
            String code = codeText.getText().toString();
            // Length counts the raw text, spaces included. A five-character entry is rejected
            // without any network call.
            if (code.length() < 6) {
                Toast.makeText(this, "兑换码错误", Toast.LENGTH_SHORT).show();
                return;
            }
            // A new dialog replaces the field on each accepted tap. All three outcome paths
            // dismiss it.
            progressDialog = ProgressDialog.show(this, "", "核验中...");
            ServerDataDaoImpl dao = new ServerDataDaoImpl();
            dao.getProduct(code, needProduct, this, new HttpClient.MyCallback() {
                @Override
                public void success(Response res) throws IOException {
                    DuduConfigResponse codeResult = JSON.parseObject(res.body().string(), DuduConfigResponse.class);
                    Handler handler = new Handler(Looper.getMainLooper());
                    // The choice depends only on whether data is present. The message field is
                    // read later by codeFail.
                    if (codeResult.getData() != null) {
                        handler.post(() -> codeDone(codeResult));
                    } else {
                        handler.post(() -> codeFail(codeResult));
                    }
                }

                @Override
                public void failed(IOException e) {
                    // On a network error the dialog is dismissed and the error logged. No dialog
                    // or toast is shown.
                    new Handler(Looper.getMainLooper()).post(() -> progressDialog.dismiss());
                    Log.d("test", e.getMessage());
                }
            });
        });
        TextView freeText = findViewById(R.id.textViewFree);
        freeText.setText("获取方法：\n\n1. 关注公众号 示例阅读馆\n2. 添加客服微信 example_support_01\n\n客服会免费提供给你");
    }

    /**
     * The title comes from the server's msg. The dialog cannot be cancelled and its button only
     * closes it, so the user stays on this screen.
     */
    final void codeFail(DuduConfigResponse codeResult) {
        Log.d("test", codeResult.toString());
        progressDialog.dismiss();
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(codeResult.getMsg());
        dialog.setCancelable(false);
        dialog.setNegativeButton("好的", (di, i) -> {
        });
        dialog.show();
    }

    final void codeDone(DuduConfigResponse codeResult) {
        Log.d("test", codeResult.toString());
        progressDialog.dismiss();
        // This repeats the caller's data check. Each missing level below returns silently after
        // the progress dialog is already gone.
        if (codeResult.getData() == null) {
            return;
        }
        DuduConfigEntry config = codeResult.getData().getConfig();
        if (config == null) {
            return;
        }
        DuduConfigProduct product = config.getProduct();
        if (product == null) {
            return;
        }
        // The product is saved before the success dialog is shown, so it is stored even if the
        // user never taps the button.
        DuduConfig.saveProduct(this, product.getKey(), product.getExpire());
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("兑换成功");
        dialog.setCancelable(false);
        dialog.setNegativeButton("好的", (di, i) -> {
            // Confirming success closes the screen and returns to the previous one.
            finish();
        });
        dialog.show();
    }
}

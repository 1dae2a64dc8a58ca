/*
 * Full-screen web page viewer driven entirely by its launch intent. The url extra is passed
 * through HttpClient.serverUrl and loaded into the WebView, and the back button appears only when
 * the caller sets showBackBtn.
 */
package com.calrovia.reading;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.calrovia.reading.dao.HttpClient;

public class WebActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.web);
        ActionBar ab = getSupportActionBar();
        if(ab != null)
            ab.hide();
        String url = getIntent().getStringExtra("url");
        // Defaults to false, so the button is hidden unless a caller explicitly asks for it.
        Boolean showBackBtn = getIntent().getBooleanExtra("showBackBtn", false);
        WebView webView = findViewById(R.id.web_view);
        // The url is resolved through HttpClient.serverUrl rather than loaded exactly as passed.
        webView.loadUrl(HttpClient.serverUrl(url));
        Button backBtn = findViewById(R.id.back_button);
        backBtn.setOnClickListener(view -> finish());
        if(!showBackBtn)
            backBtn.setVisibility(View.GONE);
    }
}

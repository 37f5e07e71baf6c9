/*
 * Shows the privacy policy, or the user agreement when the "type" extra is nonzero, in a WebView.
 * The page is chosen from BuildConfig.appType; for appType 2 the install channel also decides
 * which policy page is used.
 */
package com.tallavia.calligraphy.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.tallavia.calligraphy.BuildConfig;
import com.tallavia.calligraphy.R;
import com.garvorio.base.util.CommonUtil;

public class PrivacyActivity extends BaseAppCompatActivity implements View.OnClickListener{

    /**
     * 0 means the privacy policy and any other value the user agreement; it defaults to 0 when the
     * extra is missing.
     */
    int type = 0;
    private View backImage;
    private TextView titleTv;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        type = getIntent().getIntExtra("type", 0);
        backImage = findViewById(R.id.backImage);
        backImage.setOnClickListener(this);
        titleTv = findViewById(R.id.titleTv);
        webView = findViewById(R.id.webView);

        WebSettings webSettings = webView.getSettings();
        // JavaScript is enabled for the loaded pages, and the wide viewport with overview mode
        // lets a page sized for desktop fit the screen width.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // 启用硬件加速
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Only http: and https: links load inside this WebView; any other scheme is handed to
        // another app through ACTION_VIEW. If no app can handle it, startActivity throws. The user
        // then sees a toast, and returning false lets the WebView deal with the URL itself.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    if (!url.startsWith("http:") && !url.startsWith("https:")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                    // The view loads http and https URLs itself, and the method returns true
                    // because the load has already been started here.
                    view.loadUrl(url);
                } catch (Exception e) {//防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                    Toast.makeText(PrivacyActivity.this, "无法打开链接", Toast.LENGTH_SHORT).show();
                    return false;
                }
                return true;
            }
        });
        String url = "";
        // appType 1, 2 and 3 each have their own page, and any other value falls back to the last
        // one. Under appType 2, the channel "vv" picks a separate page.
        if(BuildConfig.appType == 1) {
            url = "http://docs.example/zitie_privacy_policy.html";
        } else if(BuildConfig.appType == 2) {
            if(CommonUtil.getUmengChanel(this).equals("vv")) {
                url = "http://docs.example/lianzi_privacy_policy_vv.html";
            } else{
                url = "http://docs.example/lianzi_privacy_policy.html";
            }
        } else if(BuildConfig.appType == 3) {
            url = "http://docs.example/zidian_privacy_policy.html";
        } else {
            url = "http://docs.example/calligraphy_privacy_policy.html";
        }
        // A nonzero type replaces the URL chosen above and changes the title; for the privacy
        // policy the title keeps its layout text.
        if(type != 0) {
            titleTv.setText("用户协议");
            if(BuildConfig.appType == 1) {
                url = "http://docs.example/zitie_user_agreement.html";
            } else if(BuildConfig.appType == 2) {
                url = "http://docs.example/lianzi_user_agreement.html";
            } else if(BuildConfig.appType == 3) {
                url = "http://docs.example/zidian_user_agreement.html";
            } else {
                url = "http://docs.example/calligraphy_user_agreement.html";
            }
        }
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        if(v == backImage){
            finish();
        }
    }

    @Override
    protected void onPause() {
        // The current page is reloaded each time the activity pauses, before the superclass
        // handles the pause.
        webView.reload();
        super.onPause();
    }
}

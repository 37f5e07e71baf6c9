/*
 * Shows a web page whose address and optional title come from the starting Intent's "url" and
 * "title" extras. JavaScript, wide viewport and overview mode are enabled. The custom
 * WebViewClient keeps http and https links inside this view and hands every other scheme to the
 * system as an ACTION_VIEW intent. The back button closes the screen, and the page is reloaded
 * whenever the activity pauses.
 */
package com.tallavia.calligraphy.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.tallavia.calligraphy.R;
import com.garvorio.base.util.CommonUtil;

public class WebViewActivity extends BaseAppCompatActivity implements View.OnClickListener{

    private WebView webView;
    private View backImage;
    private TextView titleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        CommonUtil.setToolBarPaddingAndHeight(this, findViewById(R.id.toolbar));

        backImage = findViewById(R.id.backImage);
        backImage.setOnClickListener(this);
        titleTv = findViewById(R.id.titleTv);

        webView = findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try{
                    // A link such as "tel:123" is not loaded here. It is sent to whatever activity
                    // handles that URI, and if none does, startActivity throws and the catch below
                    // shows a toast.
                    if(!url.startsWith("http:") && !url.startsWith("https:")){
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }else{
                        // Web links load in this same view, and returning true marks the
                        // navigation as already handled.
                        view.loadUrl(url);
                        return true;
                    }
                }catch(Exception e){
                    // Returning false lets the WebView try the link itself.
                    Toast.makeText(WebViewActivity.this, "无法打开链接", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        });

        String title = getIntent().getStringExtra("title");
        // With no title extra, the title from the layout stays.
        if(!TextUtils.isEmpty(title)){
            titleTv.setText(title);
        }
        String url = getIntent().getStringExtra("url");
        // The address comes straight from the Intent, and nothing here checks it before loading.
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View view) {
        if(view == backImage){
            finish();
        }
    }

    @Override
    protected void onPause() {
        // The page reloads before super.onPause each time the activity leaves the foreground.
        webView.reload();
        super.onPause();
    }
}

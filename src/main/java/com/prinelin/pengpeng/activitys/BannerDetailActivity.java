/*
 * Shows a web page whose address arrives in the "banner_detail_flag" intent extra, with a back
 * arrow that walks the page history before closing. onCreate binds the views, configures the
 * WebView, loads the address and only then attaches the click listener.
 */
package com.prinelin.pengpeng.activitys;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.base.BasePresenterActivity;
import com.prinelin.pengpeng.base.Presenter;

public class BannerDetailActivity extends BasePresenterActivity implements View.OnClickListener {

    private ImageView backButton;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_detail);
        initViews();
        // The extra is read before initWebView, but the load waits until the settings are applied,
        // so the first page already uses them.
        String url=getIntent().getStringExtra("banner_detail_flag");
        initWebView();
        webView.loadUrl(url);
        initListeners();
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.bannerWebFan);
        webView=(WebView)findViewById(R.id.bannerWebView);
    }

    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // The wide viewport plus overview mode make pages laid out for a wider width zoom out to
        // fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSavePassword(true);
        settings.setSaveFormData(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setJavaScriptEnabled(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Every load bypasses the cache and goes to the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDefaultTextEncodingName("utf-8");
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bannerWebFan:
                // While the WebView has history, the arrow goes back one page, again without the
                // cache. Only on the first page does it finish the activity.
                if (webView.canGoBack()){
                    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    webView.goBack();
                }else {
                    finish();
                }
                break;
        }
    }

    @Override
    protected Presenter createPresenter() {
        return null;
    }
}

/*
 * Shows a web page in an in-app WebView whose address, display mode and share data come from
 * intent extras. Mode 1 loads the page with sharing hidden. Mode 2 also shows a share button,
 * which opens a popup whose two rows share an activity link with the passed image, title and
 * description. The page gets a script bridge, a tagged user agent and a chrome client that drives
 * the progress wheel and file picking, with picker results routed back through onActivityResult.
 * Links stay in the WebView only for the starting page's host or the API base host, and both back
 * key and back button walk page history before closing.
 */
package com.prinelin.pengpeng.activitys;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.base.BasePresenterActivity;
import com.prinelin.pengpeng.base.Presenter;
import com.prinelin.pengpeng.net.HttpClient;
import com.prinelin.pengpeng.utils.FileChooserWebChromeClient;
import com.prinelin.pengpeng.utils.JsBridge;
import com.prinelin.pengpeng.utils.ShareUtils;
import com.prinelin.pengpeng.utils.SharePopupHelper;
import com.prinelin.pengpeng.views.ProgressWheel;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class WebActivity extends BasePresenterActivity implements View.OnClickListener {

    private WebView webView;
    private ProgressWheel progressWheel;
    private String url;
    private ImageView backView;
    private String openType;
    private ImageView shareView;
    private FileChooserWebChromeClient chromeClient;
    private String imgUrl;
    private String title;
    private String description;
    private String fromSource;
    private String shareUrl;
    private String activityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        url = getIntent().getStringExtra("10016");
        openType = getIntent().getStringExtra("10017");
        imgUrl = getIntent().getStringExtra("imgurl");
        title = getIntent().getStringExtra("title");
        fromSource = getIntent().getStringExtra("isFrom");
        activityId = getIntent().getStringExtra("aid");
        description = getIntent().getStringExtra("description");
        initViews();
        initWebView();
        initListeners();
    }

    private void initViews() {
        webView = (WebView) findViewById(R.id.webView);
        progressWheel = (ProgressWheel) findViewById(R.id.progress);
        backView = (ImageView) findViewById(R.id.webFan);
        shareView = (ImageView) findViewById(R.id.web_share);
        // With no URL nothing loads. With a URL, openType must be non-null because switching on a
        // null String throws, and values other than 1 or 2 load nothing.
        if (!TextUtils.isEmpty(url)) {
            switch (openType) {
                case "1":
                    backView.setVisibility(View.VISIBLE);
                    shareView.setVisibility(View.GONE);
                    webView.loadUrl(url);
                    break;
                case "2":
                    backView.setVisibility(View.VISIBLE);
                    shareView.setVisibility(View.VISIBLE);
                    webView.loadUrl(url);
                    break;
            }
        }


    }

    private void initWebView() {
        // Page scripts reach the JsBridge methods through a global object named pengpeng.
        webView.addJavascriptInterface(new JsBridge(), "pengpeng");
        String userAgent = webView.getSettings().getUserAgentString();
        // Appends a marker to the default user agent so pages can tell they run inside the app.
        webView.getSettings().setUserAgentString(userAgent + "; pengpeng");
        webView.getSettings().setJavaScriptEnabled(true);//支持js
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setAppCacheEnabled(true);
        chromeClient = new FileChooserWebChromeClient(this,progressWheel);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new WebPageClient());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results from the file chooser that the chrome client started are handed back to it here.
        chromeClient.handleActivityResult(requestCode, resultCode, intent);
        super.onActivityResult(requestCode, resultCode, intent);
    }

    private void initListeners() {
        backView.setOnClickListener(this);
        shareView.setOnClickListener(this);
    }

    @Override
    protected Presenter createPresenter() {
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            // LOAD_NO_CACHE makes the previous page reload from the network; the mode is never
            // reset, so later loads in this screen skip the cache too.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // The two share ids belong to views in the share popup, which the web_share case wires to
        // this listener.
        switch (v.getId()) {
            case R.id.llshareWei:
                // The share link is built from the activity id extra, not from the page URL.
                shareUrl = "http://share.example/activity.html?id=" + activityId;
                ShareUtils.shareContent(this,SHARE_MEDIA.WEIXIN,shareUrl,imgUrl,title,description);
                break;
            case R.id.llsharePeng:
                shareUrl = "http://share.example/activity.html?id=" + activityId;
                ShareUtils.shareContent(this,SHARE_MEDIA.WEIXIN_CIRCLE,shareUrl,imgUrl,title,description);
                break;
            case R.id.webFan:
                // Same as the back key: step back in page history first, and close only when there
                // is none.
                if (webView.canGoBack()) {
                    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    webView.goBack(); // goBack()表示返回WebView的上一页面
                    return;
                }
                finish();
                break;
            case R.id.web_share:
                View popupView = SharePopupHelper.showWebSharePopup(this);
                if (popupView != null){
                    popupView.findViewById(R.id.llshareWei).setOnClickListener(this);
                    popupView.findViewById(R.id.llsharePeng).setOnClickListener(this);
                }
                break;
        }
    }

    public class WebPageClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //带 JS 桥的 WebView 只打开应用自己的网页, 其他网站交给外部浏览器
            String host = Uri.parse(url).getHost();
            // Compares hosts only, so any path on the starting page's host or the API base host
            // loads inline; a URL with no host, or any other host, goes to an external app.
            if (host != null && (host.equals(Uri.parse(WebActivity.this.url).getHost()) || host.equals(Uri.parse(HttpClient.getBaseUrl()).getHost()))) {
                view.loadUrl(url);
            } else {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // Returning true in both branches stops the WebView's own handling, so inline links
            // load only through the loadUrl call above.
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Once a page finishes, its document title becomes the screen header.
            setHeaderTitle(webView.getTitle());
        }


    }

}

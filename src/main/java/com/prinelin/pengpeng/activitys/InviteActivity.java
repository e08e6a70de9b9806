/*
 * Shows a web page whose URL comes from the invite_url_flag intent extra, with JavaScript and DOM
 * storage enabled. The back icon steps back through the WebView's history and closes the screen
 * only when no earlier page remains.
 */
package com.prinelin.pengpeng.activitys;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.base.BasePresenterActivity;
import com.prinelin.pengpeng.base.Presenter;

/**
 * 邀请页（活动页横幅 type 2）
 */
public class InviteActivity extends BasePresenterActivity implements View.OnClickListener {

    private ImageView backButton;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        backButton = (ImageView) findViewById(R.id.inviteFan);
        webView = (WebView) findViewById(R.id.inviteWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        backButton.setOnClickListener(this);
        webView.loadUrl(getIntent().getStringExtra("invite_url_flag"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.inviteFan:
                // Back first unwinds pages visited inside the WebView, so several taps may be
                // needed before finish runs.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    protected Presenter createPresenter() {
        // No presenter is used; the base class only requires this method to exist.
        return null;
    }
}

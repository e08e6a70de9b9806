/*
 * Shows the about screen, where the back arrow closes it and the agreement row opens WebActivity
 * on the user agreement page. onCreate binds both views and registers the activity itself as their
 * click listener, so onClick dispatches on the tapped view's id.
 */
package com.prinelin.pengpeng.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.base.BasePresenterActivity;
import com.prinelin.pengpeng.base.Presenter;
import com.prinelin.pengpeng.utils.IntentUtils;

/**
 * 关于的activity
 */
public class AboutActivity extends BasePresenterActivity implements View.OnClickListener {

    private ImageView backButton;
    private RelativeLayout agreementLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        backButton = (ImageView) findViewById(R.id.aboutFan);
        agreementLayout = (RelativeLayout) findViewById(R.id.aboutRe);
        backButton.setOnClickListener(this);
        agreementLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aboutFan:
                // The back arrow only finishes this activity, and no result is set before closing.
                finish();
                break;
            case R.id.aboutRe:
                // WebActivity receives the agreement page address under the key "10016" and the
                // string "1" under "10017". It is launched through IntentUtils rather than by
                // calling startActivity directly.
                Intent intent=new Intent(this,WebActivity.class);
                intent.putExtra("10016","http://info.dating-app.example/agreement.html");
                intent.putExtra("10017", "1");
                IntentUtils.startActivity(this,intent);
                break;
        }
    }

    @Override
    protected Presenter createPresenter() {
        return null;
    }
}

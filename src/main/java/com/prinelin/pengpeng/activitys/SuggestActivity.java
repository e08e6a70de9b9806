/*
 * Collects free-text feedback and submits it through ApiRequests.addZxFeedbackInfo. Empty or
 * whitespace-only input is stopped before any request. On status 200 a thank-you toast shows and
 * the screen closes. Otherwise the server's msg appears and the text stays for another try.
 */
package com.prinelin.pengpeng.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.base.BasePresenterActivity;
import com.prinelin.pengpeng.base.CallbackTask;
import com.prinelin.pengpeng.base.Presenter;
import com.prinelin.pengpeng.net.ApiRequests;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class SuggestActivity extends BasePresenterActivity implements View.OnClickListener {

    private ImageView backButton;
    private EditText infoInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest);
        backButton = (ImageView) findViewById(R.id.suggestFan);
        infoInput = (EditText) findViewById(R.id.suggestInput);
        backButton.setOnClickListener(this);
        findViewById(R.id.suggestCommit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.suggestFan:
                finish();
                break;
            case R.id.suggestCommit:
                String info = infoInput.getText().toString().trim();
                if (TextUtils.isEmpty(info)) {
                    Toast.makeText(this, "请输入您的意见或建议", Toast.LENGTH_SHORT).show();
                    // Returning from onClick skips the request; the break below is reached only
                    // after a request is sent.
                    return;
                }
                // 反馈只有一种, type 固定为 1
                ApiRequests.addZxFeedbackInfo(1, info, new CallbackTask<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // Malformed JSON only prints a stack trace, leaving the screen open with
                        // no message.
                        try {
                            JSONObject object = new JSONObject(result);
                            if ("200".equals(object.optString("status"))) {
                                Toast.makeText(SuggestActivity.this, "提交成功，感谢您的反馈", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(SuggestActivity.this, object.optString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // A network failure keeps the screen open with the typed text intact so it
                        // can be resent.
                        Toast.makeText(SuggestActivity.this, getString(R.string.net_show_tips), Toast.LENGTH_SHORT).show();
                    }
                });
                break;
        }
    }

    @Override
    protected Presenter createPresenter() {
        return null;
    }
}

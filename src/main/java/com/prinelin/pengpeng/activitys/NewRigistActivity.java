/*
 * One screen serves three flows chosen by the from intent extra, which defaults to 2. The flows
 * differ only in title text, and from is sent to the server with both the code request and the
 * final submit. The code button checks whether the account is a phone number or an email and
 * requests a code by SMS or mail through codeCallback. It then starts a 60-second countdown that
 * keeps the button unclickable. The finish button checks that account, code and password are
 * filled, then register submits them. On success it stores the returned tokens and opens
 * MainActivity or ChooseActivity, depending on the status.
 */
package com.prinelin.pengpeng.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.base.BasePresenterActivity;
import com.prinelin.pengpeng.base.CallbackTask;
import com.prinelin.pengpeng.base.Presenter;
import com.prinelin.pengpeng.net.ApiRequests;
import com.prinelin.pengpeng.utils.IntentUtils;
import com.prinelin.pengpeng.utils.PhoneUtils;
import com.prinelin.pengpeng.utils.PreferenceHelper;
import com.prinelin.pengpeng.utils.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册(from=2) / 忘记密码(from=3) / 设置密码(from=4)：手机号或邮箱收验证码后设置密码
 */
public class NewRigistActivity extends BasePresenterActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView titleView, codeButton;
    private EditText accountEdit, codeEdit, passwordEdit;
    private RelativeLayout finishButton;
    private CountDownTimer countDownTimer;
    /**
     * Flow selector read once in onCreate. Values 3 and 4 pick their own titles; any other value
     * shows the registration title.
     */
    private int from;

    @Override
    protected Presenter createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_rigist);
        from = getIntent().getIntExtra("from", 2);
        backButton = (ImageView) findViewById(R.id.btFan);
        titleView = (TextView) findViewById(R.id.tvTitle);
        accountEdit = (EditText) findViewById(R.id.etZhang);
        codeEdit = (EditText) findViewById(R.id.etCode);
        codeButton = (TextView) findViewById(R.id.tvCode);
        passwordEdit = (EditText) findViewById(R.id.etPsw);
        finishButton = (RelativeLayout) findViewById(R.id.reFinish);
        titleView.setText(from == 3 ? "忘记密码" : from == 4 ? "设置密码" : "立即注册");
        backButton.setOnClickListener(this);
        codeButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read before the switch so the code and finish branches both use the same trimmed
        // account.
        String account = accountEdit.getText().toString().trim();
        switch (v.getId()) {
            case R.id.btFan:
                finish();
                break;
            case R.id.tvCode:
                // Phone is tested before email. sendSms receives from as a string, while sendMail
                // takes it as an int.
                if (PhoneUtils.isPhoneNumber(account)) {
                    ApiRequests.sendSms(account, String.valueOf(from), codeCallback);
                } else if (Patterns.EMAIL_ADDRESS.matcher(account).matches()) {
                    ApiRequests.sendMail(from, account, codeCallback);
                } else {
                    Toast.makeText(this, "手机号或邮箱有误", Toast.LENGTH_SHORT).show();
                    // Returning here skips the countdown, so invalid input leaves the code button
                    // active.
                    return;
                }
                // The countdown starts as soon as the request is issued, without waiting for
                // codeCallback, so the button locks even if sending later fails.
                countDownTimer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Integer division drops the fraction; for example, 42300 ms left shows as
                        // 42.
                        codeButton.setText(String.format(getString(R.string.timer), millisUntilFinished / 1000));
                        // Clickability is reset on every tick, which keeps the button locked for
                        // the whole 60 seconds.
                        codeButton.setClickable(false);
                    }

                    @Override
                    public void onFinish() {
                        codeButton.setText(R.string.timerfinsh);
                        codeButton.setClickable(true);
                    }
                }.start();
                break;
            case R.id.reFinish:
                ViewUtils.hideKeyboard(this);
                String code = codeEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString().trim();
                // Checks run in the order account, code, password, and only the first empty field
                // is reported. Password length and format are not checked here.
                if (TextUtils.isEmpty(account)) {
                    Toast.makeText(this, "请输入手机号或者邮箱", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(code)) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(password)) {
                    Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                } else {
                    register(account, password, code);
                }
                break;
        }
    }

    /**
     * Shared by both the SMS and mail requests. Status 200 shows a fixed success text, and any
     * other status shows the server's msg field. Malformed JSON only prints a stack trace and
     * shows nothing.
     */
    private final CallbackTask<String> codeCallback = new CallbackTask<String>() {
        @Override
        public void onSuccess(String result) {
            try {
                JSONObject object = new JSONObject(result);
                String status = object.optString("status");
                Toast.makeText(NewRigistActivity.this, "200".equals(status) ? "验证码发送成功" : object.optString("msg"), Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(String result) {
            Toast.makeText(NewRigistActivity.this, "网络繁忙", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Sends account, password, code and from. Statuses 2001 and 2002 both save userToken,
     * rongYunToken and userId; any other status shows the server msg.
     */
    private void register(String account, String password, String code) {
        ApiRequests.registerUserByPass(account, password, code, from, new CallbackTask<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String status = object.optString("status");
                    if ("2001".equals(status) || "2002".equals(status)) {
                        JSONObject data = object.optJSONObject("data");
                        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(NewRigistActivity.this);
                        preferenceHelper.putString("userToken", data.optString("userToken"));
                        preferenceHelper.putString("rong_user_token", data.optString("rongYunToken"));
                        preferenceHelper.putString("user_id", data.optString("userId"));
                        Intent intent;
                        // Only 2001 sets the 10010 flag that MainActivity checks, and it clears
                        // the task so MainActivity becomes the only screen. 2002 opens
                        // ChooseActivity on top without setting the flag.
                        if ("2001".equals(status)) {
                            preferenceHelper.putBoolean("10010", true);
                            intent = new Intent(NewRigistActivity.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        } else {
                            intent = new Intent(NewRigistActivity.this, ChooseActivity.class);
                        }
                        IntentUtils.startActivity(NewRigistActivity.this, intent);
                    } else {
                        Toast.makeText(NewRigistActivity.this, object.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String result) {
                Toast.makeText(NewRigistActivity.this, "网络繁忙", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so its ticks stop touching codeButton after the screen is gone.
        // The null check covers screens where no code was requested.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}

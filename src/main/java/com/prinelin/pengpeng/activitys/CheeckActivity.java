/*
 * Verifies a phone number with an SMS code. The number arrives in the launching Intent under
 * "1007". On creation it is shown, a code is requested, and a 60-second CodeTimer counts down on
 * the resend button. Submit is enabled only while exactly six characters are typed. Submitting
 * sends the number and code for checking. On status "2001" or "2002", the returned userToken,
 * rongYunToken and userId are saved through PreferenceHelper. Then MainActivity opens on a cleared
 * task (after also setting the "10010" flag) or ChooseActivity opens, respectively.
 */
package com.prinelin.pengpeng.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.base.BasePresenterActivity;
import com.prinelin.pengpeng.base.CallbackTask;
import com.prinelin.pengpeng.base.Presenter;
import com.prinelin.pengpeng.net.ApiRequests;
import com.prinelin.pengpeng.utils.IntentUtils;
import com.prinelin.pengpeng.utils.PreferenceHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Des: 手机验证
 */

public class CheeckActivity extends BasePresenterActivity implements View.OnClickListener {

    private TextView codeButton, tipView;
    private ImageView backButton;
    private ImageView submitButton;
    private EditText codeInput;

    /**
     * Replaced by a new timer on every resend; onDestroy cancels whichever timer it holds last.
     */
    private CodeTimer countDownTimer;
    /**
     * Format string from resources, filled with the whole seconds left on each tick.
     */
    private String timerFormat;
    private InputMethodManager inputMethodManager;

    private String phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cheeck);

        // CountDownTimer delivers its ticks through a Handler, so the first onTick runs after
        // onCreate returns, by which time initViews has set codeButton.
        countDownTimer = new CodeTimer(60000, 1000);
        countDownTimer.start();
        initViews();
        initListeners();

        // The caller must pass the number under this key. The same value is displayed, sent for
        // the SMS, and reused for resend and verification.
        phoneNumber = getIntent().getStringExtra("1007");
        tipView.setText(phoneNumber);
        sendCode(phoneNumber);
    }

    public void sendCode(String phoneNumber) {
        ApiRequests.sendSms(phoneNumber, "", new CallbackTask() {
            @Override
            public void onFailure(Object o) {
                handleSendFailure((String) o);
            }

            @Override
            public void onSuccess(Object o) {
                handleSendResponse((String) o);
            }

            public void handleSendResponse(String msg) {
                Log.e("admin", "msg: " + msg);
                try {
                    JSONObject json = new JSONObject(msg);
                    String statusCode = json.optString("status");
                    if ("200".equals(statusCode)) {
                        Toast.makeText(CheeckActivity.this, "验证码发送成功", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public void handleSendFailure(String msg) {
            }
        });
    }

    private void initViews() {
        codeButton = (TextView) findViewById(R.id.tvCode);
        backButton = (ImageView) findViewById(R.id.btFan);
        tipView = (TextView) findViewById(R.id.phoneTip);

        codeInput = (EditText) findViewById(R.id.etPhoneNumber);
        submitButton = (ImageView) findViewById(R.id.btIcon);
        // Submit starts disabled with the finish_xu background. The text watcher swaps the state
        // and background together.
        submitButton.setClickable(false);
        submitButton.setBackgroundResource(R.drawable.finish_xu);
        timerFormat = getResources().getString(R.string.timer);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    private void initListeners() {
        codeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        submitButton.setEnabled(false);

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Exactly six characters enable submit and hide the keyboard. Any other length
                // disables it again, so typing a seventh character turns submit back off.
                if (s.length() == 6) {
                    submitButton.setEnabled(true);
                    submitButton.setBackgroundResource(R.drawable.fnishi_shi);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
                    }
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setBackgroundResource(R.drawable.finish_xu);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btFan:

                finish();
                break;
            case R.id.tvCode:
                // Requests a new code and starts a fresh 60-second timer with one-second ticks.
                // onTick keeps the button unclickable while counting, so resending is normally
                // reachable only after onFinish.
                sendCode(phoneNumber);
                countDownTimer = new CodeTimer(60000, 1000);
                countDownTimer.start();
                break;
            case R.id.btIcon:
                // Mirrors the text watcher: the code is sent only while exactly six characters are
                // present.
                if (submitButton.isEnabled()) {
                    //跳转到下个页面
                    String code = codeInput.getText().toString().trim();
                    verifyCode(phoneNumber, code);
                }
                break;
        }
    }

    public void verifyCode(String phoneNumber, String code) {
        ApiRequests.checkVerificationCode(phoneNumber, code, 1, new CallbackTask() {
            @Override
            public void onFailure(Object o) {
                handleVerifyFailure((String) o);
            }

            @Override
            public void onSuccess(Object o) {
                handleVerifyResponse((String) o);
            }

            public void handleVerifyResponse(String msg) {
                try {
                    JSONObject json = new JSONObject(msg);
                    String statusCode = json.optString("status");
                    // Status is compared as text. For "2001", each of the three values is stored
                    // only when non-empty, so an omitted value leaves any earlier stored one in
                    // place. The "10010" flag is also set.
                    if ("2001".equals(statusCode)) {
                        JSONObject data = json.optJSONObject("data");
                        String userToken = data.optString("userToken");
                        if (!TextUtils.isEmpty(userToken)) {
                            PreferenceHelper.getInstance(CheeckActivity.this).putString("userToken", userToken);
                        }

                        String token = data.optString("rongYunToken");
                        if (!TextUtils.isEmpty(token)) {
                            PreferenceHelper.getInstance(CheeckActivity.this).putString("rong_user_token", token);
                        }

                        String userId = data.optString("userId");
                        if (!TextUtils.isEmpty(userId)) {
                            PreferenceHelper.getInstance(CheeckActivity.this).putString("user_id", userId);
                        }

                        PreferenceHelper.getInstance(CheeckActivity.this).putBoolean("10010", true);
                        Intent intent = new Intent(CheeckActivity.this, MainActivity.class);
                        // NEW_TASK with CLEAR_TASK removes this screen and everything below it, so
                        // Back from MainActivity cannot return to verification.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        IntentUtils.startActivity(CheeckActivity.this, intent);
                    } else if ("2002".equals(statusCode)) {
                        //跳转到选择修仙模式页面
                        JSONObject data = json.optJSONObject("data");
                        String userToken = data.optString("userToken");
                        if (!TextUtils.isEmpty(userToken)) {
                            PreferenceHelper.getInstance(CheeckActivity.this).putString("userToken", userToken);
                        }

                        String token = data.optString("rongYunToken");
                        if (!TextUtils.isEmpty(token)) {
                            PreferenceHelper.getInstance(CheeckActivity.this).putString("rong_user_token", token);
                        }

                        String userId = data.optString("userId");
                        if (!TextUtils.isEmpty(userId)) {
                            PreferenceHelper.getInstance(CheeckActivity.this).putString("user_id", userId);
                        }
                        Intent intent = new Intent(CheeckActivity.this, ChooseActivity.class);
                        IntentUtils.startActivity(CheeckActivity.this, intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public void handleVerifyFailure(String msg) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super.onDestroy so no tick or finish callback runs against the
        // destroyed views.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected Presenter createPresenter() {
        return null;
    }

    /**
     * Inner class so that it can reach codeButton, timerFormat and isFinishing. Each callback
     * cancels the timer itself once the activity is finishing.
     */
    public class CodeTimer extends CountDownTimer {

        public CodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the count ends, the button shows the finished text, becomes clickable for a
            // resend, and switches to the timer colour.
            if (!isFinishing()) {
                codeButton.setText(R.string.timerfinsh);
                codeButton.setClickable(true);
                codeButton.setTextColor(getResources().getColor(R.color.timer_color));
            } else {
                cancel();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (!isFinishing()) {
                // Integer division drops the fraction. For example, 59,400 ms left shows 59, and
                // 999 ms shows 0.
                codeButton.setText(String.format(timerFormat, millisUntilFinished / 1000));
                codeButton.setClickable(false);
                codeButton.setTextColor(getResources().getColor(R.color.main_word_color));
            } else {
                cancel();
            }
        }
    }
}

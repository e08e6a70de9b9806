/*
 * Binds a phone number to the account whose open ID arrives in the launching intent. Tapping the
 * send-code view checks the trimmed number, starts a 60-second countdown that keeps the view
 * unclickable, and requests an SMS code. Typing exactly six characters into the code field enables
 * the bind button. Tapping it sends the phone, the code and the open ID to registerUserInfo. On
 * status "2001" or "2002" the returned tokens and user id are stored in preferences and the app
 * moves on to MainActivity or ChooseActivity, and onDestroy cancels any running countdown.
 */
package com.prinelin.pengpeng.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneActivity extends BasePresenterActivity implements View.OnClickListener {
    private ImageView backButton, bindButton;
    private EditText phoneInput, codeInput;
    private TextView sendCodeView;
    /**
     * openId is read from the intent extra keyed "1008" and is null when that extra is absent; it
     * goes to registerUserInfo unchanged. timerFormat is the format string that receives the
     * remaining seconds on each tick.
     */
    private String openId, timerFormat;
    /**
     * Holds the most recently started countdown so that onDestroy can cancel it.
     */
    private CodeCountDownTimer countDownTimer;
    private InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        initViews();
        initListeners();
    }

    private void initViews() {
        backButton = this.findViewById(R.id.btBindFan);
        phoneInput = this.findViewById(R.id.bindPhoneNumber);
        codeInput = this.findViewById(R.id.etCheckCode);
        sendCodeView = this.findViewById(R.id.tvBindCode);
        bindButton = this.findViewById(R.id.btBindIcon);
        // The bind button starts unclickable with the greyed drawable until the code watcher sees
        // six characters.
        bindButton.setClickable(false);
        sendCodeView.setText("");
        openId = this.getIntent().getStringExtra("1008");
        bindButton.setBackgroundResource(R.drawable.finish_xu);
        timerFormat = getResources().getString(R.string.timer);
        // getSystemService may return null, which is why the text watcher checks
        // inputMethodManager before hiding the keyboard.
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Fires the SMS request and shows a toast only when the response status is "200". Other
     * statuses, unparsable responses and failures show nothing, while the countdown the caller
     * already started keeps running.
     */
    public void sendVerifyCode(String phone) {
        ApiRequests.sendSms(phone, "", new CallbackTask<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String status = object.optString("status");
                    if ("200".equals(status)) {
                        Toast.makeText(BindPhoneActivity.this, "验证码发送成功", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * The length check rejects null and wrong lengths before the regex runs. The regex then needs
     * a leading 1, a second digit from 3 to 9 and nine more digits. For example, "13812345678"
     * passes, "12812345678" fails on its second digit, and "+8613812345678" fails the length
     * check.
     */
    public boolean isValidPhone(String phoneNumber) {
        if (phoneNumber == null || phoneNumber.length() != 11) {
            return false;
        }
        // The pattern is compiled again on every call.
        Pattern p = Pattern.compile("^1[3-9][0-9]\\d{8}$");
        return p.matcher(phoneNumber).matches();
    }

    private void initListeners() {

        backButton.setOnClickListener(this);
        sendCodeView.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        bindButton.setClickable(false);

        //验证码输入满6位时启用绑定按钮并收起键盘
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only a length of exactly six enables the button. Typing the sixth digit enables
                // it and hides the keyboard through the button's window token; going to five or
                // seven characters disables it again and restores the grey drawable.
                if (s.length() == 6) {
                    bindButton.setClickable(true);
                    bindButton.setBackgroundResource(R.drawable.fnishi_shi);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(bindButton.getWindowToken(), 0);
                    }
                } else {
                    bindButton.setClickable(false);
                    bindButton.setBackgroundResource(R.drawable.finish_xu);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected Presenter createPresenter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btBindFan:
                this.finish();
                break;

            case R.id.tvBindCode:
                // The number is trimmed before validation, so surrounding spaces do not make a
                // valid number fail.
                String phoneNumber = phoneInput.getText().toString().trim();
                if (isValidPhone(phoneNumber)) {//判断必须为11位且是手机号
                    // The countdown lasts 60 seconds and ticks every second. It starts before the
                    // request is sent, so the view is locked even if the request fails.
                    countDownTimer = new CodeCountDownTimer(60*1000,1000);
                    countDownTimer.start();
                    sendVerifyCode(phoneNumber);
                } else {
                    Toast.makeText(BindPhoneActivity.this, "手机号不正确", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.btBindIcon:
                // Both fields are read and trimmed at tap time and passed straight to bindPhone.
                String phone = phoneInput.getText().toString().trim();
                String code = codeInput.getText().toString().trim();
                bindPhone(phone,code);
                break;
            default:
                break;
        }
    }

    /**
     * Posts the phone, the code and openId. Any status other than "2001" or "2002" shows the
     * server's "msg" as a toast and returns before anything is stored. For example, a status of
     * "500" only shows that message.
     */
    public void bindPhone(String phone, String smsCode) {
        ApiRequests.registerUserInfo(phone, smsCode, openId, new CallbackTask<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String status = object.optString("status");
                    if (!"2001".equals(status) && !"2002".equals(status)) {
                        Toast.makeText(BindPhoneActivity.this, object.optString("msg"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Toast.makeText(BindPhoneActivity.this, "手机号绑定成功", Toast.LENGTH_SHORT).show();
                    // Each of the three values is written to preferences only when it is
                    // non-empty, so an empty field leaves any earlier stored value in place.
                    JSONObject data = object.optJSONObject("data");
                    String userToken = data.optString("userToken");
                    if (!TextUtils.isEmpty(userToken)) {
                        PreferenceHelper.getInstance(BindPhoneActivity.this).putString("userToken", userToken);
                    }
                    String rongYunToken = data.optString("rongYunToken");
                    if (!TextUtils.isEmpty(rongYunToken)) {
                        PreferenceHelper.getInstance(BindPhoneActivity.this).putString("rong_user_token", rongYunToken);
                    }
                    String userId = data.optString("userId");
                    if (!TextUtils.isEmpty(userId)) {
                        PreferenceHelper.getInstance(BindPhoneActivity.this).putString("user_id", userId);
                    }
                    // For "2001" the boolean key "10010" is set, and MainActivity starts with
                    // NEW_TASK|CLEAR_TASK, which removes this activity and everything beneath it
                    // from the back stack. For "2002" ChooseActivity opens on top and this
                    // activity stays in the stack.
                    if ("2001".equals(status)) {
                        //直接登录
                        PreferenceHelper.getInstance(BindPhoneActivity.this).putBoolean("10010", true);

                        Intent intent = new Intent(BindPhoneActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        IntentUtils.startActivity(BindPhoneActivity.this, intent);
                    } else if ("2002".equals(status)) {
                        //进入选择页面
                        Intent intent = new Intent(BindPhoneActivity.this, ChooseActivity.class);
                        IntentUtils.startActivity(BindPhoneActivity.this, intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * A non-static inner class, so its callbacks can reach sendCodeView, timerFormat and the
     * activity's resources.
     */
    public class CodeCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    总共的时间
         * @param countDownInterval 多长时间间隔
         */
        public CodeCountDownTimer(long millisInFuture,long countDownInterval) {
            super(millisInFuture,countDownInterval);
        }

        @Override
        public void onFinish() {//结束时调用

            // Once the activity is finishing, the timer cancels itself instead of touching its
            // views.
            if (!BindPhoneActivity.this.isFinishing()) {
                // Shows the finished text and makes the view clickable again, so the user can
                // request another code.
                sendCodeView.setText(R.string.timerfinsh);
                sendCodeView.setClickable(true);
                sendCodeView.setTextColor(getResources().getColor(R.color.timer_color));
            } else {
                cancel();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {//每次间隔调用 millisUntilFinished剩余的时间
            if (!BindPhoneActivity.this.isFinishing()) {
                // Integer division turns milliseconds into whole seconds. For example, 59,400 ms
                // left becomes 59 in the formatted text.
                sendCodeView.setText(String.format(timerFormat, (millisUntilFinished / 1000)));
                sendCodeView.setClickable(false);
                sendCodeView.setTextColor(getResources().getColor(R.color.main_word_color));
            } else {
                cancel();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops any further onTick or onFinish calls after the activity is
        // destroyed.
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}

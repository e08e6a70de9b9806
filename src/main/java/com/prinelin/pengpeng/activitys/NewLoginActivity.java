/*
 * Drives the sign-in screen: a phone-or-email plus password login, a WeChat login through
 * UMShareAPI, and links to registration, password reset and an agreement page. Typing a complete
 * mobile number triggers an account-status lookup that may relabel the register link, and onClick
 * later reads that label to pick the mode passed to NewRigistActivity. Both login paths follow the
 * same pattern: parse the JSON status, save any non-empty userToken, rongYunToken and userId
 * through PreferenceHelper, then open MainActivity or ChooseActivity depending on the status. The
 * third-party chain runs loginWithThirdParty, startOauth, then sendOauthToServer, and each step
 * starts only from the previous step's onComplete.
 */
package com.prinelin.pengpeng.activitys;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.prinelin.pengpeng.utils.DialogUtil;
import com.prinelin.pengpeng.utils.IntentUtils;
import com.prinelin.pengpeng.utils.ViewUtils;
import com.prinelin.pengpeng.utils.PreferenceHelper;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class NewLoginActivity extends BasePresenterActivity implements View.OnClickListener {
    private ImageView wechatIcon;
    private TextView agreementText;
    private EditText phoneEdit, passwordEdit;
    private TextView registerText, forgetText;
    private ImageView eyeIcon;
    /**
     * Toggled by the eye icon; true once the code has switched the password field to plain text,
     * false at start and after the mask is applied again.
     */
    private boolean passwordVisible = false;
    private RelativeLayout loginButton;
    /**
     * Shared by the click handlers and the async callbacks; each path assigns a fresh Intent just
     * before starting it, so no earlier value is carried over.
     */
    Intent nextIntent = null;

    /**
     * No presenter is supplied for this screen.
     */
    @Override
    protected Presenter createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_login);
        setupStatusBar();
        initViews();
        initListeners();
        // Runs on every creation of this screen, so the flag is written as true again even if
        // something else cleared it.
        PreferenceHelper.getInstance(this).putBoolean("is_first_install", true);
    }

    private void initViews() {
        wechatIcon = (ImageView) findViewById(R.id.weinxin);
        agreementText = (TextView) findViewById(R.id.tvPernal);
        phoneEdit = (EditText) findViewById(R.id.etZhang);
        passwordEdit = (EditText) findViewById(R.id.etPsw);
        registerText = (TextView) findViewById(R.id.tvRigister);
        // Default label. onClick compares the label text with the set-password label to choose the
        // registration mode, so this text and the one set after the account lookup must stay in
        // step with that comparison.
        registerText.setText("立即注册");
        forgetText = (TextView) findViewById(R.id.tvForget);
        eyeIcon = (ImageView) findViewById(R.id.eyeImg);
        loginButton = (RelativeLayout) findViewById(R.id.reFinish);
        // Wraps the agreement title in an underline tag so it reads like a link.
        agreementText.setText(Html.fromHtml("<u>" + "昭昭用户协议" + "<u/>"));
    }

    private void initListeners() {
        agreementText.setOnClickListener(this);
        wechatIcon.setOnClickListener(this);
        registerText.setOnClickListener(this);
        eyeIcon.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        forgetText.setOnClickListener(this);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Fires after every edit, but only a complete number such as 13812345678 (exactly
                // 11 characters and passing isPhoneNumber) triggers a lookup. Partial input and
                // email addresses send no request, while retyping the same number sends it again.
                // A failed lookup is ignored and leaves the register label as it was.
                if (editable.toString().length() == 11 && isPhoneNumber(editable.toString())) {
                    ApiRequests.getAccountStatic(editable.toString(), new CallbackTask() {
                        @Override
                        public void onFailure(Object response) {

                        }

                        @Override
                        public void onSuccess(Object response) {
                            try {
                                JSONObject obj = new JSONObject((String) response);
                                String status = obj.optString("status");
                                // Only status "200" is acted on; any other status leaves the label
                                // unchanged. Inside it, data 2 switches the link to set-password
                                // mode, and any other value restores the register label (optInt
                                // gives 0 when the field is missing).
                                if ("200".equals(status)) {
                                    int data = obj.optInt("data");
                                    if (data == 2) {
                                        registerText.setText("设置密码");
                                        // The prompt's onCancel callback opens NewRigistActivity
                                        // with from 4, the same mode the relabelled link sends;
                                        // onConfirm does nothing.
                                        DialogUtil.showTipsDialogWithCallback(0, NewLoginActivity.this, "为了您的账号安全，请先设置密码!", "设置密码", new DialogUtil.DialogCallback() {
                                            @Override
                                            public void onCancel() {
                                                nextIntent = new Intent(NewLoginActivity.this, NewRigistActivity.class);
                                                nextIntent.putExtra("from", 4);
                                                IntentUtils.startActivity(NewLoginActivity.this, nextIntent);
                                            }

                                            @Override
                                            public void onConfirm() {

                                            }
                                        });
                                    } else {
                                        registerText.setText("立即注册");
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Accepts only 11-character strings made of a 1, a digit from 3 to 9, then nine more digits.
     * For example, 13812345678 passes, 12812345678 fails on its second digit, and null or any
     * other length returns false before the regex runs.
     */
    public boolean isPhoneNumber(String mobiles) {
        if ((mobiles == null) || (mobiles.length() != 11))
            return false;
        String num = "^1[3-9][0-9]\\d{8}$";
        Pattern p = Pattern.compile(num);
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * Requires word characters with optional dot- or dash-joined parts, an @, a domain label with
     * optional dot- or dash-joined parts, and a final dot segment. For example, a.b@x-y.com
     * matches and a@b fails for lacking the final dot part. The pattern is compiled again on each
     * call.
     */
    public boolean isEmail(String email) {
        String check = "^\\w+((-\\w+)|(\\.\\w+))*\\@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$";
        Pattern regex = Pattern.compile(check);
        Matcher matcher = regex.matcher(email);
        return matcher.matches();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.eyeImg:
                // Switches between the password mask and HideReturnsTransformationMethod, which
                // shows the characters, and swaps the icon to match the new state.
                if (passwordVisible) {
                    passwordVisible = false;
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    eyeIcon.setImageResource(R.drawable.close_eye);
                } else {
                    passwordVisible = true;
                    eyeIcon.setImageResource(R.drawable.open_eye);
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                break;
            case R.id.weinxin:
                loginWithThirdParty(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.tvRigister:
                nextIntent = new Intent(this, NewRigistActivity.class);
                // A set-password label left by the account lookup sends mode 4, and any other
                // label sends mode 2; the forgot-password link below always sends mode 3.
                nextIntent.putExtra("from", "设置密码".contentEquals(registerText.getText()) ? 4 : 2);
                IntentUtils.startActivity(this, nextIntent);
                break;
            case R.id.tvForget:
                nextIntent = new Intent(this, NewRigistActivity.class);
                nextIntent.putExtra("from", 3);
                IntentUtils.startActivity(this, nextIntent);
                break;
            case R.id.tvPernal:
                // Opens the agreement page in WebActivity, passing its address and a second value
                // under these two keys.
                nextIntent = new Intent(this, WebActivity.class);
                nextIntent.putExtra("10016", "http://info.example/agreement.html");
                nextIntent.putExtra("10017", "1");
                IntentUtils.startActivity(this, nextIntent);
                break;
            case R.id.reFinish:
                // Hides the keyboard first, whatever the outcome of the checks below.
                ViewUtils.hideKeyboard(this);
                // Both fields are trimmed, so input made only of spaces counts as empty; the
                // account field also accepts an email address.
                String phone = phoneEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, "请输入手机号或者邮箱", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only a mobile number in isPhoneNumber's form or an address matching isEmail is
                // sent; anything else gets an error toast and no request.
                if (isPhoneNumber(phone) || isEmail(phone)) {
                    // Sends the account, the password, an empty string and 1; a request failure
                    // shows a busy toast, and on success the callback branches on the JSON status
                    // field.
                    ApiRequests.registerUserByPass(phone, password, "", 1, new CallbackTask() {
                        @Override
                        public void onFailure(Object response) {
                            Toast.makeText(NewLoginActivity.this, "网络繁忙", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(Object response) {

                            try {
                                JSONObject object = new JSONObject((String) response);
                                String status = object.optString("status");
                                // Statuses -2002 to -2004 and any unlisted status show the
                                // server's msg. Statuses 2001 and 2002 both save credentials but
                                // lead to different next screens.
                                switch (status) {
                                    case "-2002":
                                    case "-2003":
                                    case "-2004":
                                        Toast.makeText(NewLoginActivity.this, object.optString("msg"), Toast.LENGTH_SHORT).show();
                                        break;
                                    // Full login: each non-empty value is saved, and an empty one
                                    // leaves any earlier stored value in place. It then sets the
                                    // "10010" flag and opens MainActivity with
                                    // NEW_TASK|CLEAR_TASK, which removes this screen from the back
                                    // stack.
                                    case "2001":
                                        JSONObject data = object.optJSONObject("data");
                                        String usertoken = data.optString("userToken");
                                        if (!TextUtils.isEmpty(usertoken)) {
                                            PreferenceHelper.getInstance(NewLoginActivity.this).putString("userToken", usertoken);
                                        }
                                        String rongYunToken = data.optString("rongYunToken");
                                        if (!TextUtils.isEmpty(rongYunToken)) {
                                            PreferenceHelper.getInstance(NewLoginActivity.this).putString("rong_user_token", rongYunToken);
                                        }
                                        String userId = data.optString("userId");
                                        if (!TextUtils.isEmpty(userId)) {
                                            PreferenceHelper.getInstance(NewLoginActivity.this).putString("user_id", userId);
                                        }
                                        PreferenceHelper.getInstance(NewLoginActivity.this).putBoolean("10010", true);
                                        nextIntent = new Intent(NewLoginActivity.this, MainActivity.class);
                                        nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        IntentUtils.startActivity(NewLoginActivity.this, nextIntent);
                                        break;
                                    // Saves the same three values but leaves the "10010" flag
                                    // untouched, and opens ChooseActivity on top of this screen
                                    // without clearing the task.
                                    case "2002":
                                        JSONObject items = object.optJSONObject("data");
                                        String userToken = items.optString("userToken");
                                        if (!TextUtils.isEmpty(userToken)) {
                                            PreferenceHelper.getInstance(NewLoginActivity.this).putString("userToken", userToken);
                                        }
                                        String rongYunToken1 = items.optString("rongYunToken");
                                        if (!TextUtils.isEmpty(rongYunToken1)) {
                                            PreferenceHelper.getInstance(NewLoginActivity.this).putString("rong_user_token", rongYunToken1);
                                        }
                                        String userId1 = items.optString("userId");
                                        if (!TextUtils.isEmpty(userId1)) {
                                            PreferenceHelper.getInstance(NewLoginActivity.this).putString("user_id", userId1);
                                        }
                                        nextIntent = new Intent(NewLoginActivity.this, ChooseActivity.class);
                                        IntentUtils.startActivity(NewLoginActivity.this, nextIntent);
                                        break;
                                    default:
                                        Toast.makeText(NewLoginActivity.this, object.optString("msg"), Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    Toast.makeText(this, "手机号或邮箱有误", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
        }
    }

    /**
     * If the platform is already authorized, that authorization is deleted first, and startOauth
     * runs only from deleteOauth's onComplete, so login goes on only after a new authorization.
     * Errors and cancellation in either step end the flow without any message.
     */
    public void loginWithThirdParty(SHARE_MEDIA platform) {
        if (UMShareAPI.get(this).isAuthorize(this, platform)) {
            UMShareAPI.get(this).deleteOauth(this, platform, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {

                }

                @Override
                public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                    startOauth(share_media);
                }

                @Override
                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

                }

                @Override
                public void onCancel(SHARE_MEDIA share_media, int i) {

                }
            });
        } else {
            startOauth(platform);
        }
    }

    private void startOauth(SHARE_MEDIA platform) {
        // The granted authorization map is not read here; sendOauthToServer fetches the user's
        // platform profile as the next step.
        UMShareAPI.get(this).doOauthVerify(this, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                sendOauthToServer(share_media);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {

            }
        });
    }

    private void sendOauthToServer(SHARE_MEDIA share_media) {
        UMShareAPI.get(this).getPlatformInfo(this, share_media, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // Copies every entry of the platform's info map into a flat JSON object of
                // strings. A put that throws is logged and that key is skipped, and the whole
                // object is sent as one string.
                JSONObject jsonObject = new JSONObject();
                for (String key : map.keySet()) {
                    try {
                        jsonObject.put(key, map.get(key));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                ApiRequests.getEntryInfoByWxData(jsonObject.toString(), new CallbackTask() {
                    @Override
                    public void onFailure(Object response) {

                    }

                    @Override
                    public void onSuccess(Object response) {
                        try {
                            JSONObject object = new JSONObject((String) response);
                            String status = object.optString("status");
                            // Status 2001 puts the data string into the bind-phone screen's intent
                            // under "1008". Status 2002 saves credentials and opens
                            // ChooseActivity. Status 2003 saves them, sets "10010" and opens
                            // MainActivity on a cleared task, like the password login's 2001. Any
                            // other status, and a request failure, does nothing.
                            if ("2001".equals(status)) {
                                String openid = object.optString("data");
                                Intent intent = new Intent(NewLoginActivity.this, BindPhoneActivity.class);
                                intent.putExtra("1008", openid);
                                IntentUtils.startActivity(NewLoginActivity.this, intent);
                            } else if ("2002".equals(status)) {
                                JSONObject data = object.optJSONObject("data");
                                String usertoken = data.optString("userToken");
                                if (!TextUtils.isEmpty(usertoken)) {
                                    PreferenceHelper.getInstance(NewLoginActivity.this).putString("userToken", usertoken);
                                }
                                String rongYunToken = data.optString("rongYunToken");
                                if (!TextUtils.isEmpty(rongYunToken)) {
                                    PreferenceHelper.getInstance(NewLoginActivity.this).putString("rong_user_token", rongYunToken);
                                }
                                String userId = data.optString("userId");
                                if (!TextUtils.isEmpty(userId)) {
                                    PreferenceHelper.getInstance(NewLoginActivity.this).putString("user_id", userId);
                                }
                                Intent intent = new Intent(NewLoginActivity.this, ChooseActivity.class);
                                IntentUtils.startActivity(NewLoginActivity.this, intent);
                            } else if ("2003".equals(status)) {
                                JSONObject data = object.optJSONObject("data");
                                String usertoken = data.optString("userToken");
                                if (!TextUtils.isEmpty(usertoken)) {
                                    PreferenceHelper.getInstance(NewLoginActivity.this).putString("userToken", usertoken);
                                }
                                String rongYunToken = data.optString("rongYunToken");
                                if (!TextUtils.isEmpty(rongYunToken)) {
                                    PreferenceHelper.getInstance(NewLoginActivity.this).putString("rong_user_token", rongYunToken);
                                }
                                String userId = data.optString("userId");
                                if (!TextUtils.isEmpty(userId)) {
                                    PreferenceHelper.getInstance(NewLoginActivity.this).putString("user_id", userId);
                                }
                                PreferenceHelper.getInstance(NewLoginActivity.this).putBoolean("10010", true);
                                Intent intent = new Intent(NewLoginActivity.this, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                IntentUtils.startActivity(NewLoginActivity.this, intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to UMShareAPI, which the authorization steps above rely
        // on to receive the platform's reply.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void setupStatusBar() {
        // Only API 19 uses the translucent-status flag, and it sets the flag only if it is not
        // already set. API 21 and later lay content out behind the status bar and make the bar
        // transparent. API 20 and anything below 19 match neither branch and keep the default
        // status bar.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if ((winParams.flags & bits) == 0) {
                winParams.flags |= bits;
                window.setAttributes(winParams);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                View decorView = window.getDecorView();
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(option);
                window.setStatusBarColor(getResources().getColor(R.color.transparent));
            }
        }
    }
}

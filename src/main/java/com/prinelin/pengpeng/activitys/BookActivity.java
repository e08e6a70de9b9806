/*
 * A form for applying for a book that collects a name, a phone number, a book number and a
 * delivery address. The commit button runs validateForm and, if it passes, sends the fields
 * through addReceiveAddress with empty strings and 0 for the remaining arguments. A "200" status
 * shows a long confirmation toast, hides the keyboard and closes the screen. The back button
 * closes the screen and hides the keyboard.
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
import com.prinelin.pengpeng.utils.PhoneUtils;
import com.prinelin.pengpeng.utils.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BookActivity extends BasePresenterActivity implements View.OnClickListener {
    private ImageView backButton, commitButton;
    private EditText nameInput, phoneInput, idInput, addressInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book);
        initViews();
        initListeners();
    }

    private void initViews() {
        backButton = this.findViewById(R.id.bookFan);
        nameInput = this.findViewById(R.id.bookApplyName);
        phoneInput = this.findViewById(R.id.bookApplyPhone);
        idInput = this.findViewById(R.id.bookApplyId);
        addressInput = this.findViewById(R.id.bookApplyAddress);
        commitButton = this.findViewById(R.id.bookCommit);
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
    }

    @Override
    protected Presenter createPresenter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bookFan:
                this.finish();
                // finish() only schedules the activity to close, so hiding the keyboard afterwards
                // still acts on this window.
                ViewUtils.hideKeyboard(this);
                break;
            case R.id.bookCommit:
                // The values are read before validation; validateForm reads the fields again
                // itself.
                String name = nameInput.getText().toString().trim();
                String phone = phoneInput.getText().toString().trim();
                String bookId = idInput.getText().toString().trim();
                String address = addressInput.getText().toString().trim();
                if(validateForm()){
                    // The arguments go in the order name, phone, address, book number, with the
                    // book number after the address.
                    ApiRequests.addReceiveAddress(name, phone, address, bookId, "", "", 0, new CallbackTask<String>() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject object = new JSONObject(result);
                                String status = object.optString("status");
                                // Only "200" closes the form. Any other status leaves the fields
                                // filled in, and no message is shown.
                                if("200".equals(status)){
                                    Toast.makeText(BookActivity.this,"您的申请提交成功,请耐心等待!我们工作人员会跟您取得联系!",Toast.LENGTH_LONG).show();
                                    ViewUtils.hideKeyboard(BookActivity.this);
                                    BookActivity.this.finish();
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
                break;
            default:
                break;
        }
    }

    /**
     * The checks run in order and stop at the first failure, with one toast for that failure. For
     * example, a filled-in name with the phone "123" passes the empty checks but fails the
     * PhoneUtils check, so the book number and address are never checked.
     */
    private boolean validateForm() {
        if (TextUtils.isEmpty(nameInput.getText())) {
            Toast.makeText(this, "请输入您的姓名", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(phoneInput.getText())) {
            Toast.makeText(this, "请输入您的手机号", Toast.LENGTH_SHORT).show();
            return false;
        }
        // The phone number is trimmed before the PhoneUtils format check.
        if(!PhoneUtils.isPhoneNumber(phoneInput.getText().toString().trim())){
            Toast.makeText(this,"请输入正确手机号",Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(idInput.getText())) {
            Toast.makeText(this, "请输入书的编号", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(addressInput.getText())) {
            Toast.makeText(this, "请输入收货地址", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}

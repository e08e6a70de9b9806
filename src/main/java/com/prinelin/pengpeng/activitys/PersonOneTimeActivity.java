/*
 * Edits a user's basic profile: name, birth date, sex, marital status and children. Starting
 * values arrive as intent extras. The birth date comes from a date picker capped at today, the two
 * status fields from fixed choice dialogs, and sex from a radio group. save requires every field
 * and a name of at most eight characters. It then posts the data with sex mapped to 1 or 0 and
 * closes the screen on status 200.
 */
package com.prinelin.pengpeng.activitys;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.base.BasePresenterActivity;
import com.prinelin.pengpeng.base.CallbackTask;
import com.prinelin.pengpeng.base.Presenter;
import com.prinelin.pengpeng.net.ApiRequests;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基本信息: 姓名、出生日期、性别、婚姻、子女
 */
public class PersonOneTimeActivity extends BasePresenterActivity implements View.OnClickListener {

    private EditText nameEdit;
    private TextView birthText;
    private RadioGroup sexGroup;
    private TextView hunText;
    private TextView haveText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_one_time);
        nameEdit = (EditText) findViewById(R.id.oneName);
        birthText = (TextView) findViewById(R.id.oneBirth);
        sexGroup = (RadioGroup) findViewById(R.id.oneSex);
        hunText = (TextView) findViewById(R.id.oneHun);
        haveText = (TextView) findViewById(R.id.oneHave);
        findViewById(R.id.oneFan).setOnClickListener(this);
        findViewById(R.id.oneSave).setOnClickListener(this);
        birthText.setOnClickListener(this);
        hunText.setOnClickListener(this);
        haveText.setOnClickListener(this);

        Intent intent = getIntent();
        nameEdit.setText(intent.getStringExtra("name"));
        birthText.setText(intent.getStringExtra("birth"));
        hunText.setText(intent.getStringExtra("hun"));
        haveText.setText(intent.getStringExtra("have"));
        String sex = intent.getStringExtra("sex");
        // The sex extra is matched against the same string resources the UI uses. Any other value
        // leaves both buttons unchecked, which save treats as incomplete.
        if (getString(R.string.nan).equals(sex)) {
            ((RadioButton) findViewById(R.id.oneMan)).setChecked(true);
        } else if (getString(R.string.nv).equals(sex)) {
            ((RadioButton) findViewById(R.id.oneWoman)).setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.oneFan:
                finish();
                break;
            case R.id.oneBirth:
                showDatePicker();
                break;
            case R.id.oneHun:
                showChoice(hunText, getString(R.string.hun_zhuang), new String[]{getString(R.string.weihun),
                        getString(R.string.yihun), getString(R.string.liyi), getString(R.string.sangou)});
                break;
            case R.id.oneHave:
                showChoice(haveText, getString(R.string.sheng_zhuang),
                        new String[]{getString(R.string.no_child), getString(R.string.have_child)});
                break;
            case R.id.oneSave:
                save();
                break;
        }
    }

    /*选择日期*/
    private void showDatePicker() {
        // Defaults to 1 January 1990 unless the field splits into three dash-separated parts.
        // Month is zero-based for the picker, so a stored 1995-07-03 opens at year 1995, month 6,
        // day 3.
        int year = 1990, month = 0, day = 1;
        String[] birth = birthText.getText().toString().split("-");
        if (birth.length == 3) {
            year = Integer.parseInt(birth[0]);
            month = Integer.parseInt(birth[1]) - 1;
            day = Integer.parseInt(birth[2]);
        }
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Writes the date back with month plus one and zero padding; for example, picker
                // month 6 and day 3 in 1995 gives 1995-07-03, the format the parser above reads.
                birthText.setText(String.format("%d-%02d-%02d", year, month + 1, dayOfMonth));
            }
        }, year, month, day);
        // Caps the picker at the current time so no future date can be chosen.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    /*选择婚姻或子女状况*/
    private void showChoice(final TextView target, String title, final String[] items) {
        // The chosen item's text goes into target as is, so save later sends the displayed string,
        // not an index.
        new AlertDialog.Builder(this).setTitle(title).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                target.setText(items[which]);
            }
        }).show();
    }

    private void save() {
        String name = nameEdit.getText().toString().trim();
        String birth = birthText.getText().toString();
        String hun = hunText.getText().toString();
        String have = haveText.getText().toString();
        // getCheckedRadioButtonId returns -1 when nothing is chosen, which the check below
        // catches.
        int checked = sexGroup.getCheckedRadioButtonId();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(birth) || TextUtils.isEmpty(hun)
                || TextUtils.isEmpty(have) || checked == -1) {
            Toast.makeText(this, "请完善基本信息", Toast.LENGTH_SHORT).show();
            return;
        }
        // length counts UTF-16 chars, so eight Chinese characters pass and nine fail.
        if (name.length() > 8) {
            Toast.makeText(this, "姓名不能超过八个字", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the oneMan button maps to 1; the other checked button maps to 0.
        int sex = checked == R.id.oneMan ? 1 : 0;
        ApiRequests.updateUserDetailsOnceInfo(name, sex, birth, hun, have, new CallbackTask<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if ("200".equals(object.optString("status"))) {
                        Toast.makeText(PersonOneTimeActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(PersonOneTimeActivity.this, object.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                Toast.makeText(PersonOneTimeActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected Presenter createPresenter() {
        return null;
    }
}

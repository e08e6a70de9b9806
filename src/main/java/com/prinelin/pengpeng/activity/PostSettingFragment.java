/*
 * Settings tab for posting an activity: a start and end date range, a fee, and a cover image. The
 * date row opens a start-date dialog. Confirming it stores the start text and minDate as a
 * yyyyMMdd number, then opens an end-date dialog that refuses earlier dates and writes the range
 * into dateText. The fee row opens a dialog with two mutually exclusive checkboxes, and the result
 * is written into douCountText. The cover row checks storage permissions (request 111), opens the
 * gallery (112), passes the chosen URI to a crop activity (113) and shows the returned bitmap.
 * datePicker and calendar are reassigned by each date dialog, so minDate must come from the start
 * dialog before the end dialog compares against it.
 */
package com.prinelin.pengpeng.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.utils.PermissionUtils;

import java.lang.reflect.Field;
import java.util.Calendar;

/**
 * 发布活动的设置fragment
 * fragment_fa_activity
 */

public class PostSettingFragment extends Fragment implements View.OnClickListener {



    private RelativeLayout dateContainer;
    private TextView dateText;
    private RelativeLayout moneyContainer;
    private RelativeLayout xuanIconContainer;
    private ImageView photoIcon;
    private ImageView xuanIcon;

    /**
     * Shows the chosen fee, or the free label, after the fee dialog is confirmed.
     */
    private TextView douCountText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fa_activity, container, false);
        initViews(view);
        return view;
    }



    private void initViews(View view) {

        dateContainer = (RelativeLayout) view.findViewById(R.id.acDateContainer);
        dateText = (TextView) view.findViewById(R.id.tvDate);
        dateContainer.setOnClickListener(this);

        moneyContainer = (RelativeLayout) view.findViewById(R.id.moneySetting);
        moneyContainer.setOnClickListener(this);
        douCountText = (TextView) view.findViewById(R.id.douCount);

        xuanIcon = (ImageView) view.findViewById(R.id.iconXuan);
        xuanIconContainer = (RelativeLayout) view.findViewById(R.id.reXuanIcon);
        xuanIconContainer.setOnClickListener(this);
        photoIcon = (ImageView) view.findViewById(R.id.iconPhoto);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acDateContainer:
                showDateDialog();
                break;
            case R.id.moneySetting:
                showDouDialog();
                break;
            case R.id.reXuanIcon:
                // Both storage permissions must already be held to open the gallery directly.
                // Otherwise they are requested with code 111, and onRequestPermissionsResult opens
                // the gallery once both are granted.
                String permission[] = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
                if (PermissionUtils.hasPermissions(getActivity(), permission)) {
                    openAlbum();
                } else {
                    requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 111);
                }

                break;


        }
    }

    private void openAlbum() {
        try {
            // Picks from the external images collection and returns with code 112. A failure to
            // start the activity is caught and reported with a toast.
            Intent intent = new Intent("android.intent.action.PICK",null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
            startActivityForResult(intent,112);
        }catch (Exception e){
            Toast.makeText(getContext(),"打开相册失败",Toast.LENGTH_SHORT).show();
        }
    }

    public void cropImage(Uri uri){
                // Asks for a square crop scaled to 300 by 300, with the bitmap returned inline in
                // the result extras under "data", which showCroppedImage reads; the result arrives
                // with code 113.
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(uri, "image/*");
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX",  1);
                intent.putExtra("aspectY",  1);
                intent.putExtra("outputX", 300);// 输出图片大小
                intent.putExtra("outputY", 300);
                intent.putExtra("return-data", true);
                startActivityForResult(intent, 113);

    }

    /**
     *  对裁剪的结果图片进行处理
     * @param picData
     */
    private void showCroppedImage(Intent picData) {
        // With no extras nothing changes. Otherwise the cropped bitmap replaces the cover icon,
        // and the placeholder photo icon is hidden.
        Bundle bundle = picData.getExtras();
        if(bundle != null){
            Bitmap bm = bundle.getParcelable("data");
            BitmapDrawable drawable = new BitmapDrawable(null,bm);
            xuanIcon.setImageDrawable(drawable);
            photoIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on the request code only. A cancelled pick or crop usually comes back without
        // data and is stopped by the null checks.
        switch (requestCode) {
            case 112:
                if (data == null) {
                    return;
                }
                // A missing URI or a crop handler that cannot be found is caught here, so the
                // screen stays usable. Only the missing handler produces a toast.
                try {
                    cropImage(data.getData());
                }catch (NullPointerException e){
                    e.printStackTrace();
                }catch (ActivityNotFoundException e){
                    Toast.makeText(getContext(),"裁剪图片失败",Toast.LENGTH_SHORT).show();
                }

                break;
            case 113:
                if (data != null){
                    showCroppedImage(data);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 111) {
            // The length check guards against an empty result array, for example when the request
            // is interrupted. Both entries must be granted, and the check is the same whichever
            // order the two permissions were requested in.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                openAlbum();
            }
        }
    }

    /**
     * 最底部的dialog
     */

    private CheckBox mianCheck, shuCheck;
    /**
     * These point at the views of the most recently opened fee dialog and are reassigned each time
     * it opens.
     */
    private EditText douEditText;

    private void showDouDialog() {
        // A new dialog is built on every click, stretched to the full display width.
        final Dialog dialog = new Dialog(getContext(), R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.doudou, null);
        dialog.setContentView(view);
        if (dialog != null && !dialog.isShowing())
            dialog.show();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = display.getWidth();
        dialog.getWindow().setAttributes(lp);

        mianCheck = (CheckBox) view.findViewById(R.id.acMian);
        shuCheck = (CheckBox) view.findViewById(R.id.acShu);
        douEditText = (EditText) view.findViewById(R.id.douEt);

        // Checking one box clears the other, so at most one is checked. Both may still be
        // unchecked.
        mianCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    shuCheck.setChecked(false);
                }

            }
        });

        shuCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mianCheck.setChecked(false);
                }

            }
        });
        //取消

        view.findViewById(R.id.douCancle).

                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
        //确认
        view.findViewById(R.id.douConfirm).

                setOnClickListener(new View.OnClickListener() {
                    // With the free box checked, the dialog closes and the free label is shown.
                    // With the paid box checked, a non-empty amount is required. With neither
                    // checked, the click does nothing and the dialog stays open.
                    @Override
                    public void onClick(View v) {
                        if (mianCheck.isChecked()) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            douCountText.setTextColor(getContext().getResources().getColor(R.color.main_black_color));
                            douCountText.setText("活动免费");
                        }
                        if (shuCheck.isChecked()) {
                            // Whitespace-only input trims to an empty string and gets the
                            // enter-amount toast instead of being accepted.
                            String count = douEditText.getText().toString().trim();
                            if (count.length() > 0) {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                douCountText.setTextColor(getContext().getResources().getColor(R.color.main_black_color));
                                douCountText.setText(count);
                            } else {
                                Toast.makeText(getContext(), "请输入活动费用", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * Shared by both date dialogs. startDateText and minDate carry the start selection into the
     * end dialog, while datePicker always points at the picker of the last dialog opened.
     */
    private DatePicker datePicker;
    private Calendar calendar;
    private String startDateText;
    private long minDate;

    /**
     * 选取开始日期
     */
    private void showDateDialog() {
        final Dialog dialog = new Dialog(getContext(), R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.date_tips_layout_1, null);
        dialog.setContentView(view);
        if (dialog != null && !dialog.isShowing())
            dialog.show();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = display.getWidth();
        dialog.getWindow().setAttributes(lp);

        datePicker = (DatePicker) view.findViewById(R.id.datePicker);
        final TextView yearText = (TextView) view.findViewById(R.id.tvYear);
        final TextView monthText = (TextView) view.findViewById(R.id.tvMonth);

        // The picker starts at today. Its listener mirrors every change into the header texts,
        // adding 1 because DatePicker months are zero-based, so getMonth 2 shows as "3月".
        calendar = Calendar.getInstance();
        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int currentDay = calendar.get(Calendar.DATE);

        datePicker.init(mYear, mMonth, currentDay, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                yearText.setText(datePicker.getYear() + "");
                int month = datePicker.getMonth() + 1;
                monthText.setText(month + "月" + datePicker.getDayOfMonth() + "日");
            }
        });

        // Recolours the spinner dividers of this dialog's picker.
        setDividerColor(datePicker);

        view.findViewById(R.id.dateConfirm).

                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            int year = datePicker.getYear();
                            int month = datePicker.getMonth() + 1;
                            int day = datePicker.getDayOfMonth();
                            // 以yyyyMMdd形式的数值作为比较用的日期
                            String time = "" + (year * 10000 + month * 100 + day);
                            // The start text ends with a dash so that the end date can be appended
                            // directly to it when the range is confirmed.
                            startDateText = year + "." + month + "." + day + "—";
                            minDate = Long.parseLong(time);
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            // The end dialog opens only after startDateText and minDate have been
                            // stored, because its confirm check compares against minDate.
                            showEndDateDialog();
                        }

                    }
                });
        // 取消

        view.findViewById(R.id.dateCancle).

                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * 选取结束日期
     */
    private void showEndDateDialog() {
        final Dialog dialog = new Dialog(getContext(), R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.date_tips_layout, null);
        dialog.setContentView(view);
        if (dialog != null && !dialog.isShowing())
            dialog.show();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = display.getWidth();
        dialog.getWindow().setAttributes(lp);

        datePicker = (DatePicker) view.findViewById(R.id.datePicker);
        final TextView yearText = (TextView) view.findViewById(R.id.tvYear);
        final TextView monthText = (TextView) view.findViewById(R.id.tvMonth);

        // Like the start dialog, it opens at today rather than at the chosen start date.
        calendar = Calendar.getInstance();
        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int currentDay = calendar.get(Calendar.DATE);

        datePicker.init(mYear, mMonth, currentDay, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                yearText.setText(datePicker.getYear() + "");
                int month = datePicker.getMonth() + 1;
                monthText.setText(month + "月" + datePicker.getDayOfMonth() + "日");
            }
        });

        setDividerColor(datePicker);

        view.findViewById(R.id.dateConfirm).

                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            int year = datePicker.getYear();
                            int month = datePicker.getMonth() + 1;
                            int day = datePicker.getDayOfMonth();
                            // Builds the same yyyyMMdd number as the start dialog. The year times
                            // 10000 dominates, so day 1 of month 1 in a later year still compares
                            // greater than day 31 of month 12.
                            String time = "" + (year * 10000 + month * 100 + day);
                            long sjtime = Long.parseLong(time);
                            // An end date before the start is refused with a toast and the dialog
                            // stays open. The same day is accepted, because equal values pass.
                            if (sjtime < minDate) {
                                Toast.makeText(getContext(), "时间格式不正确", Toast.LENGTH_SHORT).show();
                            } else {
                                dialog.dismiss();
                                dateText.setTextColor(getContext().getResources().getColor(R.color.main_black_color));
                                // Joins the stored start text and the end date into one range
                                // string.
                                dateText.setText(startDateText + year + "." + month + "." + day);
                            }
                        }

                    }
                });
        // 取消

        view.findViewById(R.id.dateCancle).

                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    // 通过反射改变DatePicker的分割线颜色
    private void setDividerColor(DatePicker datePicker) {
        // 通过反射改变分割线的颜色
        LinearLayout mSpinners = (LinearLayout) ((LinearLayout) datePicker.getChildAt(0)).getChildAt(0);

        // Expects the picker's first child to contain a LinearLayout whose children are each a
        // NumberPicker, and walks those spinners one by one.
        for (int i = 0; i < mSpinners.getChildCount(); i++) {
            NumberPicker numberPicker = (NumberPicker) mSpinners.getChildAt(i);
            // The declared fields are looked up again for every spinner. The divider field is
            // found by its name and replaced with a solid colour drawable.
            Field[] pickerFields = NumberPicker.class.getDeclaredFields();
            for (Field pf : pickerFields) {
                if (pf.getName().equals("mSelectionDivider")) {
                    pf.setAccessible(true);
                    try {
                        pf.set(numberPicker, new ColorDrawable(Color.parseColor("#F5F5F5")));//设置分割线的颜色值
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    // Stops scanning fields once the divider has been handled, then moves on to
                    // the next spinner.
                    break;
                }
            }
        }
    }
}

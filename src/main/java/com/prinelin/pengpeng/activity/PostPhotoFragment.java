/*
 * Collects up to nine images for a post in a four-column grid. Images can come from a gallery
 * picker, a video picker or a capture screen, and the user can preview and remove them.
 * onCreateView first configures the shared ImagePicker instance, then builds the adapter over
 * selectedImages. That one list is shared by the adapter and every result handler. Tapping the
 * grid cell reported as position -1 opens a bottom dialog whose buttons launch activities with
 * request codes 100, 1006 and 1003, while tapping an image opens a preview with code 101.
 * onActivityResult merges each returned list back into selectedImages and pushes it to the adapter
 * again.
 */
package com.prinelin.pengpeng.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.VideoPicker;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.lzy.imagepicker.ui.VideoGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.adapter.ImagePickerAdapter;
import com.prinelin.pengpeng.activitys.PaiActivity;
import com.prinelin.pengpeng.base.Bean;
import com.prinelin.pengpeng.utils.ImagePickerLoader;

import java.util.ArrayList;

/**
 * 发布动态的图片tab
 * fragment_fa_dong
 */

public class PostPhotoFragment extends Fragment implements View.OnClickListener,ImagePickerAdapter.OnImageClickListener{

    private ImagePickerAdapter imageAdapter;
    private VideoPicker videoPicker;
    private ArrayList<ImageItem> selectedImages;
    private RecyclerView recyclerView;
    private EditText shareEditText;
    /**
     * Cap on the total number of images. The photo button hands the picker only the remaining
     * room, so with 3 already chosen it allows 6 more.
     */
    private int maxCount = 9;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fa_dong, container, false);
        initImagePicker();
        initViews(view);
        placeholder();
        return view;
    }

    /**
     * 初始化图片选择器
     */
    private void initImagePicker() {
        // The settings are stored on the instance returned by getInstance, so later code on that
        // instance reads them and can overwrite them, as the photo button does with the select
        // limit.
        ImagePicker picker = ImagePicker.getInstance();
        picker.setImageLoader(new ImagePickerLoader());
        picker.setShowCamera(false);
        // Picked images are cropped with a rectangular frame of 800 by 800 and saved at 1000 by
        // 1000 output.
        picker.setCrop(true);
        picker.setSaveRectangle(true);
        picker.setSelectLimit(maxCount);
        picker.setStyle(CropImageView.Style.RECTANGLE);
        picker.setFocusWidth(800);
        picker.setFocusHeight(800);
        picker.setOutPutX(1000);
        picker.setOutPutY(1000);

        // The video picker allows one video at a time and hides the camera entry.
        videoPicker = VideoPicker.getInstance();
        videoPicker.setShowCamera(false);
        videoPicker.setMultiMode(false);
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        shareEditText = (EditText) view.findViewById(R.id.etShare);
        selectedImages = new ArrayList<>();
        // The adapter is given the same list object that the result handlers fill, together with
        // the cap.
        imageAdapter = new ImagePickerAdapter(getContext(), selectedImages, maxCount);
        imageAdapter.setListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(imageAdapter);
    }

    private void placeholder() {
    }


    Dialog dongDialog;

    private void showBottomDialog() {
        dongDialog = new Dialog(getContext(), R.style.DongNew);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dong_dialog_layout, null);
        // The dialog is shown before its window attributes are read, and the width is then
        // stretched to the full display width and anchored to the bottom left.
        if (dongDialog != null && !dongDialog.isShowing())
            dongDialog.show();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dongDialog.getWindow().getAttributes();
        dongDialog.getWindow().setGravity(Gravity.LEFT | Gravity.BOTTOM);
        lp.width = display.getWidth();
        dongDialog.getWindow().setAttributes(lp);
        dongDialog.setContentView(view);
        view.findViewById(R.id.btPhoto).

                setOnClickListener(this);
        view.findViewById(R.id.btVideo).

                setOnClickListener(this);
        view.findViewById(R.id.btPai).

                setOnClickListener(this);
        view.findViewById(R.id.btCancle).

                setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btPhoto:
                // Limits this pick to the free slots. For example, with 7 images held, maxCount
                // minus 7 leaves 2.
                ImagePicker.getInstance().setSelectLimit(maxCount - selectedImages.size());
                Intent intent1 = new Intent(getContext(), ImageGridActivity.class);
                startActivityForResult(intent1, 100);
                dismissDialog();
                break;
            case R.id.btVideo:
                // A video can only be picked while no images are selected, because the two cannot
                // be posted together; the dialog closes in both cases.
                if (selectedImages != null) {
                    if (selectedImages.size() > 0) {
                        Toast.makeText(getContext(), "图片视频不可以同时发送动态", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent2 = new Intent(getContext(), VideoGridActivity.class);
                        startActivityForResult(intent2, 1006);
                    }
                }
                dismissDialog();
                break;
            case R.id.btPai:
                Intent intent3 = new Intent(getContext(), PaiActivity.class);
                startActivityForResult(intent3, 1003);
                dismissDialog();
                break;
            case R.id.btCancle:
                dismissDialog();
                break;
        }
    }

    public void dismissDialog() {
        if (dongDialog != null && dongDialog.isShowing()) {
            dongDialog.dismiss();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Position -1 is the cell that is not an image, so it opens the add dialog instead of the
        // preview.
        if (position != -1) {
            Intent intentPreview = new Intent(getContext(), ImagePreviewDelActivity.class);
            // The preview receives the adapter's current list and may remove items; it returns the
            // remaining list under request code 101.
            intentPreview.putExtra("extra_image_items", (ArrayList<ImageItem>) imageAdapter.getImages());
            intentPreview.putExtra("selected_image_position", position);
            intentPreview.putExtra("extra_from_items", true);
            startActivityForResult(intentPreview, 101);
        } else {
            showBottomDialog();
        }
    }

    /**
     * Holds the list from the most recent result; each result overwrites it.
     */
    ArrayList<ImageItem> resultItems = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The gallery result (100) and the video result (1006) share the same result code and
        // extra key. Their items are appended, so earlier selections are kept.
        if (resultCode == ImageGridActivity.RESULT_CODE_ITEMS) {
            //添加图片或视频返回
            if (data != null && (requestCode == 100 || requestCode == 1006)) {
                resultItems = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (resultItems != null) {
                    selectedImages.addAll(resultItems);
                    imageAdapter.setImages(selectedImages);
                }
            }
        }else if (resultCode == ImagePreviewDelActivity.RESULT_CODE_BACK) {
            //预览图片返回
            if (data != null && requestCode == 101) {
                resultItems = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                if (resultItems != null) {
                    // The preview returns the full remaining list, so the old contents are
                    // replaced rather than appended to.
                    selectedImages.clear();
                    selectedImages.addAll(resultItems);
                    imageAdapter.setImages(selectedImages);
                }
            }
        }

        //当拍摄视频和照片的时候
        if (data != null && requestCode == 1003) {
            Bean bean = (Bean) data.getSerializableExtra("1005");
            if (bean != null) {
                if (bean.getType() == 0) {
                    ImageItem image = new ImageItem();
                    Log.e("admin", "onActivityResult: " + bean.getPath());
                    // Adds the capture only while fewer than nine items are held. With nine, it is
                    // dropped and a toast is shown.
                    if (selectedImages.size() < 9) {
                        image.path = bean.getPath();
                        selectedImages.add(image);
                        imageAdapter.setImages(selectedImages);
                    } else {
                        Toast.makeText(getContext(), "最多添加九张照片", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }


    }
}

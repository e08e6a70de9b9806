package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ImagePicker;

import java.util.ArrayList;

/**
 * Stand-in for lzy ImagePicker's ImagePreviewDelActivity: shows the passed items ("extra_image_items", from
 * "selected_image_position") one at a time through the picker's image loader, a tap on the image goes to the
 * next one, 删除 removes the shown one; back returns the remaining items as "extra_image_items" with result
 * code 1005.
 */
public class ImagePreviewDelActivity extends Activity {
    public static final int RESULT_CODE_BACK = 1005;

    private ArrayList<ImageItem> items;
    private int current;
    private TextView title;
    private ImageView image;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        items = (ArrayList<ImageItem>) getIntent().getSerializableExtra("extra_image_items");
        current = getIntent().getIntExtra("selected_image_position", 0);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        Button back = new Button(this);
        back.setText("返回");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        bar.addView(back);
        title = new TextView(this);
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button delete = new Button(this);
        delete.setText("删除");
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion happens at once here, while the library first asks for confirmation in
                // a dialog.
                items.remove(current);
                if (items.isEmpty()) {
                    onBackPressed();
                } else {
                    current = Math.min(current, items.size() - 1);
                    show();
                }
            }
        });
        bar.addView(delete);
        root.addView(bar);
        image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap steps to the next image and wraps from the last to the first (index 2 of 3
                // becomes 0); the library pages by swiping instead.
                current = (current + 1) % items.size();
                show();
            }
        });
        root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        show();
    }

    private void show() {
        title.setText((current + 1) + "/" + items.size());
        ImagePicker.getInstance().getImageLoader().displayImagePreview(this, items.get(current).path, image,
                getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CODE_BACK, new Intent().putExtra("extra_image_items", items));
        finish();
    }
}

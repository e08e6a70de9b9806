package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ImagePicker;

import java.util.ArrayList;

/**
 * Stand-in for lzy ImagePicker's ImageGridActivity: lists the pictures of MediaStore (Images.Media) in a
 * grid drawn through the picker's image loader. A tap selects or unselects (up to the select limit; with a
 * limit of 1 it returns at once); the confirm button returns the chosen items as "extra_result_items"
 * with result code 1004.
 */
public class ImageGridActivity extends Activity {
    public static final int RESULT_CODE_ITEMS = 1004;

    private final ArrayList<ImageItem> items = new ArrayList<>();
    /**
     * The selection lives only in this activity, whereas the library keeps it in the ImagePicker
     * singleton.
     */
    private final ArrayList<ImageItem> selected = new ArrayList<>();
    protected int cellSize;
    private Button confirm;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cellSize = getResources().getDisplayMetrics().widthPixels / 3;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        confirm = new Button(this);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnItems(selected);
            }
        });
        root.addView(confirm);
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = cell(items.get(position), convertView);
                view.setAlpha(selected.contains(items.get(position)) ? 0.4f : 1f);
                return view;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(items.get(position));
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        // The library loads the media in the background through a loader; this stub queries
        // MediaStore on the main thread during onCreate.
        Cursor cursor = getContentResolver().query(source(), new String[]{MediaStore.MediaColumns.DATA},
                null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                item.path = cursor.getString(0);
                items.add(item);
            }
            cursor.close();
        }
        refresh();
    }

    protected Uri source() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    protected int limit() {
        return ImagePicker.getInstance().getSelectLimit();
    }

    protected View cell(ImageItem item, View convertView) {
        ImageView imageView = convertView != null ? (ImageView) convertView : new ImageView(this);
        imageView.setLayoutParams(new AdapterView.LayoutParams(cellSize, cellSize));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImagePicker.getInstance().getImageLoader().displayImage(this, item.path, imageView, cellSize, cellSize);
        return imageView;
    }

    private void toggle(ImageItem item) {
        // A limit of 1 returns the tapped item at once; the library decides this by its multi-mode
        // setting instead and can send a single pick on to cropping.
        if (limit() == 1) {
            ArrayList<ImageItem> one = new ArrayList<>();
            one.add(item);
            returnItems(one);
            return;
        }
        if (!selected.remove(item)) {
            if (selected.size() < limit()) {
                selected.add(item);
            } else {
                Toast.makeText(this, "最多选择" + limit() + "项", Toast.LENGTH_SHORT).show();
            }
        }
        refresh();
    }

    private void refresh() {
        confirm.setText("完成(" + selected.size() + ")");
        confirm.setEnabled(!selected.isEmpty());
        adapter.notifyDataSetChanged();
    }

    private void returnItems(ArrayList<ImageItem> result) {
        setResult(RESULT_CODE_ITEMS, new Intent().putExtra("extra_result_items", result));
        finish();
    }
}

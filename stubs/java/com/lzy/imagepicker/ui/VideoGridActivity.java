package com.lzy.imagepicker.ui;

import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.VideoPicker;

import java.io.File;

/**
 * Stand-in for lzy ImagePicker's VideoGridActivity: the same screen as ImageGridActivity over the videos of
 * MediaStore (Video.Media), one row per file name; returns the first tapped video unless the video picker
 * (VideoPicker) is in multi mode.
 */
public class VideoGridActivity extends ImageGridActivity {

    @Override
    protected Uri source() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected int limit() {
        return VideoPicker.getInstance().isMultiMode() ? Integer.MAX_VALUE : 1;
    }

    @Override
    protected View cell(ImageItem item, View convertView) {
        TextView textView = convertView != null ? (TextView) convertView : new TextView(this);
        textView.setMinHeight(cellSize / 2);
        textView.setText(new File(item.path).getName());
        return textView;
    }
}

package com.lzy.imagepicker;

import com.lzy.imagepicker.b.a;
import com.lzy.imagepicker.view.CropImageView;

/**
 * Stand-in for lzy ImagePicker (obfuscated as com.lzy.imagepicker.c_2): the singleton holding the picker's
 * settings: image loader, show camera, crop, save rectangle, select limit, crop style, focus and output size.
 * ImageGridActivity reads the limit and the loader.
 */
public class c_2 {
    private static final c_2 INSTANCE = new c_2();
    private a imageLoader;
    private boolean showCamera = true;
    private boolean crop = true;
    private boolean saveRectangle;
    private int selectLimit = 9;
    private CropImageView.c style = CropImageView.c.RECTANGLE;
    private int focusWidth;
    private int focusHeight;
    private int outPutX;
    private int outPutY;

    public static c_2 a() {
        return INSTANCE;
    }

    public void a(a imageLoader) {
        this.imageLoader = imageLoader;
    }

    public a l() {
        return imageLoader;
    }

    public void b(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public void a(boolean crop) {
        this.crop = crop;
    }

    public void c(boolean saveRectangle) {
        this.saveRectangle = saveRectangle;
    }

    public void a(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    public void a(CropImageView.c style) {
        this.style = style;
    }

    public void d(int focusWidth) {
        this.focusWidth = focusWidth;
    }

    public void e(int focusHeight) {
        this.focusHeight = focusHeight;
    }

    public void b(int outPutX) {
        this.outPutX = outPutX;
    }

    public void c(int outPutY) {
        this.outPutY = outPutY;
    }
}

package com.lzy.imagepicker.view;

/** Stand-in for lzy ImagePicker's CropImageView: only its crop style (Style) is used, as a picker setting. */
public class CropImageView {
    public enum Style {
        RECTANGLE
    }
}

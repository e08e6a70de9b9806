package com.lzy.imagepicker;

/**
 * Stand-in for lzy ImagePicker's video picker singleton (com.lzy.imagepicker.VideoPicker): show camera,
 * multi mode. VideoGridActivity returns the first tapped video unless multi mode is on.
 */
public class VideoPicker {
    private static final VideoPicker INSTANCE = new VideoPicker();
    private boolean showCamera = true;
    private boolean multiMode = true;

    public static VideoPicker getInstance() {
        return INSTANCE;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    public boolean isMultiMode() {
        return multiMode;
    }
}

package com.lzy.imagepicker;

/**
 * Stand-in for lzy ImagePicker's video picker singleton (obfuscated as com.lzy.imagepicker.f): show camera = b,
 * multi mode = a. VideoGridActivity returns the first tapped video unless multi mode is on.
 */
public class f {
    private static final f INSTANCE = new f();
    private boolean showCamera = true;
    private boolean multiMode = true;

    public static f a() {
        return INSTANCE;
    }

    public void b(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public void a(boolean multiMode) {
        this.multiMode = multiMode;
    }

    public boolean isMultiMode() {
        return multiMode;
    }
}

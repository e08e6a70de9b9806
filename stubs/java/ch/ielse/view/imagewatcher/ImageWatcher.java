package ch.ielse.view.imagewatcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.List;

/**
 * Stand-in for ImageWatcher (ch.ielse.view.imagewatcher): a layer over the activity that shows the
 * tapped image full screen, loaded through the app's Loader and its LoadCallback;
 * a tap or back closes it, a long press reports the picture.
 */
public class ImageWatcher extends FrameLayout {

    public interface Loader {
        void load(Context context, String url, LoadCallback loadCallback);
    }

    public interface LoadCallback {
        void onLoadStarted(Drawable placeholder);

        void onLoadFailed(Drawable errorDrawable);

        void onResourceReady(Bitmap bitmap);
    }

    public interface OnPictureLongPressListener {
        void onPictureLongPress(ImageView v, String url, int pos);
    }

    private final ImageView picture;
    private Loader loader;
    private OnPictureLongPressListener longPressListener;
    private int errorImageRes;
    private String url;
    private int position;

    public ImageWatcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        setVisibility(GONE);
        setFocusableInTouchMode(true);
        picture = new ImageView(context);
        picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(picture, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        picture.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });
        picture.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longPressListener != null) {
                    longPressListener.onPictureLongPress(picture, url, position);
                }
                return true;
            }
        });
    }

    /** 状态栏高度, 图片从其下方开始 */
    public void setTranslucentStatus(int statusBarHeight) {
        setPadding(0, statusBarHeight, 0, 0);
    }

    public void setErrorImageRes(int res) {
        this.errorImageRes = res;
    }

    public void setOnPictureLongPressListener(OnPictureLongPressListener listener) {
        this.longPressListener = listener;
    }

    public void setLoader(Loader loader) {
        this.loader = loader;
    }

    /** 显示 imageViews 中被点的那张 (urls 中同一位置) */
    public void show(ImageView clicked, List<ImageView> imageViews, List<String> urls) {
        // Only the tapped image is shown, with no swiping to the other urls and no pinch zoom,
        // unlike ImageWatcher, which pages through all of them.
        position = Math.max(0, imageViews.indexOf(clicked));
        url = urls.get(position);
        picture.setImageDrawable(clicked.getDrawable());
        setVisibility(VISIBLE);
        bringToFront();
        requestFocus();
        final String shown = url;
        loader.load(getContext(), shown, new LoadCallback() {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                if (placeholder != null && shown.equals(url)) {
                    picture.setImageDrawable(placeholder);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                if (shown.equals(url)) {
                    if (errorImageRes != 0) {
                        picture.setImageResource(errorImageRes);
                    } else {
                        picture.setImageDrawable(errorDrawable);
                    }
                }
            }

            @Override
            public void onResourceReady(Bitmap bitmap) {
                if (shown.equals(url)) {
                    picture.setImageBitmap(bitmap);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && getVisibility() == VISIBLE) {
            setVisibility(GONE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

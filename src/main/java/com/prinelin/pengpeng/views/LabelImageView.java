/*
 * Draws the view's contentDescription, centered, over any drawable that is not a BitmapDrawable,
 * with text no larger than 14sp and no wider than about 90% of the view.
 */
package com.prinelin.pengpeng.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.prinelin.pengpeng.R;

/**
 * 只靠图片显示的按钮: 在占位图 (不是照片时) 上写出它的 contentDescription
 */
public class LabelImageView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float textSize;

    public LabelImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(context.getResources().getColor(R.color.main_black_color));
        paint.setTextAlign(Paint.Align.CENTER);
        // Converted once to pixels with scaledDensity, so the cap follows the user's font scale.
        textSize = 14 * context.getResources().getDisplayMetrics().scaledDensity;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CharSequence label = getContentDescription();
        if (label == null || getDrawable() instanceof BitmapDrawable) {
            return;
        }
        // Example: a 200 px view with a 4-character label allows 45 px, so at scaledDensity 3 the
        // 42 px cap wins; an empty label divides by zero into infinity, leaving the cap.
        paint.setTextSize(Math.min(textSize, getWidth() * 0.9f / label.length()));
        // ascent is negative, so (height − ascent − descent) / 2 puts the baseline where the
        // text's vertical middle meets the view's middle.
        canvas.drawText(label, 0, label.length(), getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
    }
}

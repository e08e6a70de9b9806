package com.evtetia.stack_layout.transformer;

import android.view.View;

import com.evtetia.stack_layout.StackLayout;

/**
 * Stand-in for the card-stack library's stack transformer: cards behind the top one are drawn
 * smaller and lower, and move up as the top card is dragged away.
 */
public class StackPageTransformer implements StackLayout.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        // Negative positions belong to the top card while it is dragged, so it stays full size and
        // unshifted. Each step back shrinks the card by 5% and lowers it by 12dp. Position 2 gives
        // scale 0.9 and 24dp.
        float p = Math.max(0, position);
        float scale = 1f - 0.05f * p;
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setTranslationY(p * 12 * view.getResources().getDisplayMetrics().density);
    }
}

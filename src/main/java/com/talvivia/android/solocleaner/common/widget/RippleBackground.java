/*
 * A view whose background is one oval drawable, so the shape fills the view's bounds and becomes
 * an ellipse if width and height differ. setColor repaints that same drawable.
 */
package com.talvivia.android.solocleaner.common.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A filled circle whose colour is set with setColor; BoostAnimationController makes it ripple.
 */
public class RippleBackground extends View {

    private final GradientDrawable circle = new GradientDrawable();

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        circle.setShape(GradientDrawable.OVAL);
        setBackground(circle);
    }

    public void setColor(int color) {
        circle.setColor(color);
    }
}

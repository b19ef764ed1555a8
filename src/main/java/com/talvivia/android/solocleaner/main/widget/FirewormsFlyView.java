/*
 * Draws eight white dots of radius 4 px on a ring at 90 % of the smaller half-side of the view.
 */
package com.talvivia.android.solocleaner.main.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Eight small lights on a ring around the boost circle; BoostAnimationController turns and fades it.
 */
public class FirewormsFlyView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FirewormsFlyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Centring on the view means a rotation spins the ring in place, since a view rotates
        // about its centre by default.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) * 0.9f;
        for (int i = 0; i < 8; i++) {
            // Steps of π/4 put a dot every 45°, starting at the right and going clockwise, because
            // screen y grows downward.
            double a = Math.PI * i / 4;
            canvas.drawCircle(cx + (float) (r * Math.cos(a)), cy + (float) (r * Math.sin(a)), 4, paint);
        }
    }
}

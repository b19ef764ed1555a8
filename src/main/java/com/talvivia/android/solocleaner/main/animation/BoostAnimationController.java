/*
 * Wires the boost circle's views to one endless ValueAnimator that runs from 0 to 1 and back every
 * 2 s. Each frame scales and fades the ripple, and turns and fades the fireworms, from the same
 * fraction. update, pause and release all manage that one animator. After release, the views stay
 * still even if update starts it again, because the frame listener is gone.
 */
package com.talvivia.android.solocleaner.main.animation;

import android.animation.ValueAnimator;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.clean.optimizer.speed.booster.R;
import com.talvivia.android.solocleaner.common.widget.RippleBackground;
import com.talvivia.android.solocleaner.main.widget.FirewormsFlyView;

/**
 * Drives the home screen's boost circle: sizes it, colours it, shows the running app count in its
 * centre and runs the ripple (the circle swells to its container's size and fades while the
 * fireworms turn around it).
 */
public class BoostAnimationController {

    private final TextView countText;
    private final RippleBackground ripple;
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);

    public BoostAnimationController(int statusBarHeight, int maxRadius, RelativeLayout container,
                                    LinearLayout center, final RippleBackground ripple, final FirewormsFlyView fireworms) {
        this.ripple = ripple;
        countText = (TextView) center.findViewById(R.id.main_boost_title_txv);
        ViewGroup.LayoutParams params = container.getLayoutParams();
        // Both sides get maxRadius, making the container square.
        params.width = maxRadius;
        params.height = maxRadius;
        container.setLayoutParams(params);
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                // Dividing by 1.1 makes the peak, at f = 1, exactly full size, and the rest point,
                // at f = 0, about 91 %.
                ripple.setScaleX((1f + 0.1f * f) / 1.1f);
                ripple.setScaleY((1f + 0.1f * f) / 1.1f);
                // The ripple's alpha runs from 1 down to 0.7; the fireworms fade from 1 to 0 while
                // turning through half a circle.
                ripple.setAlpha(1f - 0.3f * f);
                fireworms.setRotation(180f * f);
                fireworms.setAlpha(1f - f);
            }
        });
    }

    /**
     * Shows the count and keeps the ripple running; a data refresh starts it over.
     */
    public void update(int runningCount, boolean refreshing) {
        countText.setText(String.valueOf(runningCount));
        // A paused animator resumes where it stopped unless a refresh asks for a restart. start on
        // a started animator begins again from 0. A running animator with no refresh is left
        // alone.
        if (animator.isPaused() && !refreshing) {
            animator.resume();
        } else if (refreshing || !animator.isStarted()) {
            animator.start();
        }
    }

    public void setColor(int color) {
        ripple.setColor(color);
    }

    public void pause() {
        animator.pause();
    }

    public void release() {
        animator.removeAllUpdateListeners();
        animator.cancel();
    }
}

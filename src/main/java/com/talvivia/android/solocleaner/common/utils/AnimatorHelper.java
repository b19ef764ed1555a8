/*
 * Wraps two reusable animators, one for colours and one for counting numbers into a TextView, plus
 * a translate-and-scale move between views. Each animate call cancels its predecessor of the same
 * kind first, and the last number shown is kept in startValue so a caller can continue from it.
 */
package com.talvivia.android.solocleaner.common.utils;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

import javax.inject.Inject;

public class AnimatorHelper {
    /**
     * Last animated value written; a later animateNumberFrom can start from it.
     */
    public float startValue;
    /**
     * Starts as an empty animator so cancel and reset are valid before any animation has run.
     */
    private ValueAnimator colorAnimator = new ValueAnimator();
    private ValueAnimator numberAnimator = new ValueAnimator();

    @Inject
    public AnimatorHelper() {
    }

    public void animateColor(int from, int to, int ms, ValueAnimator.AnimatorUpdateListener listener) {
        cancel();
        // ArgbEvaluator blends each colour channel, so from and to are packed ARGB ints.
        colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), from, to).setDuration(ms);
        colorAnimator.addUpdateListener(listener);
        colorAnimator.start();
    }

    public void cancel() {
        colorAnimator.cancel();
    }

    public void reset() {
        numberAnimator.cancel();
    }

    /** Counts from 0; decimals is the number of fraction digits shown. */
    public void animateNumber(TextView view, Animator.AnimatorListener listener, float to, long ms, int decimals) {
        animateNumberFrom(view, listener, 0, to, ms, decimals);
    }

    public void animateNumberFrom(TextView view, Animator.AnimatorListener listener, float from, float to,
            long ms, int decimals) {
        reset();
        numberAnimator = ValueAnimator.ofFloat(from, to).setDuration(ms);
        numberAnimator.addUpdateListener(a -> {
            startValue = (Float) a.getAnimatedValue();
            // The format is built per frame; e.g. decimals 1 turns 12.345 into "12.3", decimals 0
            // into "12". Locale.US keeps the dot as the decimal separator.
            view.setText(String.format(Locale.US, "%." + decimals + "f", startValue));
        });
        if (listener != null) {
            numberAnimator.addListener(listener);
        }
        numberAnimator.start();
    }

    public void animateToPosition(View view, View target, float scale) {
        int[] from = LocationUtils.getLocation(view);
        int[] to = LocationUtils.getLocation(target);
        // Moves by the on-screen difference between the two views' top-left corners; e.g. a view
        // at (100, 400) and a target at (300, 50) shift it by (200, −350).
        view.animate().translationXBy(to[0] - from[0]).translationYBy(to[1] - from[1])
                .scaleX(scale).scaleY(scale).setDuration(500).start();
    }
}

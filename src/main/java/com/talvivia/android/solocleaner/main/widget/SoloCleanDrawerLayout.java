/*
 * A DrawerLayout subclass with only the XML inflation constructor, so it is built from layouts
 * rather than in code.
 */
package com.talvivia.android.solocleaner.main.widget;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;

/**
 * The home screen's drawer layout.
 */
public class SoloCleanDrawerLayout extends DrawerLayout {

    public SoloCleanDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

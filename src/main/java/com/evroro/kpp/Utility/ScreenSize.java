/*
 * Reads the height in pixels from the context's display metrics on each call; no width is offered.
 */
package com.evroro.kpp.Utility;

import android.content.Context;

/** The screen's size. */
public class ScreenSize {

    private final Context context;

    public ScreenSize(Context context) {
        this.context = context;
    }

    public float getScreenHeightPixel() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}

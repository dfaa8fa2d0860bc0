/*
 * Lets ImageView measure itself, then replaces the height with the measured width so the view is
 * square.
 */
package com.evroro.kpp.Utility;

import android.content.Context;
import android.widget.ImageView;

/** An ImageView as high as it is wide. */
public class SquaredImageView extends ImageView {

    public SquaredImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Must come after super.onMeasure, which sets the width read here.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}

/*
 * TextView that swaps its typeface for the HelveticaNeue font from the app assets in each of its
 * three constructors.
 */
package com.galtalin.video.increaseview.increasesub.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView extends TextView {

    public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCustomFont();
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont();
    }

    public MyTextView(Context context) {
        super(context);
        applyCustomFont();
    }

    private void applyCustomFont() {
        // The layout editor preview skips asset loading and shows the default font.
        if (!isInEditMode()) {
            Typeface typeface =
                    Typeface.createFromAsset(getContext().getAssets(), "fonts/HelveticaNeue.ttf");
            setTypeface(typeface);
        }
    }
}

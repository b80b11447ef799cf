/*
 * Adds fixed pixel offsets around RecyclerView items. Each item gets left, right and bottom
 * spacing, and only the item at adapter position 0 also gets top spacing.
 */
package com.galtalin.video.increaseview.increasesub.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacingBottom;
    private int spacingTop;
    private int spacingLeft;
    private int spacingRight;

    /**
     * Arguments come in the order top, bottom, left, right, which differs from the field order
     * above.
     */
    public SpacingItemDecoration(int spacingTop, int spacingBottom, int spacingLeft, int spacingRight) {
        this.spacingBottom = spacingBottom;
        this.spacingTop = spacingTop;
        this.spacingLeft = spacingLeft;
        this.spacingRight = spacingRight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = spacingLeft;
        outRect.right = spacingRight;
        outRect.bottom = spacingBottom;

        // only the first item gets the top spacing
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = spacingTop;
        }
    }
}

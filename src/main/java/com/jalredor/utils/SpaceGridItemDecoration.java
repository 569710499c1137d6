/*
 * Pads every item by the same spacing on all four sides, so two neighbouring cells end up 2 ×
 * spacing apart while the outer edge gets a single spacing.
 */
package com.jalredor.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves spacing pixels around every cell of a grid.
 */
public class SpaceGridItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public SpaceGridItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(spacing, spacing, spacing, spacing);
    }
}

/*
 * RecyclerView decoration that insets every cell by the same amount on all four sides, converted
 * once from dp to whole pixels.
 */
package com.mivorio.dev733677.app863324;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/** The same spacing, given in dp, around each cell. */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration
{
	private final int spacing;

	public GridSpacingDecoration(Context context, float dp)
	{
		// The result is rounded to the nearest pixel: at a density of 1.5, 3 dp is 4.5 px and
		// becomes 5.
		spacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
	{
		outRect.set(spacing, spacing, spacing, spacing);
	}
}

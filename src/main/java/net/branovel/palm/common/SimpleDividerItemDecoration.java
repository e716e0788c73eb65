/*
 * Draws a divider drawable below each visible RecyclerView child, spanning the width inside the
 * parent's horizontal padding.
 */
package net.branovel.palm.common;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
	private Drawable div;

	public SimpleDividerItemDecoration(Drawable div) {
		this.div = div;
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		final int left = parent.getPaddingLeft();
		final int right = parent.getWidth() - parent.getPaddingRight();

		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);
			final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			// The divider starts just past the child's bottom margin and is as tall as the
			// drawable's intrinsic height. For example, bottom 200, margin 4 and height 2 give
			// bounds from 204 to 206. No item offset is reserved for it.
			final int top = child.getBottom() + params.bottomMargin;
			final int bottom = top + div.getIntrinsicHeight();

			div.setBounds(left, top, right, bottom);
			div.draw(c);
		}
	}
}

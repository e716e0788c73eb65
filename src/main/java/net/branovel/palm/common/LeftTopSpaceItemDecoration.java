/*
 * RecyclerView decoration that adds a fixed left and top inset to every item. The right and bottom
 * offsets are never touched by this class.
 */
package net.branovel.palm.common;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class LeftTopSpaceItemDecoration extends RecyclerView.ItemDecoration
{
	private int leftSpace;
	private int topSpace;

	public LeftTopSpaceItemDecoration( int leftSpace, int topSpace ) {
		this.leftSpace = leftSpace;
		this.topSpace = topSpace;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.left = leftSpace;
		outRect.top = topSpace;
	}
}

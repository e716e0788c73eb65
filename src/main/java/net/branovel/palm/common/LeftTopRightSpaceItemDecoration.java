/*
 * RecyclerView decoration that gives every item a left and top inset. The right inset equals the
 * left one, so horizontal spacing is symmetric, and the bottom is left unset.
 */
package net.branovel.palm.common;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class LeftTopRightSpaceItemDecoration extends RecyclerView.ItemDecoration {
	private int leftSpace;
	private int topSpace;

	public LeftTopRightSpaceItemDecoration(int leftSpace, int topSpace) {
		this.leftSpace = leftSpace;
		this.topSpace = topSpace;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.left = leftSpace;
		outRect.top = topSpace;
		outRect.right = leftSpace;
	}
}

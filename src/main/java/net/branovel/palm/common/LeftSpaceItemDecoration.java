/*
 * Gives every item of a RecyclerView an inset of leftSpace pixels on its left side and leaves the
 * other sides of outRect untouched.
 */
package net.branovel.palm.common;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class LeftSpaceItemDecoration extends RecyclerView.ItemDecoration {
	private int leftSpace;

	public LeftSpaceItemDecoration(int leftSpace) {
		this.leftSpace = leftSpace;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.left = leftSpace;
	}
}

/*
 * Reserves a strip indicatorHeight pixels tall under every item in getItemOffsets and, in
 * onDrawOver, paints a centered row of dots in that strip over the drawn items.
 */
package net.branovel.palm.common;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * One dot per item under a horizontal list; the dot of the first fully shown item takes the
 * active color.
 */
public class CirclePagerIndicatorDecoration extends RecyclerView.ItemDecoration {
	/**
	 * System display density, read once when the class loads; every size below is in pixels.
	 */
	private static final float DP = Resources.getSystem().getDisplayMetrics().density;
	private final int indicatorHeight = (int) (DP * 16);
	private final float radius = DP * 3;
	private final float padding = DP * 8;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int colorActive;
	private int colorInactive;

	public CirclePagerIndicatorDecoration(int colorActive, int colorInactive) {
		this.colorActive = colorActive;
		this.colorInactive = colorInactive;
	}

	@Override
	public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
		super.onDrawOver(c, parent, state);
		int itemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
		if (itemCount == 0) return;

		LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
		int active = layoutManager.findFirstCompletelyVisibleItemPosition();
		// When no item is fully on screen, the first partly shown item is lit; with none shown at
		// all (NO_POSITION) no index matches and every dot stays inactive.
		if (active == RecyclerView.NO_POSITION) active = layoutManager.findFirstVisibleItemPosition();

		float step = radius * 2 + padding;
		// Centers the row: at density 2, radius is 6, padding 16 and step 28, so 3 dots span
		// 28*3-16 = 68 px, and in a 400 px wide list the centers fall at 178, 206 and 234.
		float x = (parent.getWidth() - (step * itemCount - padding)) / 2f + radius;
		float y = parent.getHeight() - indicatorHeight / 2f;
		for (int i = 0; i < itemCount; i++) {
			paint.setColor(i == active ? colorActive : colorInactive);
			c.drawCircle(x + step * i, y, radius, paint);
		}
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.bottom = indicatorHeight;
	}
}

// Stand-in (see README): replaces the ArcMenu library, which no package registry serves.
package com.capricorn;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the ArcMenu library, which no package registry serves: a view group that lays its
 * items out along a half circle opening to the left of its centre, and calls an item's listener
 * when that item is tapped. Only the members that the app calls, and what their work needs.
 */
public class ArcMenu extends ViewGroup {

	private static final int RADIUS_DP = 110;

	public ArcMenu(Context context) {
		super(context);
	}

	public void addItem(View item, View.OnClickListener listener) {
		item.setOnClickListener(listener);
		addView(item);
	}

	/**
	 * The x of the arc's centre, at the right edge less half an item.
	 */
	public int getCenterX() {
		return getMeasuredWidth() - itemSize() / 2;
	}

	private int radius() {
		return (int) (RADIUS_DP * getResources().getDisplayMetrics().density);
	}

	private int itemSize() {
		int size = 0;
		for (int i = 0; i < getChildCount(); i++) {
			size = Math.max(size, Math.max(getChildAt(i).getMeasuredWidth(), getChildAt(i).getMeasuredHeight()));
		}
		return size;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		int size = itemSize();
		setMeasuredDimension(radius() + size, 2 * radius() + size);
	}

	/**
	 * Items stand at equal angles from the top (90 degrees) over the left (180) to the bottom (270).
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		int centerX = getCenterX();
		int centerY = getMeasuredHeight() / 2;
		for (int i = 0; i < count; i++) {
			double angle = Math.PI / 2 + (count > 1 ? Math.PI * i / (count - 1) : Math.PI / 2);
			View child = getChildAt(i);
			int x = centerX + (int) Math.round(radius() * Math.cos(angle)) - child.getMeasuredWidth() / 2;
			int y = centerY - (int) Math.round(radius() * Math.sin(angle)) - child.getMeasuredHeight() / 2;
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
		}
	}
}

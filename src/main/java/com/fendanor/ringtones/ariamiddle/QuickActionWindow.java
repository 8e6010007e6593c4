package com.fendanor.ringtones.ariamiddle;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.capricorn.ArcMenu;

/**
 * Popup over the whole window that opens an ArcMenu at the place of the row's menu button.
 * A tap on the popup's background goes to the listener given to setOnClickListener.
 */
public class QuickActionWindow extends PopupWindow {

	private final Rect mAnchorRect;
	private final FrameLayout mBackground;
	private final ArcMenu mArcMenu;

	public QuickActionWindow(Activity activity, View anchor, Rect anchorRect) {
		// The popup is focusable and as large as the window, so the dimmed background takes every
		// tap outside the arc.
		super(new FrameLayout(activity), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		mAnchorRect = anchorRect;
		mBackground = (FrameLayout) getContentView();
		// Black at alpha 0x80 dims the screen under the arc by about half.
		mBackground.setBackgroundColor(0x80000000);
		// This drawable is fully transparent, so only the frame's dimming shows.
		setBackgroundDrawable(new ColorDrawable(0));
		mArcMenu = new ArcMenu(activity);
		mBackground.addView(mArcMenu, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public ArcMenu getArcMenu() {
		return mArcMenu;
	}

	public void setOnClickListener(View.OnClickListener listener) {
		mBackground.setOnClickListener(listener);
	}

	/**
	 * Shows the popup over the anchor's window, with the arc's centre on the anchor's centre.
	 */
	public void show(View anchor) {
		// The arc is not laid out yet, so it is measured here before its size is used to place it.
		mArcMenu.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mArcMenu.getLayoutParams();
		// mAnchorRect must be in the window's coordinates. The margins are clamped at 0: an anchor
		// centred at x 40 with getCenterX 60 puts the arc at the left edge, its centre 20 px right
		// of the anchor.
		params.leftMargin = Math.max(0, mAnchorRect.centerX() - mArcMenu.getCenterX());
		params.topMargin = Math.max(0, mAnchorRect.centerY() - mArcMenu.getMeasuredHeight() / 2);
		mArcMenu.setLayoutParams(params);
		showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
	}
}

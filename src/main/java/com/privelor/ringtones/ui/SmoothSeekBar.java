package com.privelor.ringtones.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.SeekBar;

/**
 * SeekBar whose progress is the percentage played of a track: once started it moves on by itself
 * to the end over the time that is left of the track.
 */
public class SmoothSeekBar extends SeekBar {

	/**
	 * Progress is a percentage from 0 to 100.
	 */
	private static final int END = 100;
	private int mEndTime;
	private ValueAnimator mAnimator;

	public SmoothSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMax(END);
	}

	/**
	 * @param endTime
	 *            the track's length in milliseconds
	 */
	public void setEndTime(int endTime) {
		mEndTime = endTime;
	}

	public void beginAnimating() {
		// A running animation is stopped first, so two never set the progress at once.
		pauseAnimating();
		int from = getProgress();
		mAnimator = ValueAnimator.ofInt(from, END);
		// Only the part left is timed: a 3000 ms track at 40 runs 3000 * 60 / 100 = 1800 ms. The
		// long cast keeps the product from overflowing int.
		mAnimator.setDuration((long) mEndTime * (END - from) / END);
		mAnimator.setInterpolator(new LinearInterpolator());
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			public void onAnimationUpdate(ValueAnimator animation) {
				setProgress((Integer) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
	}

	public void pauseAnimating() {
		if (mAnimator != null) {
			// Cancelling leaves the progress where it stopped, so beginAnimating goes on from
			// there.
			mAnimator.cancel();
			mAnimator = null;
		}
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// A hidden bar stops moving but keeps its progress.
		if (visibility != VISIBLE) {
			pauseAnimating();
		}
	}
}

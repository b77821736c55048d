/*
 * Touch listener that consumes ACTION_OUTSIDE events landing inside a target view's on-screen
 * bounds and lets every other event pass.
 */
package com.ralvitec.evaluation.framework.widget;

import android.view.MotionEvent;
import android.view.View;

public class ViewHitTouchListener implements View.OnTouchListener {
	private float lastX = 0.0F;
	private float lastY = 0.0F;
	private View targetView;

	public ViewHitTouchListener(View targetView) {
		if (targetView == null) {
			throw new NullPointerException("Target view is null. ");
		}
		this.targetView = targetView;
	}

	private boolean isHit(View v, MotionEvent event) {
		// A view that is not VISIBLE never counts as hit.
		if ((v == null) || (v.getVisibility() != View.VISIBLE) || (event == null)) {
			return false;
		}
		this.lastX = event.getRawX();
		this.lastY = event.getRawY();
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// Bounds are exclusive and compared in raw screen coordinates; for example, a 50 by 40
		// view at (100, 200) accepts x only from just above 100 to just below 150.
		if ((this.lastX > location[0])
				&& (this.lastX < location[0] + v.getWidth())
				&& (this.lastY > location[1])
				&& (this.lastY < location[1] + v.getHeight())) {
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return event.getAction() == MotionEvent.ACTION_OUTSIDE
				&& isHit(targetView, event);
	}
}

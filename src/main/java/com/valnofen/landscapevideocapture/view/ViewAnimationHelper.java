package com.valnofen.landscapevideocapture.view;

import android.view.View;

/**
 * Switches CaptureLayout's buttons between record mode (record button) and review mode
 * (accept and decline buttons) with a short fade and scale.
 */
public class ViewAnimationHelper {

	private static final long DURATION = 300;

	public static void animateToReviewMode(View recordButton, View acceptButton, View declineButton) {
		hide(recordButton);
		show(acceptButton);
		show(declineButton);
	}

	public static void animateToRecordMode(View recordButton, View acceptButton, View declineButton) {
		show(recordButton);
		hide(acceptButton);
		hide(declineButton);
	}

	private static void show(View view) {
		view.animate().cancel();
		view.setAlpha(0f);
		view.setScaleX(0.5f);
		view.setScaleY(0.5f);
		view.setVisibility(View.VISIBLE);
		view.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(DURATION).setListener(null);
	}

	private static void hide(final View view) {
		view.animate().cancel();
		view.setVisibility(View.INVISIBLE);
		view.setAlpha(1f);
		view.setScaleX(1f);
		view.setScaleY(1f);
	}
}

package com.valnofen.landscapevideocapture.view.progressbar;

/**
 * Told each time NumberProgressBar's progress changes.
 */
public interface OnProgressBarListener {

	void onProgressChange(int current, int max);
}

package com.valnofen.landscapevideocapture.camera;

/**
 * A width and height in pixels, e.g. a preview, recording or picture size.
 */
public class PreviewSize {
	public final int width;
	public final int height;

	public PreviewSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public String toString() {
		return width + "x" + height;
	}
}

/*
 * Converts dp to pixels with the display density, which is read once and cached in a static field;
 * the -1 start value marks it as not yet read.
 */
package com.ralvitec.evaluation.framework.util;

import android.content.Context;

public final class DisplayUtil {

	private static float density = -1F;
	private static int cachedValueB = -1;
	private static int cachedValueC = -1;

	public static float getDensity(final Context context) {
		if (density <= 0F) {
			density = context.getResources().getDisplayMetrics().density;
		}

		return density;
	}

	public static int dpToPx(final Context pContext, final float pDP) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: density 2.75 and 10 dp give
		// 27.5 + 0.5 = 28.
		return (int) (getDensity(pContext) * pDP + 0.5f);
	}
}

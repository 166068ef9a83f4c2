/*
 * Converts dp to px and back with the app's display density, loaded on first call while scale is 0
 * and set to 1 if the lookup hits a null.
 */
package com.zenberel.utils;

import com.zenberel.delivery.client.DostavistaClientApplication;

public class DIP {
	private static float scale = 0;

	private static void init() {
		try {
			scale = DostavistaClientApplication
					.getInstance()
					.getResources()
					.getDisplayMetrics().density;
		}
		catch (NullPointerException e) {
			scale = 1;
		}
	}

	public static int toPx(int dp) {
		if (scale == 0)
			init();
		return Math.round(dp * scale);
	}

	public static int toDp(int px) {
		if (scale == 0)
			init();
		return Math.round(px / scale);
	}
}

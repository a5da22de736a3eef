/*
 * Converts dp to whole pixels, rounding to nearest: 3 dp at density 1.5 gives 5.
 */
package com.alvavia.cointrade.utils;

import com.alvavia.cointrade.application.AppApplication;

public class DensityUtils {

	public static int dp2px(float dp) {
		return (int) (dp * AppApplication.instance.getResources().getDisplayMetrics().density + 0.5F);
	}
}

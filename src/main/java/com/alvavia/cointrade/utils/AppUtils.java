/*
 * Static helpers that read package data and network state through AppApplication.instance, plus
 * pure table lookups for star sign, zodiac animal and the element make-up of a bazi string. The
 * context helpers need the application created first. The lookups only index the constant strings
 * and arrays above.
 */
package com.alvavia.cointrade.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alvavia.cointrade.application.AppApplication;

public class AppUtils {

	/**
	 * Thirteen entries: the first sign repeats at the end, so late December days can use index 12.
	 */
	private static final String[] CONSTELLATIONS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
			"巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
	/** 每月中星座交替的日子 */
	private static final int[] CONSTELLATION_EDGE_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
	private static final String ZODIACS = "鼠牛虎兔龙蛇马羊猴鸡狗猪";
	private static final String ELEMENTS = "金木水火土";
	/** 天干、地支，及各自所属的五行 */
	private static final String STEMS = "甲乙丙丁戊己庚辛壬癸", STEM_ELEMENTS = "木木火火土土金金水水";
	private static final String BRANCHES = "子丑寅卯辰巳午未申酉戌亥", BRANCH_ELEMENTS = "水土木木土火火土金金土水";

	/** 渠道，取自清单的UMENG_CHANNEL */
	public static String getChannel() {
		try {
			Context context = AppApplication.instance;
			return context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
		} catch (Exception e) {
			// Any failure, including absent meta-data, returns an empty string.
			return "";
		}
	}

	public static String getVersionName() {
		try {
			Context context = AppApplication.instance;
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static boolean isNetworkAvailable() {
		ConnectivityManager manager = (ConnectivityManager) AppApplication.instance
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 星座 */
	public static String getConstellation(int month, int day) {
		// month must be 1 to 12; for example, January 19 is below edge 20 and gives index 0, while
		// January 20 gives index 1.
		return day < CONSTELLATION_EDGE_DAYS[month - 1] ? CONSTELLATIONS[month - 1] : CONSTELLATIONS[month];
	}

	/** 生肖 */
	public static String getZodiac(int year) {
		// The extra + 12 keeps negative remainders in range: year 1 gives -3, which becomes index
		// 9.
		return String.valueOf(ZODIACS.charAt(((year - 4) % 12 + 12) % 12));
	}

	/**
	 * 八字的五行：每个字的五行、各五行的个数、所缺的五行
	 */
	public static String getBaziMessage(String bazi) {
		StringBuilder elements = new StringBuilder();
		int[] counts = new int[ELEMENTS.length()];
		for (char c : bazi.toCharArray()) {
			char element;
			if (STEMS.indexOf(c) >= 0) {
				element = STEM_ELEMENTS.charAt(STEMS.indexOf(c));
			} else if (BRANCHES.indexOf(c) >= 0) {
				element = BRANCH_ELEMENTS.charAt(BRANCHES.indexOf(c));
			} else {
				// Characters that are neither stem nor branch, such as spaces, are copied through
				// without being counted.
				elements.append(c);
				continue;
			}
			elements.append(element);
			// Counts follow ELEMENTS order, so the summary always lists all five elements, zeros
			// included.
			counts[ELEMENTS.indexOf(element)]++;
		}
		StringBuilder countText = new StringBuilder();
		StringBuilder missing = new StringBuilder();
		for (int i = 0; i < counts.length; i++) {
			countText.append(ELEMENTS.charAt(i)).append(counts[i]).append("个 ");
			if (counts[i] == 0) {
				missing.append(ELEMENTS.charAt(i));
			}
		}
		return "八字五行：" + elements + "\n五行个数：" + countText.toString().trim()
				+ "\n" + (missing.length() == 0 ? "五行齐全" : "五行缺" + missing);
	}
}

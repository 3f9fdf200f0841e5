package com.galtanix.commons.ui;

import android.app.Activity;

public class MarketLinks {
	public static void openAppInMarket(Activity a) {
		openMarketPage(a, a.getPackageName());
	}
	
	public static void openMarketPage(Activity a, String packageName) {
		final String marketUrl = "market://details?id=%s";
		
		IntentHelper.startViewIntent(a, String.format(marketUrl, packageName));
	}
}

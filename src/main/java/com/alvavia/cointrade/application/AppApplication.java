/*
 * Publishes the running Application in a static field for context-free helpers, and initialises
 * Fresco when the process starts.
 */
package com.alvavia.cointrade.application;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

public class AppApplication extends Application {

	public static AppApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		Fresco.initialize(this);
	}
}

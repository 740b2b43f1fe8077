/*
 * Application class that adds multidex support to default start-up.
 */
package com.pelraro.cdcmember.main.base;

import androidx.multidex.MultiDexApplication;

public class Application extends MultiDexApplication {

	@Override
	public void onCreate() {
		super.onCreate();
	}
}

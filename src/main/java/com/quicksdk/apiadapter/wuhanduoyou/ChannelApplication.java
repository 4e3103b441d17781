/*
 * Initialises DyApiImpl2 with the application object as soon as the process's Application is
 * created.
 */
package com.quicksdk.apiadapter.wuhanduoyou;

import android.app.Application;

import com.melvilia.gamesdk.pro.login.DyApiImpl2;

public class ChannelApplication extends Application{

	@Override
	public void onCreate() {
		super.onCreate();
		
		DyApiImpl2.getInstance().init(this);
	}	
}

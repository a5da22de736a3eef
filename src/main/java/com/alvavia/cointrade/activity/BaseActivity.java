/*
 * Base for plain activities: onCreate runs ActivityUtils.init, then hands view setup to the
 * subclass through onInitView, while onResume and onPause report the session to the analytics
 * agent.
 */
package com.alvavia.cointrade.activity;

import android.app.Activity;
import android.os.Bundle;

import com.alvavia.cointrade.utils.ActivityUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 属于功能Activity的父类
 */
public abstract class BaseActivity extends Activity {
	
	/**
	 * Private with no writer in this class, so it stays true and every resume and pause is
	 * reported.
	 */
	private boolean analyticsEnabled = true;		//是否开启友盟

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtils.init(this);
		onInitView(savedInstanceState);
	}

	public void setStatusBarColor(int color){
		ActivityUtils.setStatusBarColor(this,color);
	}

	public abstract void onInitView(Bundle savedInstanceState);

	@Override
	protected void onResume() {
		super.onResume();
		if(analyticsEnabled){
			MobclickAgent.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(analyticsEnabled){
			MobclickAgent.onPause(this);
		}
	}


}

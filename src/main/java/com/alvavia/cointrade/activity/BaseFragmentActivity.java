/*
 * Same lifecycle as BaseActivity, but for fragment hosts: ActivityUtils.init runs before the
 * subclass's onInitView, and the analytics agent is told of each resume and pause.
 * obtainFragmentManager exposes the support fragment manager so subclasses can swap fragments.
 */
package com.alvavia.cointrade.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.alvavia.cointrade.utils.ActivityUtils;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragmentActivity extends FragmentActivity {

	/**
	 * Private with no writer here, so analytics reporting stays on.
	 */
	private boolean analyticsEnabled = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtils.init(this);
		onInitView(savedInstanceState);
	}

	public abstract void onInitView(Bundle savedInstanceState);

	public FragmentManager obtainFragmentManager() {
		return getSupportFragmentManager();
	}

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

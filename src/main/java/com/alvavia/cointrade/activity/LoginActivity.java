/*
 * Only sets the activity_logo layout, keeping BaseActivity's init and analytics hooks.
 */
package com.alvavia.cointrade.activity;

import android.os.Bundle;

import com.alvavia.cointrade.R;

public class LoginActivity extends BaseActivity {

    @Override
    public void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_logo);
    }
}

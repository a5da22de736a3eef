package com.alvavia.cointrade;

import com.alvavia.cointrade.application.AppApplication;
import com.facebook.soloader.SoLoader;

/**
 * The host's side of the start: under Robolectric there is no native library folder, so SoLoader
 * is put in test mode before the app's own AppApplication initialises Fresco.
 */
public class HostApplication extends AppApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}

/*
 * Hands application startup to VigameLoader, passing this Application, after the base onCreate
 * runs.
 */
package org.cocos2dx.cpp;

import android.app.Application;

import com.libVigame.VigameLoader;

public class MainApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        VigameLoader.onApplicationCreate(this);
    }
}

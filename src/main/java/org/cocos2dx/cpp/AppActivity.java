package org.cocos2dx.cpp;

import android.app.Activity;
import android.os.Bundle;

import com.google.extra.GCOffers;
import com.lanreLio.PayManager;

/**
 * The launcher activity. The game's native engine is not part of this project, so it shows no
 * game screen: it starts the pay agents and the offers page and hands its lifecycle on to them.
 */
public class AppActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GCOffers.getInstance().init(this);
        PayManager.getInstance().init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PayManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PayManager.getInstance().onPause(this);
    }

    @Override
    public void onBackPressed() {
        PayManager.getInstance().openExitGame();
    }
}

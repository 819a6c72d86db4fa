/*
 * Stand-in for the 360 game SDK, which no registry serves: the activity that the SDK's intents
 * name. It is a bare activity; Matrix answers in its place.
 */
package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity {
}

/*
 * Stand-in for the Unity engine's player activity (the host program that loads this SDK; it
 * can't be had here). It only keeps UnityPlayer.currentActivity as the engine does.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {

    /**
     * Creates and shows no UnityPlayer view, unlike Unity's activity, which runs the game in it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}

/*
 * Hosts Unity's player view as the activity's whole content and hands each lifecycle step and each
 * activity result to Ka. On the way up the player resumes before Ka; on the way down Ka pauses,
 * stops and is destroyed before the player. The two static fields hold the most recently created
 * instance.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.Kt;

import edu.Ka;

public class UnityPlayerActivity extends Activity {
    /**
     * Set in onCreate to this instance and not cleared anywhere in this class.
     */
    public static Activity activity = null;
    public static Context mcontext = null;
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, or the platform throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        activity = this;
        mcontext = this;

        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        Ka.unityInit(this);
        Kt.init(this);
        Ka.initKds();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Ka.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
        Ka.onResume(this);
    }

    @Override
    protected void onPause() {
        Ka.onPause(this);
        mUnityPlayer.pause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        Ka.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Ka.onDestroy(this);
        mUnityPlayer.destroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Ka.onActivityResult(requestCode, resultCode, data);
    }
}

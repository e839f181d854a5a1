// Stand-in for the Unity engine's player (the engine itself is not rebuilt): a plain view
// where the game would render, UnitySendMessage, which logs each message it gets, and
// pause, resume and destroy, which log under the tag UnityPlayer.
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(0xFF1F2A36);    // a dark scene where the game would render
    }

    /**
     * Logs only; Unity calls fn on GameObject obj.
     */
    public static void UnitySendMessage(String obj, String fn, String msg) {
        Log.i("Unity", obj + "." + fn + "(" + msg + ")");
    }

    public void pause() {
        Log.i("UnityPlayer", "pause");
    }

    public void resume() {
        Log.i("UnityPlayer", "resume");
    }

    public void destroy() {
        Log.i("UnityPlayer", "destroy");
    }
}

/*
 * Loads a PNG from the app's assets into an ImageView, positions it with margins and centre rules,
 * and attaches it to the Unity player activity on the UI thread; tapping it sends a message to the
 * Unity object "Managers". SetAddImage3 builds the view from the activity's stored context and
 * activity, and RemoveImage3 detaches it. Both share one static field, so a second add replaces
 * the reference and only the newest view can later be removed.
 */
package com.fentaria.addwatchvideo;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.IOException;
import java.io.InputStream;

public class AddThreeButton {
    static public String TAG="zjz";
    static public ImageView imShowVideoC;

    static public void AddImage3(Context ctx, final Activity activity)
    {
        //管理UI
        imShowVideoC = new ImageView(ctx);
        // If the asset cannot be read this is null, and the view is still added and clickable but
        // shows no image.
        Bitmap bitmap = getImageFromAssetsFile("showvideoc.png",activity);
        imShowVideoC.setImageBitmap(bitmap);

        //定义了层级关系
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        //marginLeft,marginTop,marginRight,marginBottom: 在获取木材按钮下方
        layoutParams.setMargins(600, 250, 0, 0);
        //居中
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        imShowVideoC.setLayoutParams(layoutParams);

        // Android only lets the UI thread change the view hierarchy, so attaching is posted there
        // rather than done directly.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityPlayerActivity.activity.addContentView(imShowVideoC,layoutParams);
            }
        });

        imShowVideoC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG,"onClick: showvideoc");
                // Calls the method GameAnalyticsATTListenerDenied on the Unity GameObject
                // "Managers" with the string "0".
                UnityPlayer.UnitySendMessage("Managers","GameAnalyticsATTListenerDenied","0");
            }
        });
    }

    static public void SetAddImage3()
    {
        AddImage3(UnityPlayerActivity.mcontext,UnityPlayerActivity.activity);
    }

    static public void RemoveImage3()
    {
        // Guards against removal before any add.
        if(imShowVideoC!=null)
        {
            UnityPlayerActivity.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewGroup parent = (ViewGroup)imShowVideoC.getParent();
                    // Parent is null if the post has not run yet or the view was already removed,
                    // so repeated calls do nothing.
                    if(parent!=null)
                        parent.removeView(imShowVideoC);
                }
            });
        }
    }

    private static Bitmap getImageFromAssetsFile(String fileName, Activity activity) {
        Bitmap image = null;
        AssetManager am = activity.getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            // Read errors are only printed, and the method then returns null.
            e.printStackTrace();
        }
        return image;
    }
}

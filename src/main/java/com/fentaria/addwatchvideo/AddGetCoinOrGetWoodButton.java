/*
 * Overlays two tappable image buttons, coins and wood, on the Unity player activity and takes them
 * off again, using bitmaps read from the app's assets. Each add method builds a new ImageView,
 * gives it fixed pixel margins, posts the addContentView call to the UI thread and sets a click
 * listener that sends a message to the Unity object "Managers". The Get... entry points take the
 * context and activity from static fields of UnityPlayerActivity. The three-string overloads also
 * store their arguments in static fields first. Removal detaches whichever view is held in the
 * static field at that moment.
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

public class AddGetCoinOrGetWoodButton {
    static public String TAG="zjz";
    /**
     * Holds the most recently created wood button; every AddGetWoodImage call replaces it, so
     * removal reaches only the latest one.
     */
    static public ImageView imGetWood;
    static public ImageView imgetcoins;

    static public void AddGetCoinsImage(Context ctx, final Activity activity)
    {
        //管理UI
        imgetcoins = new ImageView(ctx);
        // A missing or undecodable asset gives a null bitmap here, so the view is still added but
        // shows no image.
        Bitmap bitmap = getImageFromAssetsFile("getcoins.png",activity);
        imgetcoins.setImageBitmap(bitmap);

        //定义了层级关系
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        //marginLeft,marginTop,marginRight,marginBottom
        layoutParams.setMargins(600, 10, 0, 0);
        //居中
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Margins are in pixels; the wood button uses the same left margin of 600 but a top of 130
        // instead of 10, so the two differ only vertically.
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        imgetcoins.setLayoutParams(layoutParams);
        Log.i(TAG, "AddImage: 777"+activity);
        Log.i(TAG, "AddImage: 778"+UnityPlayerActivity.activity);

        // Only the attach is posted to the UI thread, and it goes into
        // UnityPlayerActivity.activity, not the passed activity, which serves only for posting and
        // for loading the asset.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                
                 UnityPlayerActivity.activity.addContentView(imgetcoins,layoutParams);
            }
        });

        Log.i(TAG, "AddImage: 888");


        // Every tap sends the fixed message "0" to the method
        // GameAnalyticsATTListenerNotDetermined on the Unity object Managers.
        imgetcoins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG,"onClick: getcoins");
                UnityPlayer.UnitySendMessage("Managers","GameAnalyticsATTListenerNotDetermined","0");
            }
        });


    }

    /**
     * Written only by the three-argument GetGetCoinsAdd, so they stay null when only the
     * no-argument overload has been called.
     */
    static public String getcoinmain_duixiang;
    static public String getcoinmain_fn;
    static public String getcoinmain_re;
    /**
     * Each call creates and attaches another coins view, replacing the reference in imgetcoins.
     */
    static public void GetGetCoinsAdd()
    {
        AddGetCoinsImage(UnityPlayerActivity.mcontext,UnityPlayerActivity.activity);
    }
    /**
     * Logs the three strings and stores them, overwriting any earlier values, then adds the button
     * exactly as the no-argument overload does.
     */
    static public void GetGetCoinsAdd(String str,String str1, String str2)
    {
        Log.i(TAG,"====>"+str+"==FN=="+str1+"==re=="+str2);
        getcoinmain_duixiang=str;
        getcoinmain_fn =str1;
        getcoinmain_re =str2;
        AddGetCoinsImage(UnityPlayerActivity.mcontext,UnityPlayerActivity.activity);
    }

    static public void GetGetCoinsRemove()
    {
        RemoveGetCoinsImage(UnityPlayerActivity.activity);
    }

    /**
     * Does nothing if no coins button was ever created; otherwise the view's parent is looked up
     * only when the posted runnable runs.
     */
    static public void RemoveGetCoinsImage(Activity activity)
    {
        if(imgetcoins!=null)
        {

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewGroup parent = (ViewGroup)imgetcoins.getParent();
                    parent.removeView(imgetcoins);
                }
            });

        }
    }





    /**
     * Follows the same steps as AddGetCoinsImage, with getwood.png, a top margin of 130, and a tap
     * that sends GameAnalyticsATTListenerRestricted.
     */
    static public void AddGetWoodImage(Context ctx, final Activity activity)
    {
        //管理UI
        imGetWood = new ImageView(ctx);
        Bitmap bitmap = getImageFromAssetsFile("getwood.png",activity);
        imGetWood.setImageBitmap(bitmap);

        //定义了层级关系
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        //marginLeft,marginTop,marginRight,marginBottom
        layoutParams.setMargins(600, 130, 0, 0);
        //居中
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        imGetWood.setLayoutParams(layoutParams);
        Log.i(TAG, "AddImage: 777"+activity);
        Log.i(TAG, "AddImage: 778"+UnityPlayerActivity.activity);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityPlayerActivity.activity.addContentView(imGetWood,layoutParams);
            }
        });

        Log.i(TAG, "AddImage: 888");


        imGetWood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG,"onClick: getwood");
                UnityPlayer.UnitySendMessage("Managers","GameAnalyticsATTListenerRestricted","0");
            }
        });


    }

    static public String getwoodmain_duixiang;
    static public String getwoodmain_fn;
    static public String getwoodmain_re;
    static public void GetGetWoodAdd()
    {
        AddGetWoodImage(UnityPlayerActivity.mcontext,UnityPlayerActivity.activity);
    }
    /**
     * Same as the coins overload, but stores into the getwoodmain_ fields.
     */
    static public void GetGetWoodAdd(String str,String str1, String str2)
    {
        Log.i(TAG,"====>"+str+"==FN=="+str1+"==re=="+str2);
        getwoodmain_duixiang=str;
        getwoodmain_fn =str1;
        getwoodmain_re =str2;
        AddGetWoodImage(UnityPlayerActivity.mcontext,UnityPlayerActivity.activity);
    }

    static public void GetGetWoodRemove()
    {
        RemoveGetWoodImage(UnityPlayerActivity.activity);
    }

    /**
     * Detaches only the view currently in imGetWood, on the UI thread.
     */
    static public void RemoveGetWoodImage(Activity activity)
    {
        if(imGetWood!=null)
        {

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewGroup parent = (ViewGroup)imGetWood.getParent();
                    parent.removeView(imGetWood);
                }
            });

        }
    }











    /**
     * Opens the named file under the APK's assets folder. An IOException from open is printed and
     * null is returned. If the exception comes from close instead, the already decoded bitmap is
     * still returned. decodeStream itself returns null when the bytes do not decode.
     */
    private static Bitmap getImageFromAssetsFile(String fileName, Activity activity) {
        Bitmap image = null;
        AssetManager am = activity.getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }
}

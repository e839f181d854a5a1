/*
 * Shows a fixed-size privacy-policy image button over the Unity player activity and hides it
 * again, reusing one ImageView. The first show builds the view from privatepolicy.png, sizes it
 * 120 by 200 pixels with margins of 150 and 200, attaches it and sets a click listener that calls
 * Comm.alertPrivate. Later shows only make the view visible again. GetPrivatePolicyButton and
 * RemovePrivatePolicyButton post these steps to the UI thread of UnityPlayerActivity.activity.
 */
package com.fentaria.addwatchvideo;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayerActivity;

import edu.cybenix.Comm;

import java.io.IOException;
import java.io.InputStream;

public class AddPrivacyPolicy {

    static public ImageView imageView;
    static public String TAG="zjz";

    /**
     * imagewidth 120 and imageheigth 200 become the LayoutParams width and height in pixels, and
     * positionX and positionY become the left and top margins.
     */
    private static int imageheigth=200;
    private static int imagewidth=120;
    static private int positionX=150;
    static private int positionY=200;


    /**
     * Builds the view only while imageView is null; afterwards each call just sets it VISIBLE, so
     * repeated calls reuse the one view instead of adding copies.
     */
    static public void Addshort2200Image(Activity activity)
    {
        if(imageView==null)
        {
            //管理UI
            imageView = new ImageView(activity);

            Bitmap bitmap = getImageFromAssetsFile("privatepolicy.png",activity);
            imageView.setImageBitmap(bitmap);


            //定义了层级关系
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imagewidth, imageheigth);

            //marginLeft,marginTop,marginRight,marginBottom
            layoutParams.setMargins(positionX, positionY, 0, 0);
            //居中
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            imageView.setLayoutParams(layoutParams);
            Log.i(TAG, "AddImage: 777"+activity);
            Log.i(TAG, "AddImage: 778"+UnityPlayerActivity.activity);
            // Unlike the coin and wood buttons, this attach is not posted here, so the caller must
            // already be on the UI thread, as GetPrivatePolicyButton ensures.
            UnityPlayerActivity.activity.addContentView(imageView,layoutParams);


            Log.i(TAG, "AddImage: 888");


            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG,"onClick: PrivacyPolicy");
                    Comm.alertPrivate();
                }
            });
        }
        else
        {
            // Undoes the INVISIBLE state set by RemoveImage.
            imageView.setVisibility(View.VISIBLE);
        }


    }

    static public void GetPrivatePolicyButton()
    {
        UnityPlayerActivity.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Addshort2200Image(UnityPlayerActivity.activity);

            }
        });
    }


    static public void RemovePrivatePolicyButton(){

        Log.i(TAG, "GetUserInfoRemove: ");
        // RemoveImage posts again, but because this runnable is already on the UI thread,
        // runOnUiThread runs that inner action at once.
        UnityPlayerActivity.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RemoveImage(UnityPlayerActivity.activity);
            }
        });
    }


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
    /**
     * Hides instead of detaching, so the view stays attached and keeps its space, and
     * Addshort2200Image can show it again; nothing happens if the view was never created.
     */
    public static void RemoveImage(Activity activity)
    {

        if(imageView!=null )
        {
            Log.i(TAG, "RemoveImage: imageView != null");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    imageView.setVisibility(View.INVISIBLE);

                }
            });

        }
    }
}

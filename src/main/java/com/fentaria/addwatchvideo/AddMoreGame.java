/*
 * Lays a tappable promo image and a small white contact label over the Unity player's content
 * view, and can hide them again. It also forwards login, verified-info and promo-page requests to
 * the GameCenterSDK singleton. The image and label live in static fields, so they are built and
 * attached only once. After that, add calls only make them visible again and removal only makes
 * them invisible. GetUserInfoAdd picks an add routine by screen height, and each add routine also
 * adds the label. Views always go into UnityPlayerActivity.activity; the passed activity only
 * serves as the Context and the asset source.
 */
package com.fentaria.addwatchvideo;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.unity3d.player.UnityPlayerActivity;

import java.io.IOException;
import java.io.InputStream;

public class AddMoreGame {
    static public String TAG="zjz";
    /**
     * Shared by the add and remove methods. It is null until the first add call, and afterwards
     * the same view is reused instead of a new one being attached.
     */
    static public ImageView imageView;
    static public TextView textView;
    /**
     * Creates and attaches the label only on the first call. The margins are raw pixels applied on
     * top of the centring rules, so the label sits right of and below the screen centre.
     * addContentView must run on the UI thread, so callers need to be on it.
     */
    static public void AddText(Activity activity)
    {
        if(textView==null)
        {
            textView = new TextView(activity);
            textView.setText("客服邮箱：service@studio.example");
            textView.setTextSize(10);

            textView.setTextColor(Color.WHITE);
            final RelativeLayout.LayoutParams layoutParam2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParam2.setMargins(180, 120, 0, 0);
            layoutParam2.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParam2.addRule(RelativeLayout.CENTER_VERTICAL);

            textView.setLayoutParams(layoutParam2);
            UnityPlayerActivity.activity.addContentView(textView,layoutParam2);
        }
        else
        {
            // Runs after RemoveImage made the label invisible. It restores visibility and
            // reapplies text and style to the existing view, so no second label is attached.
            textView.setVisibility(View.VISIBLE);
            textView.setText("客服邮箱：service@studio.example");
            textView.setTextSize(10);

            textView.setTextColor(Color.WHITE);
        }


    }
    /**
     * Called by GetUserInfoAdd when the display is taller than 2200 pixels.
     */
    static public void Addlength2200Image(Activity activity)
    {
        if(imageView==null)
        {
            //管理UI
            imageView = new ImageView(activity);

            // The bitmap is null if the asset cannot be opened; the view is then still added and
            // clickable but shows no image.
            Bitmap bitmap = getImageFromAssetsFile("moregame.png",activity);
            imageView.setImageBitmap(bitmap);
            //定义了层级关系
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            //marginLeft,marginTop,marginRight,marginBottom
            layoutParams.setMargins(10, 180, 0, 0);
            //居中
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            imageView.setLayoutParams(layoutParams);
            Log.i(TAG, "AddImage: 777"+activity);
            Log.i(TAG, "AddImage: 778"+UnityPlayerActivity.activity);
            UnityPlayerActivity.activity.addContentView(imageView,layoutParams);

            // Adding the label right after the image means both static fields become non-null
            // together, which RemoveImage checks before hiding anything.
            AddText(activity);

            Log.i(TAG, "AddImage: 888");

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG,"onClick: moregame");

                    GameCenterSDK.getInstance().jumpLeisureSubject();
              }
            });
        }
        else
        {
            imageView.setVisibility(View.VISIBLE);
            AddText(activity);
        }


    }

    /**
     * Called for displays of 2200 pixels or less. It builds the overlay through the same steps,
     * margins and asset as the tall-screen variant.
     */
    static public void Addshort2200Image(Activity activity)
    {
        if(imageView==null)
        {
            //管理UI
            imageView = new ImageView(activity);

            Bitmap bitmap = getImageFromAssetsFile("moregame.png",activity);
            imageView.setImageBitmap(bitmap);
            //定义了层级关系
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            //marginLeft,marginTop,marginRight,marginBottom
            layoutParams.setMargins(10, 180, 0, 0);
            //居中
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            imageView.setLayoutParams(layoutParams);
            Log.i(TAG, "AddImage: 777"+activity);
            Log.i(TAG, "AddImage: 778"+UnityPlayerActivity.activity);
            UnityPlayerActivity.activity.addContentView(imageView,layoutParams);

            AddText(activity);

            Log.i(TAG, "AddImage: 888");


            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG,"onClick: moregame");
                    GameCenterSDK.getInstance().jumpLeisureSubject();
                }
            });
        }
        else
        {
            imageView.setVisibility(View.VISIBLE);
            AddText(activity);
        }


    }

    public static void OnlyOppoLogin(Context ctx)
    {
        GameCenterSDK.getInstance().doLogin(ctx, new ApiCallback(){

            @Override
            public void onSuccess(String resultMsg) {
            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
            }
        });
    }
    static public void JungleIsOrNot(Activity activity)
    {
    }
    /**
     * Reads the pixel size of the Unity activity's default display and returns only the y value.
     */
    public static int GetScreenHeigth()
    {
        Point point = new Point();
        UnityPlayerActivity.activity.getWindowManager().getDefaultDisplay().getSize(point);
        return point.y;
    }
    public static int GetScreenWidth()
    {
        Point point = new Point();
        UnityPlayerActivity.activity.getWindowManager().getDefaultDisplay().getSize(point);
        return point.x;
    }
    public static void JumpLeisureSubject(){
        Log.i(TAG, "onClick: moregame");
        GameCenterSDK.getInstance().jumpLeisureSubject();
    }

    /**
     * Asks for verified info first and then starts login. Both calls hand their results to
     * callbacks rather than returning them here.
     */
    public static void LoginAndVerified()
    {
        OnlygetVerifiedInfo(UnityPlayerActivity.activity);
        OnlyOppoLogin(UnityPlayerActivity.activity);
    }
    public static void GetUserInfoAdd()
    {


        // The test is strictly greater than: a height of 2400 takes the tall branch, while exactly
        // 2200 takes the short one.
        int heigth = GetScreenHeigth();
        if(heigth>2200)
        {
            Addlength2200Image(UnityPlayerActivity.activity);
        }
        else
        {
            Addshort2200Image(UnityPlayerActivity.activity);
        }

    }

    public static void GetUserInfoRemove(){

        Log.i(TAG, "GetUserInfoRemove: ");
        RemoveImage(UnityPlayerActivity.activity);

    }

    public static void GetUserInfo(){

        GameCenterSDK.getInstance().doGetVerifiedInfo(new ApiCallback(){



            @Override
            public void onSuccess(String resultMsg) {
            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
            }
        });

    }



    public static void OnlygetVerifiedInfo(Activity activity){

        Log.i(TAG, "OnlygetVerifiedInfo: 222");
        GameCenterSDK.getInstance().doGetVerifiedInfo(new ApiCallback(){



            @Override
            public void onSuccess(String resultMsg) {
            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
            }
        });

    }


    /**
     * Opens the named file from the app's assets and decodes it into a bitmap. If an IOException
     * occurs, it prints the stack trace and returns null.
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

    /**
     * Hides the views instead of detaching them, so the next add call only has to restore
     * visibility. The change is posted with runOnUiThread. If either field is still null, as
     * before the first add, it does nothing.
     */
    public static void RemoveImage(Activity activity)
    {

        if(imageView!=null && textView!=null)
        {
            Log.i(TAG, "RemoveImage: imageView != null");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    imageView.setVisibility(View.INVISIBLE);
                    textView.setVisibility(View.INVISIBLE);
                }
            });

        }
    }
}

/*
 * Builds Android view trees for showing a native ad. There are two layouts: a horizontal strip
 * with icon, title and description (createView), and a poster layout with an optional caption and
 * action button (createImgView). Every size and margin is kept in dp and converted to pixels while
 * the tree is built, using the display density captured in the constructor. So callers must set
 * the size, margin and flag fields before calling a builder. Each builder creates new views and
 * stores them in the view fields so the caller can fill and wire them after it returns.
 */
package edu.cybenix;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unity3d.player.R;

import edu.Ka;

import java.io.IOException;
import java.io.InputStream;

public class OppoNativeAdView {

    /**
     * Set only by createImgView; createView builds and returns its own local RelativeLayout and
     * leaves this field unchanged.
     */
    LinearLayout root;
    /**
     * These always point at the views from the latest build, but createImgView replaces them only
     * when isShowTitle is true; otherwise they keep earlier views or stay null.
     */
    TextView title,desc;
    ImageView img_poster;
    ImageView img_icon;
    /**
     * clickButton is assigned only by createImgView when isShowButton is true.
     */
    Button button_AD, button_close,clickButton;

    /**
     * Side of the square close button in dp, and also the amount cut from the width of the
     * transparent ad button.
     */
    private static final int close_size = 12;
    /**
     * Both flags are read only by createImgView: each adds its own part, and together they switch
     * it to the big size.
     */
    boolean isShowTitle=false;
    boolean isShowButton=false;

    /**
     * Strip size in dp, used by createView and by createImgView unless both flags are set.
     */
    int nativeAdWidth=400;
    int nativeAdHeight=60;

    int nativeAdBigWidth=480;
    int nativeAdBigHeight=300;

    int nativeAdIconWidth=50;
    int nativeAdIconHeight=50;
    /**
     * Used only by createView, as the gravity that places the ad inside its full-screen root.
     */
    int nativeAlign= Gravity.CENTER;
    /**
     * Margins are passed to setMargins in left, top, right, bottom order; nativeAdMargins serves
     * createImgView and nativeAdBannerMargins serves createView.
     */
    int[] nativeAdMargins= new int[]{0, 0, 0, 0};
    int[] nativeAdBannerMargins= new int[]{0, 0, 0, 0};
    Activity activity;
    /**
     * Captured once, so every later dpToPx call uses the density from the time of construction.
     */
    DisplayMetrics dm;
    public OppoNativeAdView(Activity act) {
        activity=act;

        dm = activity.getResources().getDisplayMetrics();
    }

    /**
     * Rounds to the nearest pixel; at density 1.5, dpToPx(12) is 18 and dpToPx(50) is 75, while at
     * density 2.0 dpToPx(400) is 800.
     */
    int dpToPx(int dp){
        return Math.round(dp * dm.density);
    }

    /**
     * Builds the strip. A transparent full-screen root holds a fixed-size wrapper. In the wrapper,
     * a transparent button sits under a light grey content layer, which holds the icon, the text
     * column, the ad label and the close button.
     */
    public View createView(){

        // Logs the current strip size, banner margins, icon height and alignment as one line.
        Ka.loge("====> native banner :" + nativeAdHeight+","+nativeAdWidth+","+
                nativeAdBannerMargins[0]+","+
                nativeAdBannerMargins[1]+","+
                nativeAdBannerMargins[2]+","+
                nativeAdBannerMargins[3]+","
                +nativeAdIconHeight+"|"
                +nativeAlign+":"+81+":"+49);

        RelativeLayout root = new RelativeLayout(activity);
        ViewGroup.LayoutParams absParams_root;
        absParams_root = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        root.setLayoutParams(absParams_root);
        // Because the root fills its parent, this gravity decides where the wrapper lands on
        // screen.
        root.setGravity(nativeAlign);
        root.setBackgroundColor(Color.parseColor("#00000000"));

        RelativeLayout wraper = new RelativeLayout(activity);
        RelativeLayout.LayoutParams absParams_1;
            // At density 2.0 the default 400 by 60 dp gives an 800 by 120 pixel wrapper.
            absParams_1 = new RelativeLayout.LayoutParams(dpToPx(nativeAdWidth),  dpToPx(nativeAdHeight));
        absParams_1.setMargins(dpToPx(nativeAdBannerMargins[0]), dpToPx(nativeAdBannerMargins[1]),
                dpToPx(nativeAdBannerMargins[2]), dpToPx(nativeAdBannerMargins[3]));
        wraper.setLayoutParams(absParams_1);
        root.addView(wraper);

        button_AD = new Button(activity);
        ViewGroup.LayoutParams absParams_3;
        // Narrower than the ad by close_size, so with the defaults it is 388 dp wide, leaving the
        // 12 dp strip under the close button uncovered.
        absParams_3 = new RelativeLayout.LayoutParams(dpToPx(nativeAdWidth - close_size), dpToPx(nativeAdHeight));
        button_AD.setLayoutParams(absParams_3);
        button_AD.setBackgroundColor(Color.parseColor("#00000000"));
        // Added first, so every later sibling in the wrapper is drawn above it.
        wraper.addView(button_AD);

        RelativeLayout relLayout_2 = new RelativeLayout(activity);
        RelativeLayout.LayoutParams absParams_2;
        // The content layer has the wrapper's full size and is drawn over button_AD.
        absParams_2 = new RelativeLayout.LayoutParams(dpToPx(nativeAdWidth), dpToPx(nativeAdHeight));
        absParams_2.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        relLayout_2.setLayoutParams(absParams_2);
        relLayout_2.setBackgroundColor(Color.parseColor("#fff5f5f5"));
        wraper.addView(relLayout_2);

        img_poster = new ImageView(activity);
        ViewGroup.LayoutParams match_match_Params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        img_poster.setLayoutParams(match_match_Params1);
        // CENTER_CROP fills the layer and trims overflow while keeping the aspect ratio, unlike
        // the FIT_XY stretch used in createImgView.
        img_poster.setScaleType(ImageView.ScaleType.CENTER_CROP);
        relLayout_2.addView(img_poster);


        img_icon = new ImageView(activity);
        {
            RelativeLayout.LayoutParams absParamsImg;
            absParamsImg = new RelativeLayout.LayoutParams(dpToPx(nativeAdIconWidth), dpToPx(nativeAdIconHeight));
            absParamsImg.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            absParamsImg.addRule(RelativeLayout.CENTER_VERTICAL);
            // The 10 dp left padding is taken from inside the 50 dp icon box, so the image gets
            // less room.
            img_icon.setPadding(dpToPx(10), 0,0,0);
            // An existing resource id is borrowed so the text column can be placed right of the icon
            img_icon.setId(R.id.com_facebook_tooltip_bubble_view_top_pointer);
            img_icon.setLayoutParams(absParamsImg);
            relLayout_2.addView(img_icon);
        }
        LinearLayout linLayout = new LinearLayout(activity);
        RelativeLayout.LayoutParams absParams_02;
        absParams_02 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        absParams_02.addRule(RelativeLayout.CENTER_VERTICAL);
        // This RIGHT_OF rule finds the icon only through the id set above, so the two ids must
        // stay the same.
        absParams_02.addRule(RelativeLayout.RIGHT_OF, R.id.com_facebook_tooltip_bubble_view_top_pointer);
        absParams_02.setMargins(dpToPx(10), 0,0,0);
        linLayout.setLayoutParams(absParams_02);
        linLayout.setOrientation(LinearLayout.VERTICAL);
        relLayout_2.addView(linLayout);

        title = new TextView(activity);
        LinearLayout.LayoutParams tvParams_1;
        tvParams_1 = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvParams_1.gravity = Gravity.LEFT;
        title.setText("Title");
        title.setLayoutParams(tvParams_1);
        title.setMaxLines(1);
        title.setTextSize(8);
        title.setTextColor(Color.parseColor("#ff000000"));
        linLayout.addView(title);

        desc = new TextView(activity);
        desc.setText("desc.");
        // desc shares title's params object, so a change to tvParams_1 affects both lines.
        desc.setLayoutParams(tvParams_1);
        desc.setTextSize(6);
        desc.setTextColor(Color.parseColor("#ff333333"));
        linLayout.addView(desc);

        // This label has no position rules, so it sits at the content layer's top-left corner; its
        // padding is in raw pixels, not dp.
        TextView adTxt = new TextView(activity);
        ViewGroup.LayoutParams adTxtParams_1;
        adTxtParams_1 = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adTxt.setText("广告");
        adTxt.setLayoutParams(adTxtParams_1);
        adTxt.setTextSize(3);
        adTxt.setPadding(10, 0,10,0);
        adTxt.setTextColor(Color.parseColor("#ffffff"));
        adTxt.setBackgroundColor(Color.parseColor("#cccccc"));
        relLayout_2.addView(adTxt);


        button_close = new Button(activity);
        {
            RelativeLayout.LayoutParams btParams;
            // The close button is a close_size dp square pinned to the top-right corner, drawn
            // over the poster.
            btParams = new RelativeLayout.LayoutParams(dpToPx(close_size), dpToPx(close_size));
            btParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            btParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            button_close.setLayoutParams(btParams);

            // If the asset cannot be opened, the helper returns null and that value is still
            // wrapped in the drawable.
            Bitmap bitmap = this.getImageFromAssetsFile("close_24x24.png",activity);
            Drawable drawable = new BitmapDrawable(activity.getResources(), bitmap);
            button_close.setBackground(drawable);
            relLayout_2.addView(button_close);
        }

        return root;
    }



    /**
     * Builds the poster layout and returns it. The transparent full-screen root centers the
     * wrapper, and the wrapper holds the transparent ad button and the content layer. The caption
     * strip and the action button are added only when their flags are set.
     */
    public View createImgView(){
        int adWidth=nativeAdWidth;
        int adHeight=nativeAdHeight;
        // With both flags set the ad grows to 480 by 300 dp; with only one, or neither, it stays
        // 400 by 60 dp.
        if(isShowButton&&isShowTitle){
            adWidth=nativeAdBigWidth;
            adHeight=nativeAdBigHeight;
        }
        Ka.loge("====> native inter :" + nativeAdHeight+","+nativeAdWidth+","+nativeAdIconWidth+","+nativeAdIconHeight+"|"+nativeAlign+","+nativeAdMargins);

        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams absParams_root;
        absParams_root = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        root.setLayoutParams(absParams_root);

        // Centering is fixed here; nativeAlign has no effect on this layout.
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.parseColor("#00000000"));

        RelativeLayout wraper = new RelativeLayout(activity);
        RelativeLayout.LayoutParams absParams_1;
            absParams_1 = new RelativeLayout.LayoutParams(dpToPx(adWidth), dpToPx(adHeight));
            absParams_1.addRule(RelativeLayout.CENTER_IN_PARENT);
        absParams_1.setMargins(dpToPx(nativeAdMargins[0]), dpToPx(nativeAdMargins[1]),
                dpToPx(nativeAdMargins[2]), dpToPx(nativeAdMargins[3]));
        wraper.setLayoutParams(absParams_1);
        root.addView(wraper);

        button_AD = new Button(activity);
        ViewGroup.LayoutParams absParams_3;
        absParams_3 = new RelativeLayout.LayoutParams(dpToPx(adWidth - close_size), dpToPx(adHeight));
        button_AD.setLayoutParams(absParams_3);
        button_AD.setBackgroundColor(Color.parseColor("#00000000"));
        wraper.addView(button_AD);

        RelativeLayout relLayout_2 = new RelativeLayout(activity);
        RelativeLayout.LayoutParams absParams_2;
        absParams_2 = new RelativeLayout.LayoutParams(dpToPx(adWidth), dpToPx(adHeight));
        absParams_2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        relLayout_2.setLayoutParams(absParams_2);
        relLayout_2.setBackgroundColor(Color.parseColor("#fff5f5f5"));
        wraper.addView(relLayout_2);

        img_poster = new ImageView(activity);
        ViewGroup.LayoutParams match_match_Params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        img_poster.setLayoutParams(match_match_Params1);
        // FIT_XY stretches the poster to the exact layer size, so its aspect ratio can change.
        img_poster.setScaleType(ImageView.ScaleType.FIT_XY);
        relLayout_2.addView(img_poster);

        if(isShowTitle) {
            LinearLayout linLayout = new LinearLayout(activity);
            RelativeLayout.LayoutParams absParams_02;
            // The caption strip is 60 dp tall and pinned to the bottom, with a white background at
            // alpha cc so the poster shows through.
            absParams_02 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, dpToPx(60));
            absParams_02.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            linLayout.setLayoutParams(absParams_02);
            linLayout.setOrientation(LinearLayout.VERTICAL);
            linLayout.setBackgroundColor(Color.parseColor("#ccffffff"));
            relLayout_2.addView(linLayout);
            {
                title = new TextView(activity);
                LinearLayout.LayoutParams tvParams_1;
                tvParams_1 = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                tvParams_1.gravity = Gravity.LEFT;
                title.setText("Title");
                title.setLayoutParams(tvParams_1);
                title.setMaxLines(1);
                title.setTextSize(8);
                title.setTextColor(Color.parseColor("#ff000000"));
                linLayout.addView(title);

                desc = new TextView(activity);
                desc.setText("desc.");
                desc.setLayoutParams(tvParams_1);
                desc.setTextSize(6);
                desc.setTextColor(Color.parseColor("#ff333333"));
                linLayout.addView(desc);
            }
        }
        // The action button sits at the bottom-right with 5 dp margins, drawn above the caption
        // strip when both are shown.
        if(isShowButton) {
            clickButton = new Button(activity);
            clickButton.setText("button");
            clickButton.setTextColor(Color.parseColor("#0095ff"));
            clickButton.setTextSize(6);
            clickButton.setClickable(true);
            {
                RelativeLayout.LayoutParams cbtParams;
                cbtParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                cbtParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                cbtParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                cbtParams.setMargins(0, 0, dpToPx(5), dpToPx(5));
                clickButton.setLayoutParams(cbtParams);
                relLayout_2.addView(clickButton);
            }
        }

        // Same label as in createView but at text size 4; it is added after the poster and
        // caption, so it is drawn over them.
        TextView adTxt = new TextView(activity);
        ViewGroup.LayoutParams tvParams_1;
        tvParams_1 = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adTxt.setText("广告");
        adTxt.setLayoutParams(tvParams_1);
        adTxt.setTextSize(4);
        adTxt.setPadding(10, 0,10,0);
        adTxt.setTextColor(Color.parseColor("#ffffff"));
        adTxt.setBackgroundColor(Color.parseColor("#cccccc"));
        relLayout_2.addView(adTxt);


        button_close = new Button(activity);
        {
            RelativeLayout.LayoutParams btParams;
            btParams = new RelativeLayout.LayoutParams(dpToPx(close_size), dpToPx(close_size));
            btParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            btParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            button_close.setLayoutParams(btParams);

            Bitmap bitmap = this.getImageFromAssetsFile("close_24x24.png", activity);
            Drawable drawable = new BitmapDrawable(activity.getResources(), bitmap);
            button_close.setBackground(drawable);
            // Only this builder marks the close button clickable explicitly; the caller still has
            // to attach its listener.
            button_close.setClickable(true);
            relLayout_2.addView(button_close);
        }

        return root;
    }

    /**
     * Opens the named file from the app assets and decodes it to a bitmap. It returns null when
     * opening or reading throws an IOException, and also whenever BitmapFactory cannot decode the
     * stream.
     */
    private static Bitmap getImageFromAssetsFile(String fileName, Activity activity)
    {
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

/*
 * Shows a full-screen startup screen before the game. onCreate builds, but does not attach, a
 * white layout with a centred health advisory and a bottom credit line, and sets an empty frame as
 * the content view. When Ka.isMain(this) holds, it checks runtime permissions, and either that
 * check or its result callback leads to fetchSplashAd, which shows a splash ad or calls next()
 * directly. next() swaps in the text layout, runs the real-name check, and after txtTime
 * milliseconds starts UnityPlayerActivity unless mMustExit was set. The back and home keys are
 * swallowed while this screen is up.
 */
package edu.cybenix;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.heytap.msp.mobad.api.InitParams;
import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.ad.LandSplashAd;
import com.heytap.msp.mobad.api.ad.SplashAd;
import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.unity3d.player.UnityPlayerActivity;

import edu.Ka;

public class LogoActivity extends Activity
{
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
	
		// Both window calls come before setContentView, since requestWindowFeature throws if it is
		// called after content is set.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Comm.openFullScreenModel(this);
		
		// txtLayout is only attached later, by next(), so the screen stays blank until the ad flow
		// reaches it.
		txtLayout = new RelativeLayout(this);

		RelativeLayout.LayoutParams params_rel = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		txtLayout.setLayoutParams(params_rel);
		txtLayout.setBackgroundColor(Color.parseColor("#ffffff"));//背景

		TextView v = new TextView(this);
		v.setText("健康游戏忠告\n\n"
		+ "抵制不良游戏 拒绝盗版游戏\n注意自我保护 谨防受骗上当\n"
		+ "适度游戏益脑 沉迷游戏伤身\n合理安排时间 享受健康生活\n"
		+ "\n");
		v.setTextSize(25.0F);
		RelativeLayout.LayoutParams params_v = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		params_v.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params_v.addRule(RelativeLayout.CENTER_VERTICAL);
		v.setLayoutParams(params_v);
		v.setGravity(Gravity.CENTER);
		v.setTextColor(Color.parseColor("#000000"));
		txtLayout.addView(v);

		TextView v2 = new TextView(this);
		v2.setText("著作权人:示例数码工作室\n"
		+ "软著号:2000SR0000000");
		RelativeLayout.LayoutParams params_v2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		params_v2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params_v2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		v2.setPadding(0,0,0,80);
		v2.setLayoutParams(params_v2);
		v2.setGravity(Gravity.CENTER);
		v2.setTextColor(Color.parseColor("#000000"));
		txtLayout.addView(v2);
	
		ViewGroup wraper = new FrameLayout(this);
        setContentView(wraper);
		
		// When Ka.isMain(this) is false, nothing further runs here: no permission request, no ad
		// and no jump to the game.
		if(Ka.isMain(this)) checkAndRequestPermissions();
    }

	
	/**
	 * Set true by fetchSplashAd and cleared on entry to next(), so several ad callbacks cause at
	 * most one transition per fetch.
	 */
	private boolean mCanJump = false;
	private boolean mMustExit = false;	// 实名结果要求退出时不再进入游戏


	private void next()
	{
		Ka.logi("====> next:" + mCanJump);
		if( ! mCanJump ) return;
		
		// Cleared before any other work, so a second callback such as onAdDismissed after
		// onAdFailed stops at the guard above.
		mCanJump = false;
	
		View decorView = getWindow().getDecorView();
		
		ViewGroup viewgroup = (ViewGroup) decorView;
		// The count is read once and index 0 is removed on each pass, because every removal shifts
		// the remaining children down; removing at index i would skip every other child.
		int count = viewgroup.getChildCount();
		for (int i = 0; i < count; i++)
		{
			viewgroup.removeView(viewgroup.getChildAt(0));
		}
		
		viewgroup.addView(txtLayout);
		
		
		// 防沉迷实名
		if(!FangCM.init(this)) {
			GameCenterSDK.getInstance().doGetVerifiedInfo(new ApiCallback()
			{
				@Override 
				public void onSuccess(String result)
				{
					// 实名成功，返回数据
					Ka.logi("====> 防沉迷实名 onSuccess:" + result);
					FangCM.setIsReg(true);
					try
					{
						// A non-numeric result throws and is caught below, which leaves the
						// registered flag set and no age stored.
						int age = Integer.parseInt(result);
						FangCM.setAge(age);
						if( !FangCM.canPlay() )
						{
							// Set before the alert so that a delayed jump that has not fired yet
							// returns without starting the game.
							mMustExit = true;
							FangCM.exitWithAlert(LogoActivity.this);
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}

				/**
				 * 错误回调。
				 * 当returnCode = 1013时，表示实名失败，并且不可进行游戏，必须要退出游戏
				 * 当returnCode = 1012时，表示实名失败，但是可以进行游戏
				 * @param errormsg 错误信息
				 * @param returnCode int 错误码
				 */
				@Override 
				public void onFailure(String errormsg, int returnCode)
				{
					Ka.logi("====> 防沉迷实名 onFailure:" + errormsg + ",re:" + returnCode);
					FangCM.setIsReg(false);
					// Any code other than 1012 or 1013 is only logged, and play continues.
					if (returnCode == 1012)
					{
						Ka.logi("====> 实名失败但可以玩");
					}
					else if (returnCode == 1013)
					{
						Ka.logi("====> 实名失败则不可继续");
						mMustExit = true;
						FangCM.exitWithAlert(LogoActivity.this); // 退出
					}
				}
			});
		}
		else if( !FangCM.canPlay() )
		{
			FangCM.exitWithAlert(LogoActivity.this); // 退出
			return;
		}
		
		
		
		// The delay is txtTime: 3000 ms by default, or 5000 ms when no splash ad is used. The
		// field is static, so the last value set stays for the whole process.
		if( Ka.isGoMain() )
		{
			// 延时后打开主 app
			new Handler (new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg)
				{
					// The flag is read when the message runs, not when it is posted, so an exit
					// requested during the delay blocks the launch.
					if( mMustExit ) return false;
					Intent intent = new Intent(LogoActivity.this, UnityPlayerActivity.class);
					// NEW_TASK together with CLEAR_TASK starts the game in a fresh task and drops
					// everything on the old one, including this screen.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					finish();
					return false;
				}
			}).sendEmptyMessageDelayed(0, txtTime);
		}
		else
			
		{
			Ka.alert(this,"初始化失败!");
		}
	}

	private void fetchSplashAd(Activity activity)
	{
        // Set first so that every early return and ad callback below can pass the guard in next()
        // once.
        mCanJump = true;
		
		// With ads off, the ad SDK is never initialised and the text screen stays for 5 seconds.
		if( !  Ka.AD_OPEN )
		{
			txtTime = 5 * 1000;
			Ka.logi("====> No SplashAd!!!");
			next();
			return;
		}

		InitParams params = new InitParams.Builder().setDebug(false).build();
		// The ad manager is initialised before the position id is checked, so it is set up even
		// when no splash is shown.
		MobAdManager.getInstance().init(getApplication(), (String) Ka.c.get("oppo_ad_chanel"), params);
																																								  
        // A missing or empty position id skips the ad and uses the same 5-second delay as the
        // ads-off path.
        if( Ka.c.get("oppo_splash_pos_id") == null || Ka.c.get("oppo_splash_pos_id").toString().equals("") )
        {
			txtTime = 5 * 1000;
			Ka.logi("====> No SplashAd!!!");
			next();
			return;
		}
		
		Ka.logi("====> fetchSplashAd!!!" + Ka.c.get("screenOrientation") );

		try
		{
			SplashAdParams splashAdParams = new SplashAdParams.Builder().setFetchTimeout(FETCH_TIME_OUT).setShowPreLoadPage(false).build();
			ISplashAdListener splashAdListener = new ISplashAdListener()
			{
				@Override
				public void onAdShow(String s)
				{
					Ka.logi("====> splash onAdShow");
				}
				
				@Override
				public void onAdShow()
				{
					Ka.logi("====> splash onAdShow");
				}

				// Both failure overloads and dismissal lead to next(); show and click only log, so
				// with an ad the jump waits until it is dismissed.
				@Override
				public void onAdFailed(String s)
				{
					Ka.loge("====> splash onAdFailed old-- do nothing:" + s);
					next();
				}

				@Override
				public void onAdFailed(int code, String msg)
				{
					Ka.loge("====> splash onAdFailed,code:" + code + " msg:" + msg);
					next();
				}

				@Override
				public void onAdDismissed()
				{
					Ka.logi("====> splash onAdDismissed");
					next();
				}

				@Override
				public void onAdClick()
				{
					Ka.logi("====> splash onAdClick");
				}
			};
			// The orientation is compared in lower case, so "Landscape" also matches; any other
			// value gets the portrait SplashAd.
			if(Ka.c.get("screenOrientation").toString().toLowerCase().equals("landscape") )
				mLandSplashAd = new LandSplashAd(activity, Ka.c.get("oppo_splash_pos_id").toString(), splashAdListener, splashAdParams);
			else
				mSplashAd = new SplashAd(activity, Ka.c.get("oppo_splash_pos_id").toString(), splashAdListener, splashAdParams);
			
        }
        catch (Exception e)
		{
			// An exception while creating the ad still moves the flow on through next(), so
			// startup continues without an ad.
			e.printStackTrace();
			next();
			return;
        }	
    }
	
	private LandSplashAd mLandSplashAd;
	private SplashAd mSplashAd;
    private static final int FETCH_TIME_OUT = 3000;

	private static int txtTime = 3000;
	
	/**
	 * Multiplies by the screen density and rounds, so 10 dp at density 2.75 gives 27.5, which
	 * becomes 28.
	 */
	public static int dpToPx(int dp, DisplayMetrics displayMetrics)
	{
		return Math.round(dp * displayMetrics.density);
	}
	
	/**
	 * Looks up this package's label resource id and returns null if any step throws, for example
	 * when the label is not a string resource.
	 */
	public static String getAppName(Context context)
	{
		try
		{
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			int labelRes = packageInfo.applicationInfo.labelRes;
			return context.getResources().getString(labelRes);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
    }

	private static final int REQUEST_PERMISSIONS_CODE = 100;

	private boolean isPMSDone = false;
	
	private RelativeLayout txtLayout;
	
    private void checkAndRequestPermissions()
	{
        if (!this.hasNecessaryPMSGranted()) {
            // The same six permissions checked in hasNecessaryPMSGranted; the answer arrives in
            // onRequestPermissionsResult under REQUEST_PERMISSIONS_CODE.
            ActivityCompat.requestPermissions(this,
                new String[] {
                    Manifest.permission.GET_ACCOUNTS,
                    Manifest.permission.READ_CALENDAR,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION},
                REQUEST_PERMISSIONS_CODE);
        }
		else
		{
			this.fetchSplashAd(this);
		}
    }

	private boolean hasNecessaryPMSGranted()
	{  
		// Returns false at the first permission not granted, and reaches isPMSDone = true only
		// when all six are granted.
		if(
			PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(
				this, Manifest.permission.READ_CALENDAR) 
		)
		{
			return false;
		}
		if(
			PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(
				this, Manifest.permission.GET_ACCOUNTS)
		)
		{
			return false;
		}
		if(
			PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(
				this, Manifest.permission.READ_PHONE_STATE)
		)
		{
			return false;
		}
		if(
			PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(
				this, Manifest.permission.READ_EXTERNAL_STORAGE)
		)
		{
			return false;
		}
		if(
			PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(
				this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
		)
		{
			return false;
		}
		if(
			PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(
				this, Manifest.permission.ACCESS_FINE_LOCATION)
		)
		{
			return false;
		}
		isPMSDone = true;  
		return true;  
	}  
	
	@Override
    public void onRequestPermissionsResult(int requestCode,
        String[] permissions, int[] grantResults)
		{
        if (requestCode == REQUEST_PERMISSIONS_CODE)
		{
            // fetchSplashAd runs whether or not the permissions were granted; a denial only adds a
            // short toast, so the game stays reachable.
            if (this.hasNecessaryPMSGranted())
			{
                this.fetchSplashAd(this);
            }
			else
			{
                Toast.makeText(this,
                    "应用缺少SDK运行相关权限,"
						+ "您可以继续游戏,也可以在手机设置中对应用的相关权限再次打开.",
                    Toast.LENGTH_SHORT)
                    .show();
				this.fetchSplashAd(this);
            }
        }
    }
	
    // == 开屏 禁用 返回键和主页键 ==
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Returning true consumes the event, so these keys are not passed to the default handling
		// in super.onKeyDown.
		if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME))
		{
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Ka.logi("====> onResume ," + mCanJump);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		Ka.logi("====> onPause," + mCanJump);
	}

	@Override
	protected void onDestroy() {
		// Each ad object is released only if it was created; a call to fetchSplashAd creates one
		// or the other, never both.
		if(mSplashAd != null) mSplashAd.destroyAd();
		if(mLandSplashAd != null) mLandSplashAd.destroyAd();
        super.onDestroy();
    }

}

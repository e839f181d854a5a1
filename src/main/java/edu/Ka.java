/*
 * Acts as a static hub between the game layer and the helper classes Kc and Comm, forwarding
 * lifecycle, payment, level and event calls to one or both of them. At startup in the main process
 * it reads the asset game.dat, passes the text through the native d function and parses the JSON
 * into nested maps held in c, which later steps read. initKds then builds a KdTask for each
 * kdParas entry into taskMap. showKds looks those tasks up by key, gated by AD_OPEN and
 * checkStrategy. A separate map rotates through comma-separated position ids for each key.
 */
package edu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.Kt;
import com.unity3d.player.UnityPlayer;
import com.miratra.zzxfd.nearme.gamecenter.a;

import edu.cybenix.Comm;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ka {
	/**
	 * Set by appInit in every process, so getApp works even where configuration is not loaded.
	 */
	private static Application app = null;
	/**
	 * Set by unityInit; until then toast, alert(msg) and onEvent do nothing.
	 */
	private static Activity mainActivity = null;
	private static boolean isDatInit = false;
	/**
	 * Parsed configuration, null until loadGameData succeeds; leaf values are strings and arrays
	 * become maps keyed "0", "1", and so on.
	 */
	public static HashMap<String  , Object > c = null;
	/**
	 * Gates all log output from loge and logi.
	 */
	private static boolean isDebug = false;
	/**
	 * Written from the background thread started by startVersionCheck.
	 */
	public static int kVersion = 0;
	// 非0为测试模式,跳过广告策略检查
	private static int test = 0;

	/**
	 * Readiness for each ad type; types never set read as false.
	 */
	private static final HashMap<String, Boolean> readyMap = new HashMap<String, Boolean> ();
	/**
	 * Keys are the task's kType, or kType followed by the config's plusKey.
	 */
	private static final HashMap<String,  KdTask > taskMap = new HashMap<String,  KdTask > ();	//广告map

	public static boolean AD_OPEN = true;		//是否显示广告,默认显示，配置文件中配置isAdOpen为其他时不显示广告

	/**
	 * Ensures ad tasks are built at most once.
	 */
	private static boolean isKdInited = false;
	/**
	 * Holds two kinds of entries: adKey plus an index mapped to an id, and the bare adKey mapped
	 * to the current index as text.
	 */
	private static HashMap<String, String> posIdMap = new HashMap<String, String>();	//记录正在使用的广告id
	
   /**
    * Scalars become strings, so {"k":1} yields {"k":"1"}, and ["x",{"k":1}] yields
    * {"0":"x","1":{"k":"1"}}. Returns null when the trimmed text starts with neither [ nor {, or
    * when parsing throws JSONException. An empty string makes charAt throw
    * StringIndexOutOfBoundsException, which is not caught here.
    */
   @SuppressWarnings("unchecked")
   public static final HashMap<String  , Object > parseContent(String content ){
	   content = content.trim();
	   HashMap<String  , Object > temp = new HashMap<String  , Object >();
		try {
			if (content.charAt(0) == '['){
				JSONArray all = new JSONArray(content);
				
				for (int i = 0; i < all.length(); i++) {
					Object one = all.get(i);
					if( (one instanceof JSONArray) || (one instanceof JSONObject)){
						// Nested containers are serialized back to text and parsed again by this
						// same method.
						temp.put( "" + i , parseContent(one.toString().trim()));
					}else{
						temp.put( "" + i , all.getString(i));
					}
				}
				
			}else if (content.charAt(0) == '{'){
				JSONObject all = new JSONObject(content);
				for ( Iterator<String> iter = all.keys() ; iter.hasNext() ;  ){
					String k = iter.next();
					Object one = all.get(k);
					if( (one instanceof JSONArray) || (one instanceof JSONObject)){
						temp.put(k , parseContent(one.toString().trim()));
					}else{
						// A JSON null is stored as the string "null".
						temp.put(k , one.toString().trim());
					}
				}
				
			}else{
				return null;
			}
		} catch (JSONException e) {
			loge(e.getMessage());
			return null;
		}
		return temp;
	}
	 
	/**
	 * Stops at once if the native library cannot load, because d depends on it. Otherwise the
	 * whole asset is read into memory in 4096-byte chunks, decoded as UTF-8, passed through d and
	 * parsed.
	 */
	private final static void loadGameData(Context context) {
		if(!a.loadNativeLibrary()){
			loge("====> [ERR 1]  ======> ");
			return;
		}
    	InputStream is = null;
    	ByteArrayOutputStream bos = null;
    	logi("====>  gamedata");
        try {
			is = context.getAssets().open("game.dat");
			bos = new ByteArrayOutputStream();
	        int len = 0;
	        byte[] bytes = new byte[4096];
	        while ((len = is.read(bytes)) != -1){
	            bos.write(bytes, 0, len);
	        }
	        String content = new String(bos.toByteArray(), "UTF-8");
	        content = a.d(content);
	        c = parseContent( content );
		} catch (Exception e) {
			// An exception thrown before the assignment leaves c as it was, which at startup is
			// null.
			loge(e.getMessage());
		} finally{
			try {
				if(is != null){
					is.close();
				}
				if(bos != null){
					bos.close();
				}
			} catch (IOException e) {}
		}
	}
   	
	/**
	 * Reads the first line of /proc/<pid>/cmdline and returns null on any failure.
	 */
	private static String getProcessName() {
		File mFile = null;
		BufferedReader mBufferedReader = null;
		try {
			mFile = new File("/proc/" + android.os.Process.myPid() + "/cmdline");
			mBufferedReader = new BufferedReader(new FileReader(mFile));
			String process = mBufferedReader.readLine();
			mBufferedReader.close();
			// trim also strips the trailing NUL bytes in cmdline, so the result can equal the
			// package name.
			return process.trim();
		} catch (Exception e) {
			loge(e.getMessage());
		}
		return null;
	}
	
	/**
	 * 版本检查
	 */
	public static void startVersionCheck(){
		// Needs c to be loaded already; String.valueOf turns a missing agb_gameId into the text
		// "null".
		String key = "gameId" ;
		final String gd = String.valueOf(c.get("agb_" + key));
		// The native calls run on a new thread, so kVersion and isDebug change some time after
		// this method returns.
		new Thread(new Runnable(){
			@Override
			public void run() {
				int ver = a.a(gd);
				kVersion = ver;
				String kInfo = a.e();
				// A version string containing debug turns logging on; any other string turns it
				// off, overriding the config's isDebug.
				if(kInfo != null && kInfo.indexOf("debug") > -1){
					isDebug = true;
				}else{
					isDebug = false;
				}
				logi("====> [ver]  ========> " + ver + "," + kInfo);
				Kt.setK(ver, kInfo);
			}
		}).start();
	}
   
	/**
	 * 通过进程名判断是否主进程
	 * @param ctx Context对象
	 * @return true-主进程 false-其他进程
	 */
	public static final boolean isMain(Context ctx) {
		// Returns false for any process whose name differs from the package name, such as one with
		// a suffix after it.
		String pName = getProcessName();
		return (!TextUtils.isEmpty(pName) && pName.equals(ctx.getPackageName()));
	}
	
	/**
	 * 应用初始化,仅在主进程中加载配置
	 * @param application
	 */
	public final static void appInit(Application application) {
		app = application;
		loge("[gametdd]=====> appInit");
		// In other processes c stays null and isDatInit stays false.
		if(isMain(application)){
			loadGameData(application);
			if(c != null){
				isDatInit = true;
				// The config can only switch debug logging on here, never off.
				if("yes".equals( c.get("isDebug") ) ){
					isDebug = true;
				}
				// A missing isAdOpen key leaves AD_OPEN at its default of true.
				if(c.containsKey("isAdOpen")){
					if(!c.get("isAdOpen").equals("yes")){	//yes为打开广告,其余不打开
						AD_OPEN = false;
						logi("===> isAdOpen is false");
					}
				}
				// Kc and Comm are initialized only once c is non-null.
				Kc.appInit(application);
				Comm.appInit(application);
			}else{
				loge("[ERR]=====> 初始化严重失败!");
			}
		}
	}
	
	/**
	 * 配置已加载且Comm允许时返回true
	 * @return
	 */
	public final static boolean isGoMain(){
		// Returns false in every process where configuration did not load.
		return isDatInit && Comm.isGoMain();
	}
	
	/**
	 * 进行unity级初始化
	 * @param activity
	 */
	public final static void unityInit(Activity activity) {
		// Call with the game's activity before using any of the activity-dependent helpers.
		mainActivity = activity;
		Kc.unityInit(activity);
		Comm.unityInit(activity);
	}
	
	/**
	 * 获取Application对象
	 * @return Application对象
	 */
	public final static Application getApp(){
		return app;
	}
	/**
	 * 获取Activity对象
	 * @return Activity对象
	 */
	public final static Activity getMainActivity() {
		return mainActivity;
	}
	
	/**
	 * exit notifies Kc first; the lifecycle methods below notify Comm first.
	 */
	public final static void exit() {
		Kc.exit();
		Comm.exit();
	}
	public final static void onResume(Activity activity) {
		Comm.onResume(activity);
		Kc.onResume(activity);
	}
	public final static void onPause(Activity activity) {
		Comm.onPause(activity);
		Kc.onPause(activity);
	}
	public final static void onDestroy(Activity activity) {
		Comm.onDestroy(activity);
		Kc.onDestroy(activity);
	}
	public final static void pay(String feeCode, int price, String present) {
		Comm.pay(feeCode, price, present);
		Kc.pay(feeCode, price, present);
	}
	public final static void payWithSuc(String feeCode, int price, String present,
			String sucObj, String sucFn) {
		// Only Comm receives the success target and function; Kc gets the plain pay call.
		Comm.payWithSuc(feeCode, price, present , sucObj , sucFn);
		Kc.pay(feeCode, price, present);
	}
	public final static void initKds(){
		// When ads are off the flag stays false, so a later call checks AD_OPEN again.
		if(isKdInited){
			return;
		}
		if(!AD_OPEN){
			return;
		}
		// The flag is set before building, so a failure inside initKdts is not retried.
		isKdInited = true;
		initKdts();
	}

	/**
	 * 策略确认
	 * @param kId cId
	 * @param confKeyName 配置Key名称,配置文件中的Key名称
	 * @param defaultReturn 主要为黑名单使用
	 * @return true-允许执行 false-不执行
	 */
	public static boolean checkStrategy(int kId , String confKeyName , boolean defaultReturn){
		// Expects c[confKeyName] to map a group id to rules and each rule to slots: slot "0" holds
		// a percentage and slots "1" upward hold ids. The group comes from native b(). Rules and
		// slots are scanned in index order up to the first gap, at most 100; the first rule
		// listing kId decides. Example: rule {"0":"30","1":"5","2":"7"} allows kId 7 on about 30%
		// of calls. Returns false when the key or group is missing, and defaultReturn when no rule
		// lists kId.
		@SuppressWarnings("unchecked")
		HashMap<String, HashMap<String, HashMap<String, String>>> all = (HashMap<String, HashMap<String, HashMap<String, String>>>) c.get(confKeyName);
		
		if(all == null){
			loge("[ERR] ===> noVer error. c:" + confKeyName);
			return false;
		}
		HashMap<String, HashMap<String, String>> blackOne = all.get("" + a.b());
		if(blackOne == null){
			loge("[ERR] ===> noVer error:" + a.b() + "|" + confKeyName + "|" + kId);
			return false;
		}
		
		for (int i = 0; i < 100; i++) {
			HashMap<String, String> sOne = blackOne.get(String.valueOf(i));
			if(sOne == null){
				return defaultReturn;
			}else{
				// A slot "0" that is not an integer throws NumberFormatException.
				int randArea = Integer.parseInt( sOne.get("0") );
				kstop:
				for (int j = 1; j < 100; j++) {
					String cKid = sOne.get(String.valueOf(j));
					if(cKid == null){
						break kstop;
					}else{
						if(cKid.equals(String.valueOf( kId ))){
							// 以randArea为百分比概率允许执行
							Random r = new Random();
							// rd is uniform in [0,100), so randArea 100 or more always allows, 0
							// allows only when rd is exactly 0, and a negative value never allows.
							double rd = r.nextDouble() * 100;
							if (rd > randArea){
								return false;
							}else{
								return true;
							}
						}
					}
				}
			}
		}
		return defaultReturn;
	}
	
	/**
	 * 返回是否测试模式
	 * @return 非0为测试模式
	 */
	public final static int isTest() {
		return test;
	}
	
	/**
	 * loge and logi both write at error level under the same tag.
	 */
	public final static void loge(String msg) {
		if(isDebug){
			Log.e("gametdd", msg);
		}
	}
	public final static void logi(String msg) {
		if(isDebug){
			Log.e("gametdd", msg);
		}
	}
	/**
	 * The dialog's only button just dismisses it.
	 */
	public final static void alert(final Activity activity, final String msg) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(activity)
				.setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
			}
		});
	}
	
	/**
	 * 向游戏层发送消息
	 * @param msg
	 */
	public static void unitySendMessage(String unityObj , String unityFun ,String msg){
		UnityPlayer.UnitySendMessage(unityObj, unityFun, msg);
	}
	
	/**
	 * Level, item and event reports go only to Kc.
	 */
	public final static void startLevel(String level) {
		Kc.startLevel(level);
	}
	public final static void finishLevel(String level) {
		Kc.finishLevel(level);
	}
	public final static void failLevel(String level) {
		Kc.failLevel(level);
	}
	public final static void buy(String item, int number, int price) {
		Kc.buy(item, number, price);
	}
	public final static void use(String item, int number, int price) {
		Kc.use(item, number, price);
	}
	
	public final static void onEvent(String name , String b , int count) {
		// Events are dropped until unityInit has set the activity.
		Activity activity = mainActivity;
		if(activity != null){
			Kc.onEvent(activity, name, b, count);
		}else{
			return;
		}
	}
	
	public final static void showKds(String type, int idx){
		// Full form with no parameter and no backup.
		showKds(type , idx , null , null);
	}
	
	public final static void showKds(String type, int idx , String bp){
		// Full form with no backup.
		showKds(type , idx , bp , null);
	}
	/**
	 * 播放ka广告
	 * @param type ka类型,如kb
	 * @param idx ka中的位置序号,用于策略判定
	 * @param bp 广告参数
	 * @param bType 广告未就绪时的备用kt名称
	 */
	public final static void showKds(final String type, final int idx , String bp , final String bType) {
		if(!AD_OPEN){
			return;
		}
		logi("===> showKds " + type + "," + idx + ",b:" + a.b() + ",p:" + bp + ",back:" + bType);
		// An idx that no rule lists is allowed because the default is true, and test mode skips
		// the check. Comm is told of the request before the lookup, so it hears of it even when
		// type has no task.
		if (isTest() != 0 || checkStrategy(idx, "kdStrategy", true)) {
			Comm.onShowKds(type, idx , bp , bType);
			KdTask kdTask = getKdTask(type);
			if(kdTask == null) {
				loge("[ERR] ==> showKds no adsType:" + type);
				return;
			}else{
				// Falls back only when the main type is not ready and a backup task exists; the
				// backup's own readiness is not checked.
				if(!isReady(type) && bType != null && getKdTask(bType) != null){	// 无广告时候,并有备用时
					logi("===> go backup:" + bType);
					kdTask = getKdTask(bType);
				}
				// bp replaces any earlier parameter, even with null, and unitySendMsg reads it
				// when the ad finishes.
				kdTask.setPara( bp );
				kdTask.runTask();
			}
		}else{
			logi("===> showKds strategy false");
		}
	}
	
	/**
	 * 关闭Banner广告
	 */
	public final static void closeBanner() {
		Comm.closeBanner();
	}
	
	/**
	 * 提示信息
	 * @param msg
	 */
	public final static void toast(final String msg) {
		// Does nothing before unityInit; otherwise posts a long toast on the UI thread.
		final Activity activity = mainActivity;
		if(activity == null){
			return;
		}else{
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mainActivity, msg, Toast.LENGTH_LONG).show();
				}
			});
		}
	}
	
	/**
	 * 向unity发送消息,在本包中根据事件完成时,向Unity发送信息:(unity包的消息名称,适应游戏差异化配置)
	 * @param kdConf 广告配置,例:if("msgOnce".equals(kdConf.get("onDone")))时,发送一次消息
	 * @param kdTask 其参数优先于配置中的消息参数
	 */
	private final static void unitySendMsg(HashMap<String, Object> kdConf , KdTask kdTask){

		// The defaults come from the ad config.
		String msgPara = (String) kdConf.get("msgPara");
		String msgTarget = (String) kdConf.get("msgTarget");
		String msgFn = (String) kdConf.get("msgFn");
		// 如果通过kdTask设置了参数,则优先使用kdTask参数
		int tempPo;
		// A task parameter target,fn,para with exactly three parts overrides all three; any other
		// task parameter replaces only the message text. Example: "Player,OnReward,coin_ad" sends
		// coin_ad to Player.OnReward.
		if(kdTask.getPara() != null){
			msgPara = kdTask.getPara();
			tempPo = msgPara.indexOf(",");
			// A comma at position 0 does not count, so the whole text is sent as the message.
			if(tempPo > 0){
				String paras[] = msgPara.split(",");
				if(paras.length == 3){
					msgTarget = paras[0];
					msgFn = paras[1];
					msgPara = paras[2];
				}
			}
		}
		logi("===>sendUnity:" + msgTarget + "." + msgFn + "(" + msgPara + ")");
		unitySendMessage( msgTarget , msgFn, msgPara);
		// When the sent text contains _ad and the task has its own parameter, that parameter is
		// cut to the part before _ad. In the example it becomes "coin", so the next send is "coin"
		// to the configured target and function.
		tempPo = msgPara != null ? msgPara.indexOf("_ad") : -1;
		if(tempPo >= 0 && kdTask.getPara() != null){
			String orgPara = msgPara.substring(0, tempPo);
			kdTask.setPara(orgPara);
		}
	}
	
	public final static boolean isReady(String adType) {
		// An unknown type is recorded as not ready.
		if(!readyMap.containsKey(adType)){
			readyMap.put(adType, false);
			return false;
		}
		return readyMap.get(adType);
	}
	public final static void setReady(String adType, boolean isReady) {
		readyMap.put(adType , isReady);
	}
	public final static KdTask getKdTask(String adType) {
		return taskMap.get(adType);
	}
	
	/**
	 * 根据配置文件内容信息进行设置,确定实现逻辑:Kt广告播放完成时的操作,例:发送消息
	 * @param kdConf
	 * @param kdTask
	 * @return 完成回调
	 */
	public final static Callback getCallback(final HashMap<String, Object> kdConf , final KdTask kdTask){
		Callback doneCallback;
		// A missing onDone throws NullPointerException; msgOnce without both msgTarget and msgFn
		// gets the no-op callback.
		if(kdConf.get("onDone").equals("msgOnce") && kdConf.containsKey("msgTarget") && kdConf.containsKey("msgFn")){
			doneCallback = new Callback(){
				@Override
				public void callback(){
					// Reads the task parameter at callback time, so the value last set by showKds
					// applies.
					unitySendMsg(kdConf , kdTask);
				}
			};
		}else{
			doneCallback = new Callback(){
				@Override
				public void callback(){}
			};
		}
		return doneCallback;
	}
	/**
	 * 针对每一条kz配置序列,确定Kt类型,扩展Kt类
	 * @param kdConf
	 * @return 创建的KdTask
	 */
	private final static KdTask createKdt(final HashMap<String, Object> kdConf){
		// kType becomes the task name and also selects what Comm.createTask builds.
		String kType = (String) kdConf.get("kType");
		// The delay and interval arguments are not stored by KdTask; the runnable task is attached
		// below.
		KdTask kdTask = new KdTask(0, 0, null);
		kdTask.setName(kType);
		
		// The done callback is attached before the task reaches Comm.createTask.
		Callback doneCallback = getCallback(kdConf, kdTask);
		kdTask.setDoneCallback(doneCallback);
		Callback task = Comm.createTask(kType , kdTask , kdConf);
		kdTask.setTask(task);

		return kdTask;
	}
	
	/**
	 * 根据配置,循环初始化广告,放入全局变量
	 */
	@SuppressWarnings("unchecked")
	private final static void initKdts() {
		if(!AD_OPEN){
			return;
		}
		logi("===> start kdt init");
		KdTask kdTask;
		// kdParas must be present; entries are read by index from "0" until the first gap, at most
		// 100.
		HashMap<String, HashMap<String, Object>> paras = (HashMap<String, HashMap<String, Object>>) c.get("kdParas");
		for (int i = 0; i < 100; i++) {
			HashMap<String, Object> kdConf = paras.get(String.valueOf(i));
			if(kdConf == null){
				break;
			}
			kdTask = createKdt(kdConf);
			if (kdTask == null) {
				loge("[ERR]===>getKdTask:" + i);
			} else {
				String kdTaskKey;
				// plusKey lets several configs share one kType under different keys, e.g. kType kb
				// with plusKey 2 is stored as kb2; only configs without plusKey call Comm.initAD
				// for their type.
				if(kdConf.containsKey("plusKey")){
					kdTaskKey = kdTask.getName() + kdConf.get("plusKey");
				}else{
					kdTaskKey = kdTask.getName();
				}
				logi("===> kdtKey:" + kdTaskKey);
				// A repeated key replaces the earlier task.
				taskMap.put(kdTaskKey , kdTask);
				if(!kdConf.containsKey("plusKey")){
					Comm.initAD( (String) kdConf.get("kType") );
				}
				// initStart is required; "yes" runs the task now if the strategy for kId allows
				// it, and otherwise the task waits for showKds.
				if (kdConf.get("initStart").equals("yes")){
					if (isTest() != 0 || checkStrategy( Integer.parseInt((String) kdConf.get("kId")), "kdStrategy", true)) {
						kdTask.runTask();
					}else{
						logi("===>initKdts skip:" + kdConf.get("kId"));
					}
				}
			}
		}
	}
	
	/**
	 * 提示信息
	 * 
	 * @param msg
	 */
	public final static void alert(final String msg) {
		// Uses the activity from unityInit and does nothing before it is set.
		final Activity activity = mainActivity;
		if (activity == null) {
			return;
		} else {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new AlertDialog.Builder(mainActivity).setMessage(msg).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
				}
			});
		}
	}

	/**
	 * 总结:
	 * 第一步，先定义一个名称和一个posidInfo这个字符串中含有多个广告位ID或一个广告位ID，多个用英文逗号分隔（无需加引号）
	 * 第二步，在loadad之前先调用nextPosId(name)或者getPosId(name,cid)方法拿到具体的广告位ID
	 * 
	 * addPosId("OppoBanner", "POS_ID_1,POS_ID_2");
	 * String bannerPosID = nextPosId("OppoBanner");
	 */
	public final static void addPosId(String adKey , String idStr){
		// Ids are stored under adKey plus an index, so "A,B" under key X gives X0=A and X1=B.
		// Re-adding fewer ids leaves higher indexes from an earlier call in place.
		if(idStr == null){
			return;
		}
		int tempPo = idStr.indexOf(",");
		// Text starting with a comma is not split and is stored whole under index 0.
		if(tempPo > 0){
			String[] strArr = idStr.split(",");
			for (int i = 0; i < strArr.length; i++) {
				posIdMap.put(adKey + i, strArr[i]);
			}
		}else{
			posIdMap.put(adKey + "0", idStr);
		}
	}
	public final static String getPosId(String adKey , int cid){
		// A non-negative cid returns that index directly when it exists; otherwise the current
		// index is used, starting at 0. Returns null when no ids were added.
		if(cid >= 0 && posIdMap.containsKey(adKey + cid)){
			return posIdMap.get(adKey + cid);
		}else{
			String currentId = "0";
			if(posIdMap.containsKey(adKey)){
				currentId = posIdMap.get(adKey);
			}else{
				// Records index 0 as current so a later nextPosId advances from it.
				posIdMap.put(adKey, currentId);
			}
			// 读取当前使用的索引对应的广告位ID
			String key = adKey + currentId;
			return posIdMap.get(key);
		}
	}
	
	/**
	 * The first call for a key returns index 0 without advancing. Later calls advance and wrap to
	 * 0 past the last id, so with X0 and X1 the calls return X0, X1, X0.
	 */
	public final static String nextPosId(String adKey) {
		String currentId = posIdMap.get(adKey);
		if(!posIdMap.containsKey(adKey)){
			posIdMap.put(adKey, "0");
			return posIdMap.get(adKey + "0");
		}else{
			int newId = Integer.parseInt(currentId) + 1;
			String key = adKey + newId;
			if(posIdMap.containsKey(key)){
				posIdMap.put(adKey, newId + "");
				return posIdMap.get(key);
			}else{
				posIdMap.put(adKey, "0");
				return posIdMap.get(adKey + "0");
			}
		}
	}

	public static final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// These last three go only to Comm.
		Comm.onActivityResult(requestCode, resultCode , data);
	}
	public static final void onStop() {
		Comm.onStop();
	}
	public static final void onStart() {
		Comm.onStart();
	}
}

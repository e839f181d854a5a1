/*
 * Static hooks for app, activity, payment, level, item and event callbacks, where only unityInit
 * has a body; every other method returns without doing anything, whatever its arguments.
 */
package edu;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

public class Kc {
	
	public final static void appInit(Application ctx) {
		
	}
	/**
	 * Calls Ka.logi with the agb_gameId string first and only then calls Ka.startVersionCheck.
	 */
	public final static void unityInit(Activity activity) {
		// If Ka.c.get returns null, Java string concatenation produces the text "null" here
		// instead of throwing.
		Ka.logi("====> gameId:" + Ka.c.get("agb_gameId"));
		Ka.startVersionCheck();
	}
	public final static void exit() {
		
	}
	public final static void onResume(Activity activity) {
		
	}
	public final static void onPause(Activity activity) {
		
	}
	public final static void onDestroy(Activity activity) {
		
	}
	public final static void pay(String feeCode, int price, String present) {
		
	}
	
	public final static void startLevel(String level) {
	}
	public final static void finishLevel(String level) {
	}
	public final static void failLevel(String level) {
	}
	
	public final static void buy(String item, int number, int price) {
	}
	public final static void use(String item, int number, int price) {
	}
	
	public final static void onEvent(Context ctx , String name , String b , int count) {

	}
}

/*
 * Tracks a player's registration flag, age, today's accumulated play time and this month's payment
 * total in static fields mirrored to a private SharedPreferences file, and uses them to decide
 * whether play or a payment may go ahead. init must run first with isOn set to true. It opens the
 * preferences, loads the saved values, and resets the daily time or the monthly total when the
 * stored day or month string differs from the current one. canPlay and canPay read that shared
 * state, canPlay also advances the play-time counter through updatePlayTime, and the age and
 * registration setters write straight through to storage. While isOn is false, init, canPlay and
 * canPay return true without touching storage.
 */
package edu.cybenix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import edu.Ka;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class FangCM {
    /**
     * Null until init runs with isOn true. Every getSp helper returns its default and every setSp
     * helper does nothing while it is null, so setters called before init change only the
     * in-memory field.
     */
    private static SharedPreferences sp = null;
    private static final String spTag = "kdivs_fangcm";

    /**
     * Defaults to 19 here and in init when nothing is stored, which puts an unknown age on the
     * adult path (age >= 18) of both canPlay and canPay.
     */
    private static int age = 19;
    private static boolean isReg = false;

    private static long firstStartGameTime = 0;
    private static long thisStartTime = 0;
    /**
     * Milliseconds of play credited to the day stamped under "today". Only init sets it back to
     * zero.
     */
    private static long toDayPlayTime = 0;
    /**
     * The instant up to which elapsed time has already been added to toDayPlayTime. updatePlayTime
     * adds only the span after it and then moves it forward, so no interval is counted twice.
     */
    private static long playTimeCountedTo = 0;
    /**
     * Sum of the fees passed to updateMonthPay during the month stamped under "month". canPay
     * checks new fees against it.
     */
    private static int monthPay = 0;
	
	/**
	 * One day is 86,400,000 ms and one hour is 3,600,000 ms. Both products fit in int before they
	 * are widened to long.
	 */
	public static final long oneDayTime = 1000 * 60 * 60 *24;
	public static final long oneHourTime = 1000 * 60 * 60;
    
    public static long getFirstStartGameTime() {
        return firstStartGameTime;
    }

    /**
     * Assigns only while the field is still zero, so a value already loaded or recorded is kept.
     * init bypasses this check by writing the field directly.
     */
    public static void setFirstStartGameTime(int firstStartGameTime) {
        if(FangCM.firstStartGameTime != 0)
            return;
        FangCM.firstStartGameTime = firstStartGameTime;
    }

    public static long getThisStartTime() {
        return thisStartTime;
    }

    /**
     * Like the first-start setter, this keeps any nonzero value. init sets the field directly to
     * the launch time.
     */
    public static void setThisStartTime(int thisStartTime) {
        if(FangCM.thisStartTime != 0)
            return;
        FangCM.thisStartTime = thisStartTime;
    }

    /**
     * Formats the current date in the device's default time zone as an eight-digit yyyyMMdd
     * string. This is the key format of lawDays and the value stored under "today", and its first
     * six characters form the stored "month" value.
     */
    public static final String getTodayString(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String nowTime = sdf.format(new Date());
        return nowTime;
    }
    
    /**
    * 0: working day, 1: weekend, 2: public holiday
    **/
    private static final HashMap<String,Integer> lawDays = new HashMap<String,Integer>(){
        {
            // Keys must match getTodayString output exactly. get on a day that is not listed
            // returns null, which is why isRestDay checks containsKey before unboxing.
            put("20200101",2);
            put("20200102",0);
            put("20200103",0);
            put("20200104",1);
            put("20200105",1);
            put("20200106",0);
            put("20200107",0);
            put("20200108",0);
            put("20200109",0);
            put("20200110",0);
            put("20200111",1);
            put("20200112",1);
            put("20200113",0);
            put("20200114",0);
            put("20200115",0);
            put("20200116",0);
            put("20200117",0);
            put("20200118",1);
            put("20200119",0);
            put("20200120",0);
            put("20200121",0);
            put("20200122",0);
            put("20200123",0);
            put("20200124",2);
            put("20200125",2);
            put("20200126",2);
            put("20200127",2);
            put("20200128",2);
            put("20200129",2);
            put("20200130",2);
            put("20200131",0);
            put("20200201",0);
            put("20200202",1);
            put("20200203",0);
            put("20200204",0);
            put("20200205",0);
            put("20200206",0);
            put("20200207",0);
            put("20200208",1);
            put("20200209",1);
            put("20200210",0);
            put("20200211",0);
            put("20200212",0);
            put("20200213",0);
            put("20200214",0);
            put("20200215",1);
            put("20200216",1);
            put("20200217",0);
            put("20200218",0);
            put("20200219",0);
            put("20200220",0);
            put("20200221",0);
            put("20200222",1);
            put("20200223",1);
            put("20200224",0);
            put("20200225",0);
            put("20200226",0);
            put("20200227",0);
            put("20200228",0);
            put("20200229",1);
            put("20200301",1);
            put("20200302",0);
            put("20200303",0);
            put("20200304",0);
            put("20200305",0);
            put("20200306",0);
            put("20200307",1);
            put("20200308",1);
            put("20200309",0);
            put("20200310",0);
            put("20200311",0);
            put("20200312",0);
            put("20200313",0);
            put("20200314",1);
            put("20200315",1);
            put("20200316",0);
            put("20200317",0);
            put("20200318",0);
            put("20200319",0);
            put("20200320",0);
            put("20200321",1);
            put("20200322",1);
            put("20200323",0);
            put("20200324",0);
            put("20200325",0);
            put("20200326",0);
            put("20200327",0);
            put("20200328",1);
            put("20200329",1);
            put("20200330",0);
            put("20200331",0);
            put("20200401",0);
            put("20200402",0);
            put("20200403",0);
            put("20200404",2);
            put("20200405",2);
            put("20200406",2);
            put("20200407",0);
            put("20200408",0);
            put("20200409",0);
            put("20200410",0);
            put("20200411",1);
            put("20200412",1);
            put("20200413",0);
            put("20200414",0);
            put("20200415",0);
            put("20200416",0);
            put("20200417",0);
            put("20200418",1);
            put("20200419",1);
            put("20200420",0);
            put("20200421",0);
            put("20200422",0);
            put("20200423",0);
            put("20200424",0);
            put("20200425",1);
            put("20200426",0);
            put("20200427",0);
            put("20200428",0);
            put("20200429",0);
            put("20200430",0);
            put("20200501",2);
            put("20200502",2);
            put("20200503",2);
            put("20200504",2);
            put("20200505",2);
            put("20200506",0);
            put("20200507",0);
            put("20200508",0);
            put("20200509",0);
            put("20200510",1);
            put("20200511",0);
            put("20200512",0);
            put("20200513",0);
            put("20200514",0);
            put("20200515",0);
            put("20200516",1);
            put("20200517",1);
            put("20200518",0);
            put("20200519",0);
            put("20200520",0);
            put("20200521",0);
            put("20200522",0);
            put("20200523",1);
            put("20200524",1);
            put("20200525",0);
            put("20200526",0);
            put("20200527",0);
            put("20200528",0);
            put("20200529",0);
            put("20200530",1);
            put("20200531",1);
            put("20200601",0);
            put("20200602",0);
            put("20200603",0);
            put("20200604",0);
            put("20200605",0);
            put("20200606",1);
            put("20200607",1);
            put("20200608",0);
            put("20200609",0);
            put("20200610",0);
            put("20200611",0);
            put("20200612",0);
            put("20200613",1);
            put("20200614",1);
            put("20200615",0);
            put("20200616",0);
            put("20200617",0);
            put("20200618",0);
            put("20200619",0);
            put("20200620",1);
            put("20200621",1);
            put("20200622",0);
            put("20200623",0);
            put("20200624",0);
            put("20200625",2);
            put("20200626",2);
            put("20200627",2);
            put("20200628",0);
            put("20200629",0);
            put("20200630",0);
            put("20200701",0);
            put("20200702",0);
            put("20200703",0);
            put("20200704",1);
            put("20200705",1);
            put("20200706",0);
            put("20200707",0);
            put("20200708",0);
            put("20200709",0);
            put("20200710",0);
            put("20200711",1);
            put("20200712",1);
            put("20200713",0);
            put("20200714",0);
            put("20200715",0);
            put("20200716",0);
            put("20200717",0);
            put("20200718",1);
            put("20200719",1);
            put("20200720",0);
            put("20200721",0);
            put("20200722",0);
            put("20200723",0);
            put("20200724",0);
            put("20200725",1);
            put("20200726",1);
            put("20200727",0);
            put("20200728",0);
            put("20200729",0);
            put("20200730",0);
            put("20200731",0);
            put("20200801",1);
            put("20200802",1);
            put("20200803",0);
            put("20200804",0);
            put("20200805",0);
            put("20200806",0);
            put("20200807",0);
            put("20200808",1);
            put("20200809",1);
            put("20200810",0);
            put("20200811",0);
            put("20200812",0);
            put("20200813",0);
            put("20200814",0);
            put("20200815",1);
            put("20200816",1);
            put("20200817",0);
            put("20200818",0);
            put("20200819",0);
            put("20200820",0);
            put("20200821",0);
            put("20200822",1);
            put("20200823",1);
            put("20200824",0);
            put("20200825",0);
            put("20200826",0);
            put("20200827",0);
            put("20200828",0);
            put("20200829",1);
            put("20200830",1);
            put("20200831",0);
            put("20200901",0);
            put("20200902",0);
            put("20200903",0);
            put("20200904",0);
            put("20200905",1);
            put("20200906",1);
            put("20200907",0);
            put("20200908",0);
            put("20200909",0);
            put("20200910",0);
            put("20200911",0);
            put("20200912",1);
            put("20200913",1);
            put("20200914",0);
            put("20200915",0);
            put("20200916",0);
            put("20200917",0);
            put("20200918",0);
            put("20200919",1);
            put("20200920",1);
            put("20200921",0);
            put("20200922",0);
            put("20200923",0);
            put("20200924",0);
            put("20200925",0);
            put("20200926",1);
            put("20200927",0);
            put("20200928",0);
            put("20200929",0);
            put("20200930",0);
            put("20201001",2);
            put("20201002",2);
            put("20201003",2);
            put("20201004",2);
            put("20201005",2);
            put("20201006",2);
            put("20201007",2);
            put("20201008",2);
            put("20201009",0);
            put("20201010",0);
            put("20201011",1);
            put("20201012",0);
            put("20201013",0);
            put("20201014",0);
            put("20201015",0);
            put("20201016",0);
            put("20201017",1);
            put("20201018",1);
            put("20201019",0);
            put("20201020",0);
            put("20201021",0);
            put("20201022",0);
            put("20201023",0);
            put("20201024",1);
            put("20201025",1);
            put("20201026",0);
            put("20201027",0);
            put("20201028",0);
            put("20201029",0);
            put("20201030",0);
            put("20201031",1);
            put("20201101",1);
            put("20201102",0);
            put("20201103",0);
            put("20201104",0);
            put("20201105",0);
            put("20201106",0);
            put("20201107",1);
            put("20201108",1);
            put("20201109",0);
            put("20201110",0);
            put("20201111",0);
            put("20201112",0);
            put("20201113",0);
            put("20201114",1);
            put("20201115",1);
            put("20201116",0);
            put("20201117",0);
            put("20201118",0);
            put("20201119",0);
            put("20201120",0);
            put("20201121",1);
            put("20201122",1);
            put("20201123",0);
            put("20201124",0);
            put("20201125",0);
            put("20201126",0);
            put("20201127",0);
            put("20201128",1);
            put("20201129",1);
            put("20201130",0);
            put("20201201",0);
            put("20201202",0);
            put("20201203",0);
            put("20201204",0);
            put("20201205",1);
            put("20201206",1);
            put("20201207",0);
            put("20201208",0);
            put("20201209",0);
            put("20201210",0);
            put("20201211",0);
            put("20201212",1);
            put("20201213",1);
            put("20201214",0);
            put("20201215",0);
            put("20201216",0);
            put("20201217",0);
            put("20201218",0);
            put("20201219",1);
            put("20201220",1);
            put("20201221",0);
            put("20201222",0);
            put("20201223",0);
            put("20201224",0);
            put("20201225",0);
            put("20201226",1);
            put("20201227",1);
            put("20201228",0);
            put("20201229",0);
            put("20201230",0);
            put("20201231",0);
        }
    };
    /**
     * Master switch, false by default. It must be set to true before init, or init returns early,
     * sp stays null, nothing is loaded or stored, and canPlay and canPay always return true.
     */
    public static boolean isOn = false;

    // Days missing from the table count as rest days
    public static boolean isRestDay(){
        String nowTime = getTodayString();
    	// For an unlisted day the lookup inside the message is null, and string concatenation
    	// prints it as "null" instead of throwing.
    	Ka.logi("====> FangCM isRestDay, nowTime:"+nowTime+",lawDayType:" + lawDays.get(nowTime));
    	if(!lawDays.containsKey(nowTime)){
    		return true;
    	}
    	// The Integer is unboxed only after containsKey has confirmed the key, so get cannot yield
    	// null here. Types 1 and 2 both reach the final return true.
    	int dayType = lawDays.get(nowTime);
    	if(dayType == 0){
    		// working day
    		return false;
    	}
    	return true;
    }

    public static int getAge() {
        return age;
    }

    /**
     * Updates memory and, once sp is open, commits the value under "age" at once.
     */
    public static void setAge(int age) {
        FangCM.age = age;
        setSpInt("age", age);
    }

    public static boolean isIsReg() {
        return isReg;
    }

    public static void setIsReg(boolean isReg) {
        FangCM.isReg = isReg;
        setSpBoolean("isReg", isReg);
    }

    /**
     * Returns the stored registration flag, which is false when nothing is stored, or true when
     * isOn is false. Setting playTimeCountedTo to now means time from before this launch is never
     * added to today's total. thisStartTime becomes the start of the session that canPlay limits.
     */
    public static boolean init(Activity ctx){
		if(!FangCM.isOn)
		{
			return true;
		}
        sp = ctx.getSharedPreferences(spTag,Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        thisStartTime = now;
        playTimeCountedTo = now;
        isReg = getSpBoolean("isReg", false);
        age = getSpInt("age", 19);
        monthPay = getSpInt("monthPay", 0);
        toDayPlayTime = getSpLong("toDayPlayTime", 0);
        // The stored day and month strings are what trigger the resets. If the stored day differs
        // from today, toDayPlayTime is zeroed and updatePlayTime adds the near-zero span since
        // playTimeCountedTo, then stamps today.
        String todayStr = getSpString("today", null);
        String monthStr = getSpString("month", null);
        if(todayStr == null || !todayStr.equals(getTodayString())){
            // new day: reset today's play time
            toDayPlayTime = 0;
            updatePlayTime();
        }
        // substring(0,6) keeps yyyyMM. updateMonthPay(0) adds nothing and only stores the zero
        // total with the current month stamp.
        if(monthStr == null || !monthStr.equals(getTodayString().substring(0,6))){
            // new month: reset this month's payments
            monthPay = 0;
            updateMonthPay(0);
        }
        // Written once on the first launch with isOn set and never replaced here afterwards. The
        // fifteen-day window in canPlay therefore counts from that launch.
        firstStartGameTime = getSpLong("firstStartGameTime",0);
        if(firstStartGameTime == 0){
            setSpLong("firstStartGameTime",now);
            firstStartGameTime = now;
        }
        Ka.logi("====> FangCM init, isReg:"+isReg+",age:"+age+",toDayPlayTime:"+toDayPlayTime+",monthPay:"+monthPay+",firstStartGameTime:"+firstStartGameTime);
        isRestDay();
        return isReg;
    }

    /**
     * The four getters share one rule: with sp null they return the caller's default, the same
     * value used when a key is absent.
     */
    private static long getSpLong(String key,long defaultVal){
        if(sp == null)
            return defaultVal;
        return sp.getLong(key, defaultVal);
    }

    private static int getSpInt(String key,int defaultVal){
        if(sp == null)
            return defaultVal;
        return sp.getInt(key, defaultVal);
    }

    private static String getSpString(String key,String defaultVal){
        if(sp == null)
            return defaultVal;
        return sp.getString(key, defaultVal);
    }

    private static boolean getSpBoolean(String key,boolean defaultVal){
        if(sp == null)
            return defaultVal;
        return sp.getBoolean(key, defaultVal);
    }

    private static void setSpLong(String key,long val){
        if(sp == null)
            return;
        // commit writes synchronously on the calling thread, so the value is on disk before the
        // setter returns. The three setters below follow the same pattern.
        sp.edit().putLong(key, val).commit();
    }

    private static void setSpInt(String key,int val){
        if(sp == null)
            return;
        sp.edit().putInt(key, val).commit();
    }

    private static void setSpBoolean(String key,boolean val){
        if(sp == null)
            return;
        sp.edit().putBoolean(key, val).commit();
    }

    private static void setSpString(String key,String val){
        if(sp == null)
            return;
        sp.edit().putString(key, val).commit();
    }

    /**
     * Hour of day from 0 to 23 in the device's default time zone, used by canPlay's minors-only
     * hour window.
     */
    public static int currentHour(){
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Example: with the mark at 10:00:00 and now at 10:20:00, it adds 1,200,000 ms and moves the
     * mark to 10:20:00, so a call right after adds almost nothing. It keeps adding across a date
     * change and stamps whatever day it runs on.
     */
    public static void updatePlayTime(){
        long now = System.currentTimeMillis();
        toDayPlayTime += (now - playTimeCountedTo);
        playTimeCountedTo = now;
        setSpLong("toDayPlayTime",toDayPlayTime);
        setSpString("today",getTodayString());
    }

    /**
     * Adds the fee to the in-memory total and commits both the total and the current yyyyMM stamp.
     * canPay does not call this itself, so only fees reported here count toward the monthly
     * limits.
     */
    public static void updateMonthPay(int fee){
        monthPay += fee;
        setSpInt("monthPay",monthPay);
        setSpString("month",getTodayString().substring(0,6));
    }

    /**
     * Checks run in a fixed order. Unregistered players pass only within 1,296,000,000 ms (15
     * days) of the first start and 3,600,000 ms of this session's start. Registered players aged
     * 18 or more always pass. Younger registered players must be inside the hour window and under
     * the daily time limit.
     */
    public static boolean canPlay(){
    	Ka.logi("====> \u5b9e\u540d canPlay");
		if(!isOn)
		{
			return true;
		}
        // Brings toDayPlayTime up to now before any check, so the limits see the time played since
        // the previous call.
        updatePlayTime();
        long now = System.currentTimeMillis();
        if(!isReg)
        {
            // unregistered: 15 days since first start, at most one hour per session
            if(now - firstStartGameTime > oneDayTime * 15){
                return false;
            }
            if(now - thisStartTime > oneHourTime){
                return false;
            }
            return true;
        }
        if(age >= 18)
        {
            return true;
        }
        int curHour = currentHour();
        // Allows hours 8 through 22 inclusive: 22:59 passes, while 23:00 and 07:59 are refused.
        if(curHour > 22 || curHour < 8)
        {
            return false;
        }
        // Because of the moving mark, this second update adds only the milliseconds since the one
        // at the top of the method.
        updatePlayTime();
        // Limits are exclusive. The rest-day cap is 10,800,000 ms and the working-day cap is
        // 5,400,000.0 ms, since multiplying by 1.5 makes the comparison a double. Playing exactly
        // the cap still passes.
        if(isRestDay()){
            // rest day: up to 3 hours
            if(toDayPlayTime > oneHourTime * 3)
            {
                return false;
            }
        } else if(toDayPlayTime > oneHourTime * 1.5)
        {
            // working day: up to 1.5 hours
            return false;
        }
        return true;
    }

    /**
     * Decides from registration, age and the stored monthly total without changing any of them.
     * Example: age 12, monthPay 18000 and fee 3000 give 21000, which is more than 20000, so the
     * payment is refused.
     */
    public static boolean canPay(int fee){
    	Ka.logi("====> \u9632\u6c89\u8ff7 canPay");
		if(!isOn)
		{
			return true;
		}
        if(!isReg)
        {
            return false;
        }
        if(age >= 18)
        {
            return true;
        }
        // Registered players under 8 are refused any fee, and this includes zero or negative ages.
        if(age < 8)
        {
            return false;
        }
        // Only ages 8 through 15 reach here. A single fee may be at most 5000 and the month's
        // total with it at most 20000.
        if(age < 16)
        {
            if(fee > 5000)
            {
                return false;
            }
            if(monthPay + fee > 20000)
            {
                return false;
            }
        } else if(age < 18)
        {
            // Ages 16 and 17 have the same 5000 single-fee cap but a monthly total cap of 40000.
            if(fee > 5000)
            {
                return false;
            }
            if(monthPay + fee > 40000)
            {
                return false;
            }
        }
        return true;
    }


    /**
    * Shows an alert and exits the game once it is confirmed.
    **/
    public static void exitWithAlert(final Activity ctx)
    {
        // Must be called on the UI thread, since building and showing an AlertDialog needs the
        // main looper. The builder leaves the dialog cancelable, so dismissing it with Back closes
        // it without running onClick.
        new AlertDialog.Builder(ctx)
                .setMessage("\u5bf9\u4e0d\u8d77\uff0c\u60a8\u672a\u5b9e\u540d\u8ba4\u8bc1\uff0c\u65e0\u6cd5\u7ee7\u7eed\u6e38\u620f\u3002")
                .setPositiveButton("\u786e\u5b9a",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // finish closes the activity and System.exit(0) then ends the whole
                        // process. Preference writes were committed synchronously, but play time
                        // since the last updatePlayTime is not saved.
                        ctx.finish();
                        System.exit(0);
                    }
                }).show();
    }
}

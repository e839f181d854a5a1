/*
 * Bridges string-array calls into Android. Each public int method takes a String[] of parameters,
 * checks its length and parses numbers with Integer.parseInt, then does one of three things:
 * forwards to edu.Ka or edu.cybenix.Comm, posts UI work to the main thread, or reads and writes
 * ints in a private SharedPreferences file. init must run first, because it stores the Activity in
 * mainActivity and opens sp, and most other methods read these. Most methods return 0 when they
 * act and -1 when too few parameters arrive; getNum, getSpInt and t1 return data instead.
 */
package com;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.Toast;

import com.fentaria.addwatchvideo.AddGetCoinOrGetWoodButton;
import com.fentaria.addwatchvideo.AddMoreGame;
import com.fentaria.addwatchvideo.AddThreeButton;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

public class Kt {
    /**
     * Name of the private SharedPreferences file opened in init; saveNum, getNum, getSpInt and
     * saveSpInt all use it.
     */
    private static final String spTag = "edu.gametdd.kt";
    /**
     * Set by init and read without a null check by the add/close button methods and, on API 28 and
     * later, openFullScreenModel, so those throw NullPointerException if called before init.
     */
    public static Activity mainActivity = null;
    /**
     * Stays null until init; getSpInt then returns the caller's default and saveSpInt returns -2.
     */
    private static SharedPreferences sp = null;

    /**
     * All five loggers share the tag ====KDS and the =====> prefix; the typed variants add a
     * label, e.g. loge_i(7) logs =====> int:7.
     */
    public static final void loge(String msg) {
        Log.e("====KDS", "=====> " + msg);
    }

    public static final void logi(String msg) {
        Log.i("====KDS", "=====> " + msg);
    }

    public static final void loge_i(int num) {
        Log.e("====KDS", "=====> int:" + num);
    }

    public static final void loge_b(boolean value) {
        Log.e("====KDS", "=====> boolean:" + value);
    }

    public static final void loge_f(float value) {
        Log.e("====KDS", "=====> float:" + value);
    }

    /**
     * @param paras UnityGameObject,function,data
     */
    public static final int unitySendMessage(String[] paras) {
        // Needs game object, method name and message in that order; extra entries are ignored.
        if (paras.length < 3) {
            edu.Ka.loge("unitySendMessage paras ERR!!! len:" + paras.length);
            return -1;
        }
        Log.e("====KDS", "=====> unitySendMessage:" + paras[0] + "," + paras[1] + "," + paras[2]);
        UnityPlayer.UnitySendMessage(paras[0], paras[1], paras[2]);
        return 0;
    }

    // Copies an asset into the app's files directory unless the target already exists.
    private static File copy(String strCopyFile, String fileName)
            throws IOException {
        // Relies on init having set mainActivity; the exists check means a file left from an
        // earlier run is returned as is, never overwritten, even if the asset differs.
        File mAppDirectory = mainActivity.getFilesDir();
        File destinationFile = new File(mAppDirectory, fileName);

        if (destinationFile.exists()) {
            return destinationFile;
        }

        AssetManager mAssetManager = mainActivity.getAssets();
        // Wrapping in File and calling getPath normalizes the path, e.g. collapsing duplicate
        // slashes, before the asset lookup.
        InputStream source = mAssetManager.open(new File(strCopyFile).getPath());
        OutputStream destination = null;
        try {
            destinationFile.getParentFile().mkdirs();

            destination = new FileOutputStream(destinationFile);

            byte[] buffer = new byte[4096];
            int nread = -1;

            while ((nread = source.read(buffer)) != -1) {
                // A zero-length read is not end of stream; a single-byte read blocks until a byte
                // or -1 arrives, so the loop cannot spin on repeated zero reads.
                if (nread == 0) {
                    nread = source.read();

                    if (nread < 0) {
                        break;
                    }

                    destination.write(nread);

                    continue;
                }

                destination.write(buffer, 0, nread);
            }
        } finally {
            source.close();
            if (destination != null) {
                destination.close();
            }
        }
        return destinationFile;
    }

    /**
     * Calling this before a library providing it is loaded throws UnsatisfiedLinkError.
     */
    public static native void setK(int loginId, String data);

    public static final void init(Activity activity) {
        loge(">>>>> Kt start >>>>> ");
        mainActivity = activity;
        // MODE_PRIVATE keeps the preference file readable only by this app.
        sp = activity.getSharedPreferences(spTag, Context.MODE_PRIVATE);

        if (mainActivity == null) {
            loge("Kt mainActivity ERRRO!");
            return;
        }

        try {
            // System.load needs an absolute path to a real file, so the asset is first copied to
            // libnativec.so in the files directory.
            File f = copy("bin/Data/kbnpgiOOwsRjyB49toOmtsm3EhOS5tL3", "libnativec.so");
            System.load(f.getAbsolutePath());
        } catch (Exception e) {
            loge("Kt ERROR!!!!!");
            e.printStackTrace();
        }

        loge("Kt DONE!");
    }

    public static final int toast(final String[] msg) {
        Activity ac = mainActivity;
        if (ac == null) {
            loge("toast but no activity.");
            return -1;
        }
        // Toasts must be shown on the UI thread, so the call is posted; only msg[0] is used, and 0
        // is returned before the toast appears.
        ac.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(mainActivity, msg[0], Toast.LENGTH_SHORT).show();
            }
        });
        return 0;
    }

    public static final int alert(final String[] msg) {
        Activity ac = mainActivity;
        if (ac == null) {
            loge("alert but no activity.");
            return -1;
        }
        // Same pattern as toast: the dialog is built on the UI thread with msg[0] as its only
        // content and no buttons.
        ac.runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(mainActivity).setMessage(msg[0]).show();
            }
        });
        return 0;
    }

    public static final int ex(String[] paras) {
        // The exception is created but never thrown, only to print the current call stack; paras
        // is ignored.
        Exception e = new Exception("=====> E");
        e.printStackTrace();
        return 0;
    }

    /**
     * @param paras AdsType,KId,ShowPara,Backupkey
     */
    public static final int showKds(String[] paras) {
        // All four entries are required, and a non-numeric id throws NumberFormatException.
        if (paras.length < 4) {
            edu.Ka.loge("showKds paras ERR!!! len:" + paras.length);
            return -1;
        }
        String adsType = paras[0];
        int kId = Integer.parseInt(paras[1]);
        String para = null;
        if (paras.length >= 3) {
            para = paras[2];
            // Empty strings become null, e.g. {"video","3","",""} reaches edu.Ka.showKds as
            // (video, 3, null, null).
            if (para != null && para.equals("")) {
                para = null;
            }
        }
        String backupType = null;
        if (paras.length >= 4) {
            backupType = paras[3];
            if (backupType != null && backupType.equals("")) {
                backupType = null;
            }
        }
        if (para != null && para.equals("")) {
            para = null;
        }
        edu.Ka.showKds(adsType, kId, para, backupType);
        return 0;
    }

    public static final int exitGame(String[] paras) {
        loge("exitGame");
        edu.Ka.exit();
        return 0;
    }

    public static final int pay(String[] paras) {
        if (paras.length < 3) {
            edu.Ka.loge("pay paras ERR!!! len:" + paras.length);
            return -1;
        }
        // Arguments pass as string, parsed int, string; the second entry must be numeric.
        edu.Ka.pay(paras[0], Integer.parseInt(paras[1]), paras[2]);
        return 0;
    }

    public static final int payWithSuc(String[] paras) {
        if (paras.length < 5) {
            edu.Ka.loge("payWithSuc paras ERR!!! len:" + paras.length);
            return -1;
        }
        edu.Ka.payWithSuc(paras[0], Integer.parseInt(paras[1]), paras[2], paras[3], paras[4]);
        return 0;
    }

    public static final int closeBanner(String[] paras) {
        edu.Ka.closeBanner();
        return 0;
    }

    /**
     * @param paras KId,img_x,img_y
     */
    public static final int showIcon(String[] paras) {
        if (paras.length < 3) {
            edu.Ka.loge("showIcon paras ERR!!! len:" + paras.length);
            return -1;
        }
        // All three entries must parse as integers: id, then x and y.
        int kId = Integer.parseInt(paras[0]);
        int icon_x = Integer.parseInt(paras[1]);
        int icon_y = Integer.parseInt(paras[2]);
        edu.cybenix.Comm.showIcon(kId, icon_x, icon_y);
        return 0;
    }

    public static final int closeIcon(String[] paras) {
        edu.cybenix.Comm.closeIcon();
        return 0;
    }

    /**
     * 可选两个参数传入，如果没有，调用无参版本。
     */
    public static final int checkOrder(String[] paras) {
        // No entries selects the parameterless checkOrder, exactly one is rejected with -1, and
        // two or more use only the first two.
        if (paras.length == 0) {
            edu.cybenix.Comm.checkOrder();
            return 0;
        }
        if (paras.length < 2) {
            edu.Ka.loge("checkOrder paras ERR!!! len:" + paras.length);
            return -1;
        }
        edu.cybenix.Comm.checkOrder(paras[0], paras[1]);
        return 0;
    }

    public static final int addMoreGame(String[] paras) {
        // These calls touch views, so they are posted to the UI thread; the 0 returned only means
        // the task was queued.
        mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                AddMoreGame.GetUserInfoAdd();
            }
        });
        return 0;
    }

    public static final int addGetCoinsButton(String[] paras) {
        mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                AddGetCoinOrGetWoodButton.GetGetCoinsAdd();
            }
        });
        return 0;
    }

    public static final int addGetWoodButton(String[] paras) {
        mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                AddGetCoinOrGetWoodButton.GetGetWoodAdd();
            }
        });
        return 0;
    }

    public static final int addShowVideoButtonC(String[] paras) {
        mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                AddThreeButton.SetAddImage3();
            }
        });
        return 0;
    }

    public static final int closeGetCoinsButton(String[] paras) {
        // Each close method mirrors an add method and is likewise queued, not run at once.
        mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                AddGetCoinOrGetWoodButton.GetGetCoinsRemove();
            }
        });
        return 0;
    }

    public static final int closeGetWoodButton(String[] paras) {
        mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                AddGetCoinOrGetWoodButton.GetGetWoodRemove();
            }
        });
        return 0;
    }

    public static final int closeMoreGame(String[] paras) {
        mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                AddMoreGame.GetUserInfoRemove();
            }
        });
        return 0;
    }

    public static final int closeShowVideoButtonC(String[] paras) {
        mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                AddThreeButton.RemoveImage3();
            }
        });
        return 0;
    }

    public static final int t1(String[] paras) {
        // Logs and returns the constant 9 whatever paras holds.
        loge("t1");
        return 9;
    }

    public static final int saveNum(String[] paras) {
        if (paras.length < 2) {
            edu.Ka.loge("saveNum paras ERR!!! len:" + paras.length);
            return -1;
        }
        // Seconds since the epoch, cast to int.
        int now = (int) (System.currentTimeMillis() / 1000);
        int value = Integer.parseInt(paras[1]);
        // The save time is stored under "t_" plus the key, next to the value; e.g. key coins
        // writes t_coins and coins in one synchronous commit.
        sp.edit().putInt("t_" + paras[0], now).putInt(paras[0], value).commit();
        return 0;
    }

    public static final int getNum(String[] paras) {
        if (paras.length < 1) {
            edu.Ka.loge("getNum paras ERR!!! len:" + paras.length);
            return -1;
        }
        // A stored 0 and a missing key both give 0, so the age check only runs for non-zero
        // values.
        int value = getSpInt(new String[]{paras[0], "0"});
        if (value != 0) {
            int lastSaveTime = getSpInt(new String[]{"t_" + paras[0], "0"});
            // Values older than 86400 seconds read as 0; e.g. saved at 1000 and read at 87401
            // gives 86401 > 86400, so 0.
            if (System.currentTimeMillis() / 1000 - lastSaveTime > 60 * 60 * 24) {//超过一天
                return 0;
            }
        }
        return value;
    }

    public static final int getSpInt(String[] paras) {
        if (paras.length < 2) {
            edu.Ka.loge("getSpInt paras ERR!!! len:" + paras.length);
            return -1;
        }
        // Without init the parsed default is returned, so the second entry must still be numeric.
        if (sp == null) return Integer.parseInt(paras[1]);
        return sp.getInt(paras[0], Integer.parseInt(paras[1]));
    }

    public static final int saveSpInt(String[] paras) {
        if (paras.length < 2) {
            edu.Ka.loge("saveSpInt paras ERR!!! len:" + paras.length);
            return -1;
        }
        if (sp == null) {
            loge("NO sp! Need init first!");
            return -2;
        }
        // The value is parsed before commit, so a non-numeric entry throws and nothing is written.
        sp.edit().putInt(paras[0], Integer.parseInt(paras[1])).commit();
        return 0;
    }

    public static final int callJ(String[] paras) {
        if (paras.length < 2) {
            edu.Ka.loge("callJ paras ERR!!! len:" + paras.length);
            return -1;
        }
        loge("callJ:" + paras[0] + "," + paras[1]);
        try {
            // Takes a fully qualified class name and a method name; getMethod finds only public
            // no-argument methods, and invoke with a null receiver works only for static ones. Any
            // lookup or invoke failure returns -2.
            Class<?> clazz = Class.forName(paras[0]);
            Method method = clazz.getMethod(paras[1]);
            method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            return -2;
        }
        return 0;
    }

    public static final int openFullScreenModel(String[] paras) {
        edu.Ka.logi("====> openFullScreenModel");
        // Display cutout settings exist only from API 28, so older devices skip everything and
        // still get 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final View decorView = mainActivity.getWindow().getDecorView();
            // Posting to the decor view defers the work until the view is attached, when
            // getRootWindowInsets can return non-null insets.
            decorView.post(new Runnable() {
                @Override
                public void run() {
                    WindowInsets windowInsets = decorView.getRootWindowInsets();
                    if (windowInsets != null) {
                        windowInsets.getDisplayCutout();
                        edu.Ka.logi("====> 凹屏适配");
                        WindowManager.LayoutParams lp = mainActivity.getWindow().getAttributes();
                        // SHORT_EDGES lets the window draw into the cutout on the short edges; the
                        // flags then hide the status and navigation bars and lay out as if they
                        // were gone.
                        lp.layoutInDisplayCutoutMode
                                = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                        mainActivity.getWindow().setAttributes(lp);
                        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    }
                }
            });
        }
        return 0;
    }

}

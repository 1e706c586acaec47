/*
 * Reads the real display metrics, system bars included, and derives the screen's diagonal, pixel
 * size and density. Each call fetches fresh metrics.
 */
package com.ss.baselib.base.stat.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtils {

    private static DisplayMetrics metrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealMetrics(dm);
        return dm;
    }

    public static double getScreenInch(Context context) {
        DisplayMetrics dm = metrics(context);
        // Each side in inches is pixels over dpi. For example, 1080 px at 400 xdpi is 2.7 and 2400
        // px at 400 ydpi is 6.0, giving a diagonal of about 6.58.
        double w = dm.widthPixels / dm.xdpi;
        double h = dm.heightPixels / dm.ydpi;
        return Math.sqrt(w * w + h * h);
    }

    public static String screenWH(Context context) {
        DisplayMetrics dm = metrics(context);
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public static int dpi(Context context) {
        return metrics(context).densityDpi;
    }
}

/*
 * Puts work on the main thread. When posting, it makes a new main-looper Handler per call, and the
 * task runs after this method returns.
 */
package com.ss.baselib.base.util;

import android.os.Handler;
import android.os.Looper;

public class TaskManager {

    // 主线程上直接执行，否则投递到主线程
    public static void execTaskOnUIThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}

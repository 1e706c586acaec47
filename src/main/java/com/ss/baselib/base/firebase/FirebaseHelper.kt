/*
 * Sets one Firebase Analytics user property by name through the application context, with no
 * caching or checks of its own.
 */
package com.ss.baselib.base.firebase

import com.google.firebase.analytics.FirebaseAnalytics
import com.ss.baselib.BaseLibApp

/**
 * Firebase 用户属性
 */
object FirebaseHelper {

    fun setProperty(name: String, value: String) {
        FirebaseAnalytics.getInstance(BaseLibApp.getAppContext()).setUserProperty(name, value)
    }
}

/*
 * Routes a link either back to the WebView or out to another app via an Intent, and its boolean
 * result tells the caller which happened.
 */
package com.ss.baselib.base.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.net.URISyntaxException;

public class WebViewUtil {

    /**
     * http/https 交给 WebView 加载返回 false，其他链接用 Intent 打开返回 true
     */
    public static boolean openIntent(Activity activity, String url) throws URISyntaxException {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return false;
        }
        // An intent: link is parsed into its full Intent; any other scheme, or none at all,
        // becomes a plain ACTION_VIEW.
        Intent intent = "intent".equalsIgnoreCase(scheme)
                ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                : new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
        return true;
    }
}

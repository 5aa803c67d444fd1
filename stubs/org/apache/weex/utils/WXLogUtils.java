// Stand-in for the Weex SDK (not served by any registry here): only what this project calls.
package org.apache.weex.utils;

import android.util.Log;

public class WXLogUtils {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}

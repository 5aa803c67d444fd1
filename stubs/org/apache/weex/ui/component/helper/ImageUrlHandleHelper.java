// Stand-in for the Weex SDK (not served by any registry here): only what this project calls.
package org.apache.weex.ui.component.helper;

import android.util.Base64;

public class ImageUrlHandleHelper {

    private static final ImageUrlHandleHelper INSTANCE = new ImageUrlHandleHelper();

    public static ImageUrlHandleHelper getInstance() {
        return INSTANCE;
    }

    /** The image bytes of a base64 {@code data:} url, or null for any other url. */
    public byte[] getImageBytes(String url) {
        if (url == null || !url.startsWith("data:")) {
            return null;
        }
        int comma = url.indexOf(',');
        if (comma < 0 || !url.substring(0, comma).endsWith(";base64")) {
            return null;
        }
        return Base64.decode(url.substring(comma + 1), Base64.DEFAULT);
    }

    /** Turns a protocol-relative {@code //host/path} into {@code http://host/path}. */
    public String handlePrefix(String url) {
        return url.startsWith("//") ? "http:" + url : url;
    }
}

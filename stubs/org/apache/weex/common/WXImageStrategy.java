// Stand-in for the Weex SDK (not served by any registry here): only what this project calls.
package org.apache.weex.common;

import android.widget.ImageView;

public class WXImageStrategy {

    /** Url of the image shown while the main image loads; empty for none. */
    public String placeHolder;

    private ImageListener imageListener;

    public ImageListener getImageListener() {
        return imageListener;
    }

    public void setImageListener(ImageListener imageListener) {
        this.imageListener = imageListener;
    }

    public interface ImageListener {
        void onImageFinish(ImageView view, boolean result, Object resource);
    }
}

// Stand-in for the Weex SDK (not served by any registry here): only what this project calls.
package org.apache.weex.adapter;

import android.widget.ImageView;

import org.apache.weex.common.WXImageStrategy;
import org.apache.weex.dom.WXImageQuality;

public interface IWXImgLoaderAdapter {

    void setImage(String url, ImageView view, WXImageQuality quality, WXImageStrategy strategy);

    void setImage(String url, ImageView view, WXImageQuality quality, WXImageStrategy strategy, float[] borderRadius);
}

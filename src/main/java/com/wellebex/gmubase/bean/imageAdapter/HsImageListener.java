package com.wellebex.gmubase.bean.imageAdapter;

import android.widget.ImageView;

import java.util.Map;

/**
 * Hears the result of one load of the image loader. model is what was loaded (a url or bytes),
 * target the view that the loader was given, null where it was given none.
 */
public interface HsImageListener {

    void onLoadFailed(Object resource, Object model, ImageView target, Map mapExt);

    void onResourceReady(Object resource, Object model, ImageView target, Map mapExt);
}

package com.wellebex.gmubase.manager;

import android.content.Context;
import android.widget.ImageView;

import com.wellebex.gmubase.bean.imageAdapter.HsImageStrategy;

/**
 * The image loader under the gmubase: loads a model (a url or image bytes) as the strategy says
 * and hands the result to the strategy's listener.
 */
public interface IHsImgLoaderAdapter {

    /** Puts a resource that this loader delivered into the view. */
    void setImage(Context context, Object resource, ImageView view);

    void setImageIntoTarget(Context context, Object model, ImageView target, HsImageStrategy strategy);

    /** As above, with the loaded bitmap clipped to rounded corners: top-left, top-right, bottom-right, bottom-left. */
    void setImageIntoTarget(Context context, Object model, ImageView target, HsImageStrategy strategy, float[] borderRadius);
}

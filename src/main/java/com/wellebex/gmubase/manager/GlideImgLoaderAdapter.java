/*
 * Builds one Glide Bitmap request per call from a url string or image bytes, then adds the
 * strategy's cache flags, an optional placeholder thumbnail and optional rounded corners. Results
 * go to a SimpleTarget rather than into the view. The ImageView is only passed on to the listener,
 * so the caller puts a delivered bitmap in place itself with setImage.
 */
package com.wellebex.gmubase.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.wellebex.gmubase.bean.imageAdapter.DiskCacheStrategy;
import com.wellebex.gmubase.bean.imageAdapter.HsImageListener;
import com.wellebex.gmubase.bean.imageAdapter.HsImageStrategy;

import java.util.Arrays;

/**
 * The gmubase image loader on Glide. Loads Bitmaps and hands each to the strategy's listener: the
 * placeholder's first, as Glide's thumbnail, then the main image's, or a failure of the main image.
 * Must be called on the main thread.
 */
public class GlideImgLoaderAdapter implements IHsImgLoaderAdapter {

    @Override
    public void setImage(Context context, Object resource, ImageView view) {
        view.setImageBitmap((Bitmap) resource);
    }

    @Override
    public void setImageIntoTarget(Context context, Object model, ImageView target, HsImageStrategy strategy) {
        // A null radius array means no corner transform is added.
        setImageIntoTarget(context, model, target, strategy, null);
    }

    @Override
    public void setImageIntoTarget(Context context, final Object model, final ImageView target,
                                   HsImageStrategy strategy, float[] borderRadius) {
        BitmapRequestBuilder<?, Bitmap> request = bitmapRequest(context, model);
        // Only true is passed on; false leaves the builder's default.
        if (strategy.isSkipMemoryCache()) {
            request.skipMemoryCache(true);
        }
        // Any other value, null included, keeps Glide's default disk caching.
        if (strategy.getDiskCacheStrategy() == DiskCacheStrategy.NONE) {
            request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE);
        }
        if (!TextUtils.isEmpty(strategy.getPlaceHolder())) {
            // The thumbnail is its own builder, so the cache flags and corner transform set on
            // request are not set on it.
            request.thumbnail(bitmapRequest(context, strategy.getPlaceHolder()));
        }
        if (borderRadius != null) {
            // borderRadius needs at least four entries, since the transformation reads indices 0
            // to 3.
            request.transform(new RoundedCornersTransformation(context, borderRadius));
        }
        final HsImageListener listener = strategy.getImageListener();
        // Failures are heard here rather than in the target: Glide tells the target of none once
        // the placeholder is shown.
        request.listener(new RequestListener<Object, Bitmap>() {
            @Override
            public boolean onException(Exception e, Object failedModel, Target<Bitmap> glideTarget, boolean isFirstResource) {
                // Hands on the caller's model and view, not Glide's, with no resource; returning
                // false leaves the failure to Glide's usual handling.
                listener.onLoadFailed(null, model, target, null);
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object readyModel, Target<Bitmap> glideTarget,
                                           boolean isFromMemoryCache, boolean isFirstResource) {
                // Returning false lets Glide go on to deliver the bitmap to the target below; true
                // would stop it here.
                return false;
            }
        }).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // A SimpleTarget made with no size gets the bitmap at its original size, so a
                // 40x30 image stays 40x30 whatever the view's size.
                listener.onResourceReady(resource, model, target, null);
            }
        });
    }

    /**
     * A byte array is loaded as bytes; any other model is cast to String, so a model of another
     * type throws ClassCastException.
     */
    private static BitmapRequestBuilder<?, Bitmap> bitmapRequest(Context context, Object model) {
        RequestManager glide = Glide.with(context);
        if (model instanceof byte[]) {
            return glide.load((byte[]) model).asBitmap();
        }
        return glide.load((String) model).asBitmap();
    }

    /** Clips a bitmap to a rectangle with one radius per corner, in the bitmap's pixels. */
    static class RoundedCornersTransformation extends BitmapTransformation {

        /**
         * Corner radii in order top-left, top-right, bottom-right, bottom-left.
         */
        private final float[] radii;

        RoundedCornersTransformation(Context context, float[] radii) {
            super(context);
            this.radii = radii;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // outWidth and outHeight are not used: the result keeps the source's size in a new
            // bitmap that starts fully transparent, so pixels outside the path stay at alpha 0.
            int width = toTransform.getWidth();
            int height = toTransform.getHeight();
            Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            Path path = new Path();
            // addRoundRect takes an x and a y radius per corner, and giving both the same value
            // makes each corner circular. With {20, 0, 20, 0} on 40x40, top-left and bottom-right
            // get radius 20 and the other two stay square.
            path.addRoundRect(new RectF(0, 0, width, height), new float[] {
                    radii[0], radii[0], radii[1], radii[1], radii[2], radii[2], radii[3], radii[3]
            }, Path.Direction.CW);
            new Canvas(result).drawPath(path, paint);
            return result;
        }

        @Override
        public String getId() {
            // The id keys Glide's cache for transformed results, so {20, 0, 20, 0} gives
            // RoundedCornersTransformation[20.0, 0.0, 20.0, 0.0] and never shares an entry with
            // other radii.
            return "RoundedCornersTransformation" + Arrays.toString(radii);
        }
    }
}

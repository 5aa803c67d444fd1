/*
 * Plain holder of per-load options that GlideImgLoaderAdapter reads once, when it builds a
 * request.
 */
package com.wellebex.gmubase.bean.imageAdapter;

/**
 * How the image loader is to load one image: its placeholder url, caching and the listener that
 * hears the result.
 */
public class HsImageStrategy {

    /**
     * Null or empty means no thumbnail request is made.
     */
    private String placeHolder;
    private int targetType;
    /**
     * GlideImgLoaderAdapter calls it for each result with no null check, so it must be set before
     * a load.
     */
    private HsImageListener imageListener;
    /**
     * False, the default, leaves Glide's memory caching as it is.
     */
    private boolean skipMemoryCache;
    private DiskCacheStrategy diskCacheStrategy;

    public String getPlaceHolder() {
        return placeHolder;
    }

    public void setPlaceHolder(String placeHolder) {
        this.placeHolder = placeHolder;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public HsImageListener getImageListener() {
        return imageListener;
    }

    public void setImageListener(HsImageListener imageListener) {
        this.imageListener = imageListener;
    }

    public boolean isSkipMemoryCache() {
        return skipMemoryCache;
    }

    public void setSkipMemoryCache(boolean skipMemoryCache) {
        this.skipMemoryCache = skipMemoryCache;
    }

    public DiskCacheStrategy getDiskCacheStrategy() {
        return diskCacheStrategy;
    }

    public void setDiskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        this.diskCacheStrategy = diskCacheStrategy;
    }
}

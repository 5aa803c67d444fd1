package com.wellebex.gmubase.manager;

/**
 * Holds the one image loader that the gmubase loads images with.
 */
public class ImageAdapterManager {

    private static final ImageAdapterManager INSTANCE = new ImageAdapterManager();

    private final IHsImgLoaderAdapter imgLoaderAdapter = new GlideImgLoaderAdapter();

    public static ImageAdapterManager getInstance() {
        return INSTANCE;
    }

    public IHsImgLoaderAdapter getIHsImgLoaderAdapter() {
        return imgLoaderAdapter;
    }
}

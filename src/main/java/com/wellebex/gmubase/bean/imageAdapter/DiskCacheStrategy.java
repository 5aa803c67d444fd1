package com.wellebex.gmubase.bean.imageAdapter;

/**
 * Disk caching asked of the image loader. NONE caches nothing on disk; a strategy that names none
 * keeps the loader's default caching.
 */
public enum DiskCacheStrategy {
    NONE
}

package com.cyvolio.tvassistantdaemon.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;

/**
 * Holds one ImageLoader over either a disk or a memory bitmap cache. getImageLoader returns null
 * until init has run.
 */
public class ImageCacheManager {

    /**
     * Enum that represents the type of image cache that should be used in the ImageCacheManager.
     */
    public enum CacheType {
        DISK,
        MEMORY
    }

	private static ImageCacheManager instance;
    private ImageLoader.ImageCache cache;
    private ImageLoader imageLoader;

    public static ImageCacheManager getInstance(){
        if(instance == null){
            instance = new ImageCacheManager();
        }
        return instance;
    }

    /**
     * Initializes the ImageLoader and creates the specific cache according to the given type
     * @param uniqueName in case a disk cache is used, this defines the cache folder name
     * @param maxSize the maximum cache size in bytes
     * @param compressFormat in case of a disk cache, this is the Compress Format for the bitmaps
     * @param quality in case of a disk cache, this is the quality of the compession
     * @param cacheType @see CacheType
     */
    public void init(Context context, String uniqueName, int maxSize, Bitmap.CompressFormat compressFormat, int quality, CacheType cacheType){
        // Any type other than DISK ends with a MemoryImageCache of maxSize.
        switch(cacheType){
            case DISK:
                cache = new DiskImageCache(context, uniqueName, maxSize, compressFormat, quality);
                break;
            case MEMORY:
                cache = new MemoryImageCache(maxSize);
            default:
                cache = new MemoryImageCache(maxSize);
        }

        // ImageRequestQueue.init must run before this, or getQueue throws IllegalStateException.
        imageLoader = new ImageLoader(ImageRequestQueue.getQueue(),cache);
    }

    public ImageLoader getImageLoader(){
        return imageLoader;
    }
}

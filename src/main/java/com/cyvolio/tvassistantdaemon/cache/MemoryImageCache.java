package com.cyvolio.tvassistantdaemon.cache;

import android.graphics.Bitmap;
import android.util.Log;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * LRU cache whose limit counts bytes rather than entries, because sizeOf reports each bitmap's
 * byte size.
 */
public class MemoryImageCache extends LruCache implements ImageLoader.ImageCache {

    private final String tag = getClass().getSimpleName();


    public MemoryImageCache(int maxSize) {
        super(maxSize);
    }

    /**
     * Returns the size of a given bitmap in bytes
     */
    protected int sizeOfBitmap(String key, Bitmap bitmap) {
        // Bytes per row times rows, e.g. a 100x50 ARGB_8888 bitmap with 400-byte rows is 400 * 50
        // = 20,000 bytes.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * Get the bitmap by the given key out of the memory cache
     * @return the bitmap or null if it doesn't exist
     */
    @Override
    public Bitmap getBitmap(String key) {
        Log.v(tag,"Retrieved item from Mem Cache");
        return (Bitmap) get(key);
    }

    /**
     * Adds a new bitmap to the cache
     * @param key the cache key of the bitmap
     * @param value the bitmap itself
     */
    @Override
    public void putBitmap(String key, Bitmap value) {
        Log.v(tag, "Added item to Mem Cache");
        put(key, value);
    }

    /**
     * Makes maxSize a byte budget; least recently used bitmaps are evicted once the summed sizes
     * exceed it.
     */
    @Override
    protected int sizeOf(Object key, Object value) {
        return sizeOfBitmap((String)key, (Bitmap) value);
    }
}

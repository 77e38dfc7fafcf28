package com.cyvolio.tvassistantdaemon.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.toolbox.ImageLoader;
import com.jakewharton.disklrucache.DiskLruCache;
import com.plugin.common.utils.HashUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stores bitmaps as compressed files in a folder under the app cache directory, keyed by a hash of
 * the URL.
 */
public class DiskImageCache implements ImageLoader.ImageCache {

    private DiskLruCache diskCache;
    /**
     * Buffer size shared by every read and write stream in this class.
     */
    private static int bufferSize = 8192;
    private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
    private int quality = 70;

    public DiskImageCache(Context context, String uniqueName, int maxSize, Bitmap.CompressFormat  format, int quality){
        try {
            diskCache = DiskLruCache.open(getCacheFile(context,uniqueName),1,1,maxSize);
            // Format and quality are assigned only after the cache opens; on IOException the
            // JPEG/70 defaults remain.
            this.format = format;
            this.quality = quality;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the folder with the given unique name inside the cache directory
     */
    private File getCacheFile(Context context, String uniqueName){
        final String cachePath = context.getCacheDir().getPath();
        return new File(cachePath + File.separator + uniqueName);
    }

    /**
     * Hashes the key
     */
    private String hashKey(String key){
        // getBitmap and putBitmap both hash the URL here, so an entry is found again by the same
        // URL.
        return HashUtils.hash(key);
    }

    /**
     * Writes a bitmap to an output stream
     * @param bitmap the bitmap that should get stored on disk
     * @param editor the editor that opens the file
     * @return true if successful, false if not
     */
    private boolean writeBitmap(Bitmap bitmap, DiskLruCache.Editor editor) throws IOException{
        OutputStream out = null;
        try{
            // Closing the buffered stream in finally flushes the compressed bytes before putBitmap
            // chooses which branch to take.
            out = new BufferedOutputStream(editor.newOutputStream(0),bufferSize);
            return bitmap.compress(format,quality,out);
        }finally {
            if(out != null){
                out.close();
            }
        }
    }

    /**
     * Retrieves a bitmap by a key out of the disk cache
     * @return The bitmap or null if the bitmap couldn't get retrieved
     */
    @Override
    public Bitmap getBitmap(String url) {
        // Returns null for a cache that failed to open, a missing entry, a null stream, an
        // IOException, or data BitmapFactory cannot decode.
        Bitmap bitmap = null;
        String key = hashKey(url);
        DiskLruCache.Snapshot snapshot = null;
        try{
            snapshot = diskCache == null ? null : diskCache.get(key);
            if(snapshot == null){
                return null;
            }
            final InputStream inputStream = snapshot.getInputStream(0);
            if(inputStream != null){
                final BufferedInputStream buffIn = new BufferedInputStream(inputStream,bufferSize);
                bitmap = BitmapFactory.decodeStream(buffIn);
            }
        }catch (IOException e){
            e.printStackTrace();
        }finally{
            // Closed in finally so it is released even when decoding throws.
            if(snapshot != null){
                snapshot.close();
            }
        }
        return bitmap;
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        // Never throws to the caller; failures leave nothing for the caller to handle.
        String key = hashKey(url);
        DiskLruCache.Editor editor = null;
        try{
            editor = diskCache == null ? null : diskCache.edit(key);
            if(editor == null){
                return;
            }

            if(writeBitmap(bitmap, editor)){//if the write operation was successful
                diskCache.flush();
                editor.commit();
            }else{
                // A false result from compress ends in the same editor.abort() call as the IOException
                // path below.
                editor.abort();//reverts the operation
            }

        }catch (IOException e){
            // Errors from this call are ignored so putBitmap stays silent.
            try{
                if(editor != null){
                    editor.abort();//reverts the operation
                }
            }catch(IOException e1){

            }
        }
    }
}

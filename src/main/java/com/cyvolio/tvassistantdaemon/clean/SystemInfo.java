/*
 * Static readers for device memory and storage figures, all in bytes. Total memory comes from the
 * first line of /proc/meminfo and available memory from ActivityManager. Storage comes from StatFs
 * on external storage when it is mounted, and from the data partition otherwise.
 */
package com.cyvolio.tvassistantdaemon.clean;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class SystemInfo {

    public static long getTotalMemory() {
        long totalSize = 0;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"), 8192);
            String line = reader.readLine();
            // The first line reads like "MemTotal: 2048000 kB", so splitting on whitespace puts
            // the kB figure at index 1; 2048000 kB times 1024 gives 2,097,152,000 bytes. A read or
            // parse failure returns 0.
            String[] memoryInfoArray = line.split("\\s+");
            if (memoryInfoArray != null && memoryInfoArray.length >= 1) {
                totalSize = Integer.valueOf(memoryInfoArray[1]).intValue() * 1024L;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return totalSize;
    }

    public static long getAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem;
    }

    public static long getAvailableStorage() {
        File root = null;
        // Both storage methods pick the volume the same way, so available and total always
        // describe the same volume.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            root = Environment.getExternalStorageDirectory();
        } else {
            root = Environment.getDataDirectory();
        }
        long availbleSize = 0;
        if (root != null) {
            StatFs stat = new StatFs(root.getPath());
            long blockSize = stat.getBlockSize();
            long blockCount = stat.getAvailableBlocks();
            // Free blocks times block size; for example, 1000 blocks of 4096 bytes is 4,096,000
            // bytes. Only blocks available to apps are counted.
            availbleSize = blockCount * blockSize;
        }
        return availbleSize;
    }

    public static long getTotalStorage() {
        File root = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            root = Environment.getExternalStorageDirectory();
        } else {
            root = Environment.getDataDirectory();
        }
        long totalSize = 0;
        if (root != null) {
            StatFs stat = new StatFs(root.getPath());
            long blockSize = stat.getBlockSize();
            // getBlockCount counts every block on the volume, including reserved ones, unlike the
            // available count above.
            long blockCount = stat.getBlockCount();
            totalSize = blockCount * blockSize;
        }
        return totalSize;
    }

}

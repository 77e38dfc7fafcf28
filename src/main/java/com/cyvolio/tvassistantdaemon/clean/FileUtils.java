/*
 * Static helpers for the cleaning code: building FileInfo records, deleting trees, and classifying
 * files as large, media, video or APK. The media and video checks use FileTypeDetector's lookup on
 * the path, APK goes by name suffix, and large goes by size.
 */
package com.cyvolio.tvassistantdaemon.clean;

import java.io.File;
import java.net.URLEncoder;

public class FileUtils {

    public static FileInfo buildFileInfo(File f) {
        FileInfo info = new FileInfo();
        info.setName(f.getName());
        String path = f.getAbsolutePath();
        if(path != null) {
            // The stored path is URL-encoded, so a consumer must decode it before opening the
            // file; for example, a space becomes + and a slash becomes %2F.
            path = URLEncoder.encode(path);//URLEncode for all file path            
        }
        info.setPath(path);
        info.setLastModified(f.lastModified());
        // Type 2 marks a directory, with no size set; type 1 marks a file, with its length.
        if (f.isDirectory()) {
            info.setType(2);
        } else {
            info.setSize(f.length());
            info.setType(1);
        }
        return info;
    }

    /**
     * Deletes depth-first, removing children before their directory, and ignores the result of
     * each child deletion. It returns false for a null or missing path, or when the directory
     * itself could not be removed, for instance because a child remained.
     */
    public static boolean deleteRecursively(String path) {
        boolean result = false;
        if (path != null) {
            File dir = new File(path);
            if (dir.exists()) {
                if (dir.isDirectory()) {
                    File[] children = dir.listFiles();
                    if (children != null) {
                        for (File f : children) {
                            if (f.isFile()) {
                                f.delete();
                            } else if (f.isDirectory()) {
                                deleteRecursively(f.getAbsolutePath());
                            }
                        }
                    }
                    result = dir.delete();
                } else {
                    result = dir.delete();
                }
            }
        }
        return result;
    }

    public static boolean isLargeFile(File file) {
        if (file != null && file.exists()) {
            // The threshold is 10 * 1024 * 1024 = 10,485,760 bytes, and a file of exactly that
            // size counts as large.
            if (file.length() >= 10 * 1024 * 1024) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMediaFile(File file) {
        boolean isMediaFile = false;
        if (file != null && file.exists()) {
            String path = file.getAbsolutePath();
            if (path != null) {
                TypeMatch m = FileTypeDetector.getFileType(path);
                if (m != null
                        && (FileTypeDetector.isAudioFileType(m.type) || FileTypeDetector.isVideoFileType(m.type) || FileTypeDetector.isImageFileType(m.type))) {
                    isMediaFile = true;
                }
            }
        }
        return isMediaFile;
    }
    
    public static boolean isVideoFile(File file) {
        if (file != null && file.exists()) {         
            String path = file.getAbsolutePath();
            if(path != null) {
                TypeMatch m = FileTypeDetector.getFileType(path);
                if (m != null) {
                    return FileTypeDetector.isVideoFileType(m.type);
                }
            }
        }           
        return false;
    }
    

    public static boolean isApkFile(File file) {
        if (file != null && file.exists()) {
            String name = file.getName();
            // The suffix match is case-sensitive, so a name ending in .APK is not counted.
            if (name != null && name.endsWith(".apk")) {
                return true;
            }
        }
        return false;
    }
    
}

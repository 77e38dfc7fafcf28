/*
 * Static stream helpers; the private constructor stops the class from being instantiated.
 */
package com.plugin.internet.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class StreamUtils {

    private StreamUtils() {
    }

    /**
     * Reads the stream to its end as UTF-8. The stream is left open for its owner to close.
     */
    public static String readText(InputStream is) throws IOException {
        Reader reader = new InputStreamReader(is, "UTF-8");
        StringBuilder sb = new StringBuilder();
        // Reads in 4096-char chunks and appends only the count actually read, so a short last read
        // adds no stale characters from an earlier chunk.
        char[] buffer = new char[4096];
        int count;
        while ((count = reader.read(buffer)) != -1) {
            sb.append(buffer, 0, count);
        }
        return sb.toString();
    }
}

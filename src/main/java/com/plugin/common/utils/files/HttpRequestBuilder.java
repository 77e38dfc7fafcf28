/*
 * Collects a URL, an optional file extension and headers, then build copies them into a new
 * DownloadRequest, whose setters can't be reached from other packages. Changes made to the builder
 * after build don't reach a request already built.
 */
package com.plugin.common.utils.files;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a {@link FileDownloader.DownloadRequest}.
 */
public class HttpRequestBuilder {

    private final String url;
    private String fileExtension;
    private final Map<String, String> headers = new LinkedHashMap<String, String>();

    public HttpRequestBuilder(String url) {
        this.url = url;
    }

    /**
     * Sets the extension (without the dot) the saved file name must end with.
     */
    public HttpRequestBuilder setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
        return this;
    }

    /**
     * Adds a request header; a later value for the same name replaces the earlier one.
     */
    public HttpRequestBuilder addHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public FileDownloader.DownloadRequest build() {
        FileDownloader.DownloadRequest request = new FileDownloader.DownloadRequest(url);
        // A null extension is passed on as is and leaves the saved file name without an added
        // suffix.
        request.setFileExtension(fileExtension);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            request.addHeader(header.getKey(), header.getValue());
        }
        return request;
    }
}

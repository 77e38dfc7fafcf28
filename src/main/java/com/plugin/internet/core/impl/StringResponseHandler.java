/*
 * Returns the trimmed body text only for status 200. Any other code, including other 2xx codes,
 * returns null. An IOException while reading is printed and also yields null.
 */
package com.plugin.internet.core.impl;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ResponseHandler;

import com.plugin.internet.core.StreamUtils;

// 字符串返回
class StringResponseHandler implements ResponseHandler<String> {

	HttpClientImpl client;

	public String readString(HttpResponse response) {
		String text = null;
		// Exact match on 200, so 201 or 204 give null even though they are successful.
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			try {
				InputStream is = response.getEntity().getContent();
				text = StreamUtils.readText(is).trim();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return text;

	}

	public String handleResponse(HttpResponse response) {
		return readString(response);
	}

	StringResponseHandler(HttpClientImpl client) {
		this.client = client;
	}
}

/*
 * Response handler that passes the body stream of 2xx responses, tagged, to the client's
 * returnInterface and returns that callback's string. Other status codes raise an IOException.
 * sneakyThrow lets that checked exception, or any other, leave handleResponse even though it
 * declares none.
 */
package com.plugin.internet.core.impl;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;

class InputStreamResponseHandler implements ResponseHandler<String> {
	HttpClientImpl client;
    private String tag;

	public String readStream(HttpResponse response) {
		try {
			// The status check compares the first digit as text, so 200, 204 and 206 all pass,
			// while 301 and 404 do not.
			if (response==null
					|| response.getStatusLine()==null
					|| String.valueOf(response.getStatusLine().getStatusCode()).startsWith("2")) {
				InputStream is = response.getEntity().getContent();
				if (this.client.returnInterface == null) {
					throw new IOException("can't find HttpReturnInterface Impl");
				}
				return this.client.returnInterface.onInputStreamReturn(tag,is);
			}
			throw new IOException("exception happend when getting response. StatusCode="+response.getStatusLine().getStatusCode());
		} catch (Throwable crash) {
			throw sneakyThrow(crash);
		}
	}

	public String handleResponse(HttpResponse response) {
		return readStream(response);
	}

	InputStreamResponseHandler(HttpClientImpl client, String tag) {
		this.client = client;
        this.tag = tag;
	}

	// Rethrows the original exception unchanged, checked or not
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the original throwable propagates unchanged
		// without being wrapped.
		throw (T) thrown;
	}
}

/*
 * Apache HttpClient handler that reads the whole response entity into memory as bytes, whatever
 * the status code. The client passed to the constructor is stored but not read here.
 */
package com.plugin.internet.core.impl;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

// 信息流返回
class ByteArrayResponseHandler implements ResponseHandler<byte[]> {
	
	HttpClientImpl client;
	public byte[] readBytes(HttpResponse response) throws IOException {
		byte[] result=null;
			HttpEntity entity = response.getEntity();
			// Buffers the full body in memory, so very large responses use matching heap space.
			result = EntityUtils.toByteArray(entity);
		return result;
	}
	
	@Override
	public byte[] handleResponse(HttpResponse response) throws IOException {
		return readBytes(response);
	}
	
    ByteArrayResponseHandler(HttpClientImpl client){
    	this.client = client;
    }
}

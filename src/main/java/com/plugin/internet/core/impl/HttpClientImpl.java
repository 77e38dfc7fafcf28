/*
 * Sends a RequestBase as an HTTP call and turns the JSON reply into the request's response object.
 * execute reads the parameter Bundle, takes the KEY_METHOD entry as the URL and the rest as
 * name-value pairs, lets buildRequest choose GET or POST, adds headers, and runs the call on one
 * DefaultHttpClient whose thread-safe pool all callers share. fill copies the parsed body into a
 * new response instance by reflection, recursing into nested objects, and every failure reaches
 * the caller as NetWorkException.
 */
package com.plugin.internet.core.impl;

import android.os.Bundle;

import com.plugin.internet.core.CoreClient;
import com.plugin.internet.core.NetWorkException;
import com.plugin.internet.core.RequestBase;
import com.plugin.internet.core.json.JsonProperty;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends requests with one Apache client shared by all threads and reads JSON replies into the
 * request's response class.
 */
class HttpClientImpl implements CoreClient {

	private static final int CONNECT_TIMEOUT_MS = 10 * 1000;

	/**
	 * Socket timeout: the longest wait between reads, not for the whole reply, so a slow but
	 * steady reply is not cut off.
	 */
	private static final int READ_TIMEOUT_MS = 15 * 1000;

	private static final String CHARSET = "UTF-8";

	/**
	 * Consumer of raw reply streams for InputStreamResponseHandler.
	 */
	interface HttpReturnInterface {
		String onInputStreamReturn(String tag, InputStream is) throws IOException;
	}

	// Nothing sets it yet, so InputStreamResponseHandler fails with an IOException.
	HttpReturnInterface returnInterface;

	private final DefaultHttpClient httpClient;

	HttpClientImpl() {
		// The thread-safe manager pools connections so several threads can call execute on the one
		// client at once.
		httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager());
		HttpParams params = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT_MS);
		HttpConnectionParams.setSoTimeout(params, READ_TIMEOUT_MS);
	}

	@Override
	public <T> T execute(RequestBase<T> request) throws NetWorkException {
		Bundle params = request.getParams();
		String url = params.getString(RequestBase.KEY_METHOD);
		if (url == null || url.length() == 0) {
			throw new NetWorkException("no URL for " + request.getClass().getName());
		}
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// Every value is read with getString, so one stored as another type arrives as null;
		// example: the URL entry plus id "5" gives the single pair id=5.
		for (String key : params.keySet()) {
			if (!RequestBase.KEY_METHOD.equals(key)) {
				pairs.add(new BasicNameValuePair(key, params.getString(key)));
			}
		}

		HttpUriRequest httpRequest = buildRequest(request.getHttpMethod(), url, pairs);
		List<NameValuePair> headers = request.getHeaders();
		if (headers != null) {
			for (NameValuePair header : headers) {
				httpRequest.addHeader(header.getName(), header.getValue());
			}
		}

		String body;
		try {
			body = httpClient.execute(httpRequest, new StringResponseHandler(this));
		} catch (IOException e) {
			throw new NetWorkException("request to " + url + " failed: " + e.getMessage(), e);
		}
		// StringResponseHandler gives null for any status other than 200.
		if (body == null) {
			throw new NetWorkException("no reply from " + url);
		}
		// Checked only after the null-body test, so a failed call still throws even when the
		// result is ignored.
		if (request.isIgnoreResult()) {
			return null;
		}

		Class<?> responseClass = request.getResponseClass();
		if (responseClass == null) {
			throw new NetWorkException("no response class for " + request.getClass().getName());
		}
		try {
			Object response = newInstance(responseClass);
			// A body that is not a JSON object, such as an array or plain text, throws
			// JSONException here.
			fill(response, new JSONObject(body));
			@SuppressWarnings("unchecked")
			T result = (T) response;
			return result;
		} catch (JSONException e) {
			throw new NetWorkException("bad reply from " + url + ": " + e.getMessage(), e);
		} catch (ReflectiveOperationException e) {
			throw new NetWorkException("can't build " + responseClass.getName(), e);
		} catch (RuntimeException e) {
			// e.g. Field.set with a mismatched type, or a constructor that can't be opened
			throw new NetWorkException("can't build " + responseClass.getName(), e);
		}
	}

	/**
	 * GET puts the parameters in the query, after any query the URL already has; POST sends
	 * them as a form.
	 */
	private static HttpUriRequest buildRequest(String method, String url, List<NameValuePair> pairs)
			throws NetWorkException {
		try {
			// Matched ignoring case, so "post" works; any other value, null included, gives GET.
			if ("POST".equalsIgnoreCase(method)) {
				HttpPost post = new HttpPost(url);
				post.setEntity(new UrlEncodedFormEntity(pairs, CHARSET));
				return post;
			}
			if (!pairs.isEmpty()) {
				url += (url.indexOf('?') < 0 ? "?" : "&") + URLEncodedUtils.format(pairs, CHARSET);
			}
			return new HttpGet(url);
		} catch (UnsupportedEncodingException e) {
			throw new NetWorkException("can't encode parameters for " + url, e);
		} catch (IllegalArgumentException e) {
			// thrown for a malformed URL
			throw new NetWorkException("bad URL " + url, e);
		}
	}

	private static Object newInstance(Class<?> type) throws ReflectiveOperationException {
		// Needs a no-argument constructor of any visibility; without one NoSuchMethodException
		// follows, which execute reports as can't build.
		Constructor<?> constructor = type.getDeclaredConstructor();
		constructor.setAccessible(true);
		return constructor.newInstance();
	}

	/**
	 * Sets each @JsonProperty field of target, including inherited ones, whose key is present
	 * and not null. Any other field type is read as a nested object.
	 */
	private static void fill(Object target, JSONObject json)
			throws JSONException, ReflectiveOperationException {
		// Walks from the concrete class up to but not including Object, so subclass fields are set
		// before superclass ones.
		for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				JsonProperty property = field.getAnnotation(JsonProperty.class);
				if (property == null || Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				String key = property.value();
				// True for a missing key and for JSON null alike, so the field keeps its default
				// value.
				if (json.isNull(key)) {
					continue;
				}
				Class<?> type = field.getType();
				Object value;
				if (type == String.class) {
					// getString turns non-string values into text, so 5 arrives as "5".
					value = json.getString(key);
				} else if (type == int.class || type == Integer.class) {
					// getInt also takes numeric strings and truncates decimals: "7" and 7.9 both
					// give 7.
					value = json.getInt(key);
				} else if (type == boolean.class || type == Boolean.class) {
					// getBoolean also accepts the strings "true" and "false", in any case.
					value = json.getBoolean(key);
				} else {
					// Every other type lands here, long and List included, and must be a class
					// with a no-argument constructor whose value is a JSON object; otherwise
					// execute throws NetWorkException.
					value = newInstance(type);
					fill(value, json.getJSONObject(key));
				}
				field.setAccessible(true);
				field.set(target, value);
			}
		}
	}
}

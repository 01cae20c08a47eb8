// Replacement of xUtils 2's RequestParams: query string parameters and multipart file parts.
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {
	private final List<NameValuePair> queryStringParams = new ArrayList<NameValuePair>();
	private final Map<String, File> fileParams = new LinkedHashMap<String, File>();

	public void addQueryStringParameter(String name, String value) {
		queryStringParams.add(new BasicNameValuePair(name, value));
	}

	public void addBodyParameter(String name, File file) {
		fileParams.put(name, file);
	}

	public List<NameValuePair> getQueryStringParams() {
		return queryStringParams;
	}

	/** The multipart body, or null when no file was added. */
	public HttpEntity getEntity() {
		if (fileParams.isEmpty())
			return null;
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		for (Map.Entry<String, File> entry : fileParams.entrySet())
			builder.addBinaryBody(entry.getKey(), entry.getValue(),
					org.apache.http.entity.ContentType.DEFAULT_BINARY, entry.getValue().getName());
		return builder.build();
	}
}

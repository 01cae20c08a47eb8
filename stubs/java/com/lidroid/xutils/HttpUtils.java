// Replacement of xUtils 2's HttpUtils (xUtils 2 is not served): real HTTP through Apache httpclient,
// the callback on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	// Plain http only: the Android runtime's own org.apache.http.conn.ssl classes hide httpclient's.
	private final HttpClient httpClient = HttpClients.custom().setConnectionManager(new PoolingHttpClientConnectionManager(
			RegistryBuilder.<ConnectionSocketFactory>create().register("http", PlainConnectionSocketFactory.getSocketFactory()).build())).build();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public HttpClient getHttpClient() {
		return httpClient;
	}

	/**
	 * Returns nothing, unlike xUtils 2, whose send returns an HttpHandler that can cancel the
	 * request. Here the request runs on the shared cached thread pool and, once queued, cannot be
	 * stopped.
	 */
	public <T> void send(final HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		EXECUTOR.execute(new Runnable() {
			@SuppressWarnings("unchecked")
			public void run() {
				try {
					URIBuilder uri = new URIBuilder(url);
					uri.setCharset(java.nio.charset.StandardCharsets.UTF_8);
					if (params != null)
						uri.addParameters(params.getQueryStringParams());
					HttpRequestBase request;
					if (method == HttpMethod.POST) {
						HttpPost post = new HttpPost(uri.build());
						if (params != null)
							post.setEntity(params.getEntity());
						request = post;
					} else {
						request = new HttpGet(uri.build());
					}
					HttpResponse response = httpClient.execute(request);
					final int status = response.getStatusLine().getStatusCode();
					final String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
					if (status < 300)
						post(callBack, new ResponseInfo<T>((T) body), null, null);
					else
						post(callBack, null, new HttpException(status, body), body);
				} catch (Throwable e) {
					post(callBack, null, new HttpException(e), e.toString());
				}
			}
		});
	}

	private <T> void post(final RequestCallBack<T> callBack, final ResponseInfo<T> info,
			final HttpException error, final String msg) {
		handler.post(new Runnable() {
			public void run() {
				if (info != null)
					callBack.onSuccess(info);
				else
					callBack.onFailure(error, msg);
			}
		});
	}
}

// A small stand-in for xUtils 2 (which no registry serves): HTTP over HttpURLConnection, callbacks on the main looper.
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
		return send(method, url, null, callBack);
	}

	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
		return start(method, url, params, null, callBack);
	}

	public HttpHandler<File> download(String url, String target, RequestCallBack<File> callBack) {
		return download(HttpRequest.HttpMethod.GET, url, target, null, callBack);
	}

	public HttpHandler<File> download(HttpRequest.HttpMethod method, String url, String target, RequestParams params,
			RequestCallBack<File> callBack) {
		return start(method, url, params, target, callBack);
	}

	private <T> HttpHandler<T> start(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final String target, final RequestCallBack<T> callBack) {
		final HttpHandler<T> handler = new HttpHandler<T>();
		EXECUTOR.execute(() -> {
			try {
				@SuppressWarnings("unchecked")
				final ResponseInfo<T> info = new ResponseInfo<T>((T) request(method, url, params, target, handler, callBack));
				handler.post(() -> callBack.onSuccess(info));
			} catch (HttpException e) {
				handler.post(() -> callBack.onFailure(e, e.getMessage()));
			} catch (IOException e) {
				handler.post(() -> callBack.onFailure(new HttpException(e), e.getMessage()));
			}
		});
		return handler;
	}

	private Object request(HttpRequest.HttpMethod method, String url, RequestParams params, String target,
			HttpHandler<?> handler, final RequestCallBack<?> callBack) throws IOException, HttpException {
		boolean post = method == HttpRequest.HttpMethod.POST;
		String query = params == null ? "" : params.encode();
		if (!post && query.length() > 0) {
			url += (url.contains("?") ? "&" : "?") + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(method.name());
		if (post) {
			conn.setDoOutput(true);
			if (params == null) {
				conn.getOutputStream().close();
			} else {
				params.writeTo(conn);
			}
		}
		int code = conn.getResponseCode();
		if (code < 200 || code >= 300) {
			throw new HttpException(code, conn.getResponseMessage());
		}
		final long total = conn.getContentLengthLong();
		InputStream in = conn.getInputStream();
		try {
			OutputStream out = target == null ? new ByteArrayOutputStream() : new FileOutputStream(target);
			try {
				byte[] buf = new byte[8192];
				long current = 0;
				for (int n; (n = in.read(buf)) != -1 && !handler.isCancelled();) {
					out.write(buf, 0, n);
					current += n;
					if (target != null) {
						final long now = current;
						// Download progress goes to onLoading only when writing to a file, with
						// isUploading always false; xUtils 2 also reports upload progress with
						// isUploading true.
						handler.post(() -> callBack.onLoading(total, now, false));
					}
				}
			} finally {
				out.close();
			}
			return target == null ? new String(((ByteArrayOutputStream) out).toByteArray(), "UTF-8") : new File(target);
		} finally {
			in.close();
		}
	}
}

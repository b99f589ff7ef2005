/*
 * Replacement for the maker's helper library it.majinb.library (not served): HTTP POSTs of forms and
 * files through the cz.msebera HTTP client.
 */
package it.majinb.library;

import android.net.Uri;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.HttpEntityWrapper;
import cz.msebera.android.httpclient.entity.mime.MultipartEntityBuilder;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import it.majinb.library.progress.ProgressTask;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class HttpUploader {
	private HttpUploader() {
	}

	/**
	 * POSTs params to url as a form, or as multipart data whose Uri values are sent as file parts.
	 * The bytes sent are reported to progress, which is run at each step.
	 */
	public static HttpResponse post(String url, Map<String, ?> params, boolean multipart, final ProgressTask progress) throws IOException {
		HttpEntity entity;
		if (multipart) {
			MultipartEntityBuilder builder = MultipartEntityBuilder.create();
			for (Map.Entry<String, ?> param : params.entrySet()) {
				if (param.getValue() instanceof Uri) {
					Uri uri = (Uri) param.getValue();
					builder.addBinaryBody(param.getKey(), read(uri), ContentType.DEFAULT_BINARY, uri.getLastPathSegment());
				} else {
					builder.addTextBody(param.getKey(), String.valueOf(param.getValue()), ContentType.create("text/plain", "UTF-8"));
				}
			}
			entity = builder.build();
		} else {
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			for (Map.Entry<String, ?> param : params.entrySet()) {
				pairs.add(new BasicNameValuePair(param.getKey(), String.valueOf(param.getValue())));
			}
			entity = new UrlEncodedFormEntity(pairs, "UTF-8");
		}
		if (progress != null) {
			final long total = entity.getContentLength();
			entity = new HttpEntityWrapper(entity) {
				@Override
				public void writeTo(OutputStream out) throws IOException {
					super.writeTo(new FilterOutputStream(out) {
						private long sent;

						@Override
						public void write(byte[] b, int off, int len) throws IOException {
							out.write(b, off, len);
							sent += len;
							progress.update(sent, total);
						}
					});
				}
			};
		}
		HttpPost post = new HttpPost(url);
		post.setEntity(entity);
		return new DefaultHttpClient().execute(post);
	}

	private static byte[] read(Uri uri) throws IOException {
		InputStream in = BaseApplication.appContext.getContentResolver().openInputStream(uri);
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
			return bytes.toByteArray();
		} finally {
			in.close();
		}
	}
}

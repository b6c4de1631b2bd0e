/*
 * doPost creates an RSATask and starts it; in the background the task parses the request to
 * capture Header.RequestType, builds a fresh client with getClient, posts through executePost and
 * drains the reply with read before parsing it as JSON. Any exception on that path, including a
 * request with no Header.RequestType, is returned as an RSAException rather than thrown.
 * onPostExecute then runs on the main thread and hands the result and the captured request type to
 * the handler. Each task builds and shuts down its own connection manager, so posts share no
 * connection state.
 */
package com.zalroria.rsa.utils;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zalroria.rsa.exception.RSAException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

/**
 * Posts a gateway request in the background. The outcome always reaches the handler as one
 * message with what 255: obj is the reply JSONObject whenever the reply parses (with or without
 * a Body), otherwise an RSAException whose getCause() is the failure (UnknownHostException,
 * SocketTimeoutException, JSONException...). The message data holds "RequestType", the
 * request's Header.RequestType.
 */
public class RSAHttpHelper {

	private static final int MSG_RESULT = 255;
	private static final String TAG = "RSAHttpHelper";

	public RSAHttpHelper() {
		super();
	}

	/**
	 * requestJson must contain Header.RequestType.
	 */
	public void doPost(String url, String requestJson, Handler handler) {
		// A new task for every call, since an AsyncTask instance can be executed only once; the
		// request text is logged here and again in executePost.
		RSATask task = new RSATask(handler);
		LogTool.d(TAG, "send data:" + requestJson);
		task.execute(url, requestJson);
	}

	private DefaultHttpClient getClient() {
		HttpParams params = new BasicHttpParams();
		// Both limits are 60 * 1000 = 60,000 ms: one for opening the connection, one for each wait
		// on socket data.
		HttpConnectionParams.setConnectionTimeout(params, 60 * 1000);
		HttpConnectionParams.setSoTimeout(params, 60 * 1000);
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		SSLSocketFactory sslFactory = SSLSocketFactory.getSocketFactory();
		sslFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		registry.register(new Scheme("https", sslFactory, 443));
		ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
		DefaultHttpClient client = new DefaultHttpClient(ccm, params);
		// Dropped connections are re-sent: executionCount 3 still retries and 4 stops, so one post
		// is sent at most four times.
		client.setHttpRequestRetryHandler(new HttpRequestRetryHandler());
		return client;
	}

	/**
	 * Reads 128-byte chunks until the end of the stream; null for a null stream.
	 */
	private String read(InputStream in) throws IOException, InterruptedException {
		String receiveData = null;
		if (in != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// 1024 / 8 gives the 128-byte chunk; read may fill fewer bytes, so only ch bytes are
			// copied on each pass.
			byte[] buffer = new byte[1024 / 8];
			int ch;
			while ((ch = in.read(buffer)) != -1) {
				baos.write(buffer, 0, ch);
				// Every chunk is followed by a 100 ms pause, so a 1,280-byte reply arriving as ten
				// full chunks adds about one second.
				Thread.sleep(100);
			}
			receiveData = new String(baos.toByteArray());
		}
		return receiveData;
	}

	private HttpResponse executePost(DefaultHttpClient client, String url, String requestJSON) throws IOException {
		LogTool.d(TAG, "url=" + url);
		LogTool.d(TAG, "requestJSON=" + requestJSON);
		HttpPost httppost = new HttpPost(url);
		httppost.setEntity(new StringEntity(requestJSON, "UTF-8"));
		HttpResponse resp = client.execute(httppost);
		// Status code and reason are only logged, so a non-200 reply still has its body read and
		// parsed.
		LogTool.d(TAG, "" + resp.getStatusLine().getStatusCode());
		LogTool.d(TAG, resp.getStatusLine().getReasonPhrase());
		return resp;
	}

	/**
	 * params[0] is the URL, params[1] the request JSON text. The result is the reply JSONObject
	 * or the RSAException of the failure.
	 */
	class RSATask extends AsyncTask<String, Integer, Object> {
		private Handler mHandler;
		/**
		 * Starts as "" so a request that fails before its Header.RequestType is read is still
		 * reported, with an empty type.
		 */
		private String mRequestType = "";

		public RSATask(Handler handler) {
			super();
			this.mHandler = handler;
		}

		@Override
		protected Object doInBackground(String... params) {
			DefaultHttpClient client = null;
			try {
				// Parsing first means a malformed request, or one without Header or RequestType,
				// fails with JSONException before any client exists, and client stays null for the
				// finally block.
				JSONObject requestJson = new JSONObject(params[1]);
				mRequestType = requestJson.getJSONObject("Header").getString("RequestType");
				LogTool.d(TAG, "requestType=" + mRequestType);
				client = getClient();
				HttpResponse response = executePost(client, params[0], params[1]);
				// A response with no entity throws NullPointerException here, which the catch
				// wraps like any other failure.
				InputStream is = response.getEntity().getContent();
				LogTool.d(TAG, "length=" + response.getEntity().getContentLength());
				String receiveData = read(is);
				LogTool.d(TAG, "receiveData=" + receiveData);
				if (is != null) {
					is.close();
				}
				// read gives null only for a null stream; this case gets its own message inside
				// the RSAException.
				if (receiveData == null) {
					throw new IOException("Empty reply");
				}
				// A body that is not a JSON object, such as an HTML error page, throws
				// JSONException and ends up as an RSAException.
				return new JSONObject(receiveData);
			} catch (Exception e) {
				// Returning instead of throwing is what lets onPostExecute deliver failures
				// through the same message as replies.
				return new RSAException(e);
			} finally {
				if (client != null) {
					// Runs after success and failure alike, closing the connections of this task's
					// own manager.
					client.getConnectionManager().shutdown();
				}
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			LogTool.d("RSATask", "onPostExecute:result=" + result);
			// Without a handler the result is only logged and dropped.
			if (mHandler == null) {
				return;
			}
			Message message = mHandler.obtainMessage(MSG_RESULT, result);
			Bundle bundle = new Bundle();
			bundle.putString("RequestType", mRequestType != null ? mRequestType : "");
			message.setData(bundle);
			mHandler.sendMessage(message);
		}
	}
}

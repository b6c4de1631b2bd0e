/*
 * Sends JSON requests by HTTP POST and returns parsed JSON replies. One path blocks and throws
 * errors as RSAException; the other runs on an AsyncTask and delivers its outcome to a Handler as
 * a Message. Both paths build a fresh client from getClient, post through the synchronized
 * executePost, read the body with read and shut the client's connection manager down in a finally
 * block. Each failure is reported as a Flurry "Server Request" event carrying the stack trace
 * before it is wrapped. The async path picks the message code by matching the reply's
 * Header.ResponseType against the dealer and geocode request types.
 */
package com.evtenex.volvo.model;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.utils.DeviceUtils;
import com.zalroria.rsa.utils.HttpRequestRetryHandler;
import com.zalroria.rsa.utils.LogTool;
import com.flurry.android.FlurryAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

public class BingMapHttpHelper {

	/**
	 * Copies the stream into memory in reads of up to 128 bytes, sleeping 100 ms after each, so a
	 * 1000-byte body needs at least eight reads and 800 ms of sleep; bytes are decoded with the
	 * platform default charset, and a null stream gives null.
	 */
	private String read(InputStream is, long length) throws IOException,
			InterruptedException {
		if (is != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[128];
			int ch = -1;
			while ((ch = is.read(buf)) != -1) {
				baos.write(buf, 0, ch);
				Thread.sleep(100);
			}
			return new String(baos.toByteArray());
		}
		return null;
	}
	/**
	 * Posts with the caller's client, which has its own connection manager; the caller shuts it
	 * down once it has read the reply. The response body is read after the lock is released.
	 */
	private synchronized HttpResponse executePost(DefaultHttpClient client, String url, String requestJSON)
			throws IllegalStateException, IOException {
		LogTool.d("RSAHttpHelper", "url=" + url);
		LogTool.d("RSAHttpHelper", "requestJSON=" + requestJSON);

		HttpPost httpPost = new HttpPost(url);
		httpPost.setEntity(new StringEntity(requestJSON, "UTF-8"));
		HttpResponse httpResponse = client.execute(httpPost);
		LogTool.d("RSAHttpHelper", httpResponse.getStatusLine()
				.getStatusCode() + "");
		LogTool.d("RSAHttpHelper", httpResponse.getStatusLine()
				.getReasonPhrase());
		return httpResponse;
	}

	/**
	 * Returns at once; the reply or failure reaches mHandler later from onPostExecute, on the main
	 * thread.
	 */
	public void doPost(String url, String requestJSON, Handler mHandler) {
		RSATask task = new RSATask(mHandler);
		Log.i("BingMapHttpHelper", "send data:" + requestJSON);
		task.execute(url, requestJSON);
	}	
	
	/**
	 * Blocking variant for a background thread: any failure, including a null or non-JSON body, is
	 * reported to Flurry and rethrown as RSAException, so a normal return is always a parsed
	 * object.
	 */
	public JSONObject doPost(String url, JSONObject requestJSON)
			throws RSAException {
		JSONObject object = null;
		// A client of this call's own, shut down whatever the outcome.
		DefaultHttpClient client = getClient();
		try {
			HttpResponse response = executePost(client, url, requestJSON.toString());
			InputStream is = response.getEntity().getContent();
			long length = response.getEntity().getContentLength();
			Log.d("RSAHttpHelper", "length=" + length);
			String receiveData = read(is, length);
			Log.d("RSAHttpHelper", "receiveDate=" + receiveData);
			is.close();
			object = new JSONObject(receiveData);
		} catch (Exception e) {
			Map<String, String> flurryparams = new HashMap<String, String>();
			flurryparams.put("Exception", DeviceUtils.getStackTrace(e));
			FlurryAgent.onEvent("Server Request", flurryparams);
			flurryparams.remove("Exception");
			throw new RSAException(e);
		} finally {
			client.getConnectionManager().shutdown();
		}
		return object;
	}

	/**
	 * Single-use task: execute takes the URL and then the request JSON, and as with any AsyncTask
	 * an instance may be executed only once.
	 */
	class RSATask extends AsyncTask<String, Integer, JSONObject> {
		private Handler mHandler;
		/**
		 * Set only by the failure branch of doInBackground and sent as the object of the 255
		 * message; it stays null when the request itself succeeded.
		 */
		private RSAException mException;

		public RSATask(Handler mHandler) {
			this.mHandler = mHandler;
		}

		/**
		 * params[0] is the URL and params[1] is the request JSON. The request must contain
		 * Header.RequestType, or the exception path runs before any network call and requestType
		 * stays null.
		 */
		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject result;
			String requestType = null;
			DefaultHttpClient client = null;
			try {
				JSONObject requestJson = new JSONObject(params[1]);
				requestType = requestJson.getJSONObject("Header").getString(
						"RequestType");
				client = getClient();
				HttpResponse response = executePost(client, params[0], params[1]);
				LogTool.d("RSAHttpHelper", "requestType=" + requestType);

				InputStream is = response.getEntity().getContent();

				/*
				 * Read inputstream 's data
				 */
				long length = response.getEntity().getContentLength();
				LogTool.d("RSAHttpHelper", "length=" + length);

				String receiveData = read(is, length);
				Log.i("BingMapHttpHelper", "receiveData=" + receiveData);
				is.close();
				result = new JSONObject(receiveData);

			} catch (Exception e) {
				Map<String, String> flurryparams = new HashMap<String, String>();
				flurryparams.put("Exception", DeviceUtils.getStackTrace(e));
				FlurryAgent.onEvent("Server Request", flurryparams);
				flurryparams.remove("Exception");

				setException(new RSAException(e));
				// On failure the result holds only a top-level RequestType and no Header, so
				// onPostExecute sends -1 and then 255; when requestType is still null, org.json
				// drops the key and the result is empty.
				result = new JSONObject();
				try {
					result.put("RequestType", requestType);
				} catch (JSONException e1) {
					Map<String, String> flurryparams1 = new HashMap<String, String>();
					flurryparams1.put("Exception", DeviceUtils.getStackTrace(e1));
					FlurryAgent.onEvent("Server Request", flurryparams1);
					flurryparams1.remove("Exception");

					e1.printStackTrace();
				}
			} finally {
				// This task's own client, whatever the outcome.
				if (client != null) {
					client.getConnectionManager().shutdown();
				}
			}
			return result;
		}

		/**
		 * Lets the caller swap the receiving Handler before onPostExecute runs.
		 */
		public void setmHandler(Handler mHandler) {
			this.mHandler = mHandler;
		}

		public void setException(RSAException mException) {
			this.mException = mException;
		}

		@Override
		protected void onPostExecute(JSONObject result) {

			LogTool.d("RSATask", "onPostExecute:result=" + result);
			String requestType = null;
			// Any result without Header.ResponseType, including every failure result, first gets a
			// message with what -1 here and then falls through to the 255 message below.
			try {
				requestType = result.getJSONObject("Header").getString(
						"ResponseType");
			} catch (JSONException e1) {
				Message message = mHandler.obtainMessage(-1, null);
				mHandler.sendMessage(message);
			}
			Log.i("BingMapHttpHelper", "requestType:" + requestType);
			// A Body without a Header response type is answered as a failure, with 255.
			if (result.has("Body") && requestType != null) {
				// Only the two known response types are sent; a Body with any other ResponseType
				// returns without any message to the handler.
				if(requestType.equals(BingMapRequestType.GEOCD)){
					Message message = mHandler.obtainMessage(BingMapRequestType.GEOCodeRequestType, result);
					mHandler.sendMessage(message);
				}
				if(requestType.equals(BingMapRequestType.LOCATE_DEALERS)){
					Message message = mHandler.obtainMessage(BingMapRequestType.LocateDealersRequestType, result);
					mHandler.sendMessage(message);
				}
				return;
			} else {
				Message message = mHandler.obtainMessage(
						255, mException);
				Bundle bundle = new Bundle();
				// This is the Header's ResponseType rather than the top-level RequestType, so it
				// is null on every failure path that reaches here.
				bundle.putString("RequestType", requestType);
				message.setData(bundle);
				mHandler.sendMessage(message);
			}
		}
	}

	/**
	 * Builds a new client with its own thread-safe connection manager, so each caller must shut
	 * that manager down, as both doPost paths do in finally. Connections time out after 3000 ms
	 * and reads after 5000 ms; http is bound to port 80 and https to 443.
	 */
	private DefaultHttpClient getClient() {

		BasicHttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		int timeoutConnection = 3000;
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		int timeoutSocket = 5000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		SSLSocketFactory sslSocketFactory = null;
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore
					.getDefaultType());
			// load(null, null) creates an empty key store, which the custom factory is built
			// around.
			trustStore.load(null, null);
			sslSocketFactory = new MySSLSocketFactory(trustStore);
		} catch (Exception e) {
			e.printStackTrace();
			// If building the custom factory throws, https falls back to the library's default
			// factory, and the hostname verifier below is set on whichever factory was chosen.
			sslSocketFactory = SSLSocketFactory.getSocketFactory();
		}
		sslSocketFactory
				.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));
		ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(
				httpParameters, schemeRegistry);

		DefaultHttpClient client = new DefaultHttpClient(cm, httpParameters);
		client.setHttpRequestRetryHandler(new HttpRequestRetryHandler());
		return client;
	}

	class MySSLSocketFactory extends SSLSocketFactory {
		/**
		 * Field initializers run after super(truststore) returns, so this context exists before
		 * the constructor body initialises it and before any createSocket call.
		 */
		SSLContext sslContext = SSLContext.getInstance("TLS");

		public MySSLSocketFactory(KeyStore truststore)
				throws NoSuchAlgorithmException, KeyManagementException,
				KeyStoreException, UnrecoverableKeyException {
			super(truststore);

			// Default trust managers validate the server's certificate chain
			sslContext.init(null, null, null);
		}

		/**
		 * Layers TLS over an already connected socket using this factory's own context rather than
		 * the one the superclass built.
		 */
		@Override
		public Socket createSocket(Socket socket, String host, int port,
				boolean autoClose) throws IOException, UnknownHostException {
			return sslContext.getSocketFactory().createSocket(socket, host,
					port, autoClose);
		}

		/**
		 * Unconnected sockets also come from this factory's context; the connection manager
		 * connects them afterwards.
		 */
		@Override
		public Socket createSocket() throws IOException {
			return sslContext.getSocketFactory().createSocket();
		}
	}

}

/*
 * Posts JSON to a URL with Apache HttpClient and parses the reply as JSON. The first doPost does
 * this on the calling thread and throws RSAException on failure; the second hands URL and request
 * text to an RSATask, whose doInBackground posts and whose onPostExecute turns the result into
 * Handler messages. Both paths take a new client from getClient, send through the synchronized
 * executePost, drain the body with read and shut the connection manager down in finally.
 */
package com.evtenex.volvo.model;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.utils.HttpRequestRetryHandler;
import com.zalroria.rsa.utils.LogTool;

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
import org.json.JSONException;
import org.json.JSONObject;

public class MapHttpHelper {
	
	/**
	 * Blocks for the whole exchange, so it belongs off the UI thread. The HTTP status is only
	 * logged: any reply whose body parses as JSON is returned, while transport errors, a null
	 * entity or a non-JSON body surface as RSAException.
	 */
	public JSONObject doPost(String url, JSONObject requestJsonObject) throws RSAException {
		JSONObject responseJson;
		String responseData;
		// A client of this call's own, shut down whatever the outcome.
		DefaultHttpClient client = getClient();
		try {
			
			HttpResponse response = executePost(client, url, requestJsonObject.toString());
			InputStream is = response.getEntity().getContent();
			// The length is only logged; read ignores it and reads to end of stream, so replies
			// reporting -1 are still read fully.
			final long length = response.getEntity().getContentLength();
			Log.d("RSAHttpHelper", "length=" + length);
			responseData = read(is, length);
			Log.d("RSAHttpHelper", "receiveDate=" + responseData);
			is.close();
			// read response data
			responseJson = new JSONObject(responseData);
		} catch(Exception e) {
			throw new RSAException(e);
		} finally {
			client.getConnectionManager().shutdown();
		}
		return responseJson;
	}
	
	// Sends the request in the background; the result is delivered to mHandler
	public void doPost(String url,String requestJSON,Handler mHandler)  {
		// The request text must parse as JSON with Header.RequestType or the task fails before
		// sending; the handler must be non-null, since onPostExecute uses it on every path.
		RSATask task = new RSATask(mHandler);
		Log.i("MapHttpHelper", "send data:"+requestJSON);
		task.execute(url,requestJSON);
	}
	
	private static final String TAG = "RSAHttpHelper";
	
	/**
	 * Builds a new client and connection manager on every call; the caller owns them and must shut
	 * the manager down, as both doPost paths do in finally.
	 */
	private DefaultHttpClient getClient() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 60 * 1000);//連接超時
		HttpConnectionParams.setSoTimeout(params, 60 * 1000);// 讀取超時(資料上傳完後,等待 Server 回應資料的時間)
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http",PlainSocketFactory.getSocketFactory(), 80));
		SSLSocketFactory sslFactory = SSLSocketFactory.getSocketFactory();
		sslFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		registry.register(new Scheme("https", sslFactory, 443));
		 ClientConnectionManager ccm = new ThreadSafeClientConnManager(params,registry); 
		DefaultHttpClient client = new DefaultHttpClient(ccm, params);
		client.setHttpRequestRetryHandler(new HttpRequestRetryHandler());// set the retry handler
		return client;
	} 
	
	private String read(InputStream in, long length) throws IOException,InterruptedException{
		String receiveData = null;
		if(in != null){
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Reads 128 bytes (1024/8) per pass and sleeps 100 ms after each, so a 12,800-byte
			// reply takes at least 100 passes, about 10 s; an interrupt during a sleep ends the
			// read with InterruptedException.
			byte[] buffer = new byte[1024/8];
			int ch;
			while((ch = in.read(buffer)) != -1){
				baos.write(buffer, 0, ch);
				Thread.sleep(100);
			}
			// Decodes with the platform default charset, UTF-8 on Android; a null stream yields
			// null instead.
			receiveData = new String(baos.toByteArray());
		}
		return receiveData;
		
	}
	
	/**
	 * Posts with the caller's client, which the caller shuts down once it has read the reply.
	 */
	private synchronized HttpResponse executePost(DefaultHttpClient client, String url, String requestJSON) throws IllegalStateException,
			IOException {
		// Synchronized on the helper, so tasks sharing one helper post one at a time even though
		// each brings its own client.
		LogTool.d("RSAHttpHelper", "url=" + url);
		LogTool.d("RSAHttpHelper","requestJSON=" + requestJSON);
		HttpPost httppost = new HttpPost(url);
		httppost.setEntity(new StringEntity(requestJSON, "UTF-8"));
		
		HttpResponse resp = client.execute(httppost);
		LogTool.d("RSAHttpHelper", "" + resp.getStatusLine().getStatusCode());
		LogTool.d("RSAHttpHelper", resp.getStatusLine().getReasonPhrase());
		return resp;
		
	}
	
	class RSATask extends AsyncTask<String, Integer, JSONObject> {
		private Handler mHandler;
		private RSAException mException;
		
		public RSATask(Handler mHandler) {
			super();
			this.mHandler = mHandler;
		}
		
		@Override
		protected JSONObject doInBackground(String... params) {
			// Declared outside the try so the failure result can still carry the request type when
			// sending or parsing fails.
			String requestType = null;
			JSONObject result;
			DefaultHttpClient client = null;
			try {
				JSONObject requestJson = new JSONObject(params[1]);
				requestType =  requestJson.getJSONObject("Header").getString("RequestType");
				client = getClient();
				HttpResponse response = executePost(client, params[0], params[1]);
				LogTool.d(TAG, "requestType=" + requestType);
				InputStream is = response.getEntity().getContent();
				final long length = response.getEntity().getContentLength();
				LogTool.d(TAG, "length=" + length);
				String receiveData = read(is, length);
				Log.i("MapHttpHelper", "receiveData="+receiveData);
				is.close();
				result = new JSONObject(receiveData);
			} catch (Exception e) {
				// The failure result holds only RequestType, which put drops while it is still
				// null, so onPostExecute finds neither Header nor Body and sends both the -1 and
				// the 255 messages.
				setException(new RSAException(e));
				result = new JSONObject();
				try {
					result.put("RequestType", requestType);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			} finally {
				if (client != null) {
					client.getConnectionManager().shutdown();
				}
			}
			return result;
		}
		
		public void setmHandler(Handler mHandler) {
			this.mHandler = mHandler;
		}

		public void setException(RSAException mException) {
			this.mException = mException;
		}

		/**
		 * Runs on the UI thread. A result with a Body sends what 25 for GEOCD or what 24 for
		 * LOCATE_DEALERS. A missing Header first sends what -1, then what 255.
		 */
		@Override
		protected void onPostExecute(JSONObject result) {
			LogTool.d("RSATask", "onPostExecute:result=" + result);
			Message message;
			String requestType = null;
			try {
				requestType = result.getJSONObject("Header").getString("ResponseType");
			} catch (JSONException e) {
				e.printStackTrace();
				message = mHandler.obtainMessage(-1, null);
				mHandler.sendMessage(message);
			}
			Log.i("MapHttpHelper", "requestType:"+requestType);

			// A Body with any ResponseType other than these two sends no message. A reply without
			// Body goes to the else branch with mException unset, so the 255 message carries a
			// null object and the bundle holds the ResponseType read from Header.
			if(result.has("Body") && requestType != null){
				if (requestType.equals(MapRequestType.GEOCD)) {
					message = mHandler.obtainMessage(MapRequestType.GEOCodeRequestType, result);
					mHandler.sendMessage(message);
				}
				if (requestType.equals(MapRequestType.LOCATE_DEALERS)) {
					message = mHandler.obtainMessage(MapRequestType.LocateDealersRequestType, result);
					mHandler.sendMessage(message);
				}
			}else{
				// No Body in response, return error code and message
				// error message 
				message = mHandler.obtainMessage(255, mException); 
				Bundle  bundle = new Bundle();
				bundle.putString("RequestType", requestType);
				message.setData(bundle);
				mHandler.sendMessage(message);
				
				
			}
			
		}
	}
}

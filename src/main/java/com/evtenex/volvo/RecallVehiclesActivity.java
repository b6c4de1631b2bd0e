/*
 * Looks up recalls for every vehicle in the user's profile and lists the vehicles with their
 * recall counts. initListNotify builds one row per vehicle and a pendingVehicles copy, then
 * startAllRequest fires one mTask per vehicle with the VIN as its tag. Each task's result comes
 * back through mHandler, which matches the tag against pendingVehicles and lets parseJsonResult
 * store the results and update the row's count. When the last pending vehicle is answered,
 * removePendingVehicle re-sorts, refreshes and closes the progress dialog. Tapping a row hands
 * that VIN's stored results to RecallDateActivity through RecallSingleton.
 */
package com.evtenex.volvo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtenex.volvo.adapters.RecallVehiclesAdapter;
import com.evtenex.volvo.model.RecallSingleton;
import com.evtenex.volvo.model.RecallVehicle;
import com.evtenex.volvo.model.RecallVehicleInfo;
import com.evtenex.volvo.utilities.ActivityHelper;
import com.evtenex.volvo.utilities.HttpExceptionType;
import com.evtenex.volvo.utilities.RSAUtils;
import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.models.ProfileInfoProvider;
import com.zalroria.rsa.models.Vehicle;
import com.zalroria.rsa.utils.DialogHelper;
import com.zalroria.rsa.utils.LogTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecallVehiclesActivity extends BaseActivity implements
		DialogHelper.RSADialogCallback {

	private ProgressDialog mProgressDialog;

	/**
	 * One row per profile vehicle; vehicleInfoSize holds its recall count.
	 */
	private ArrayList<RecallVehicle> mlistData; // recall_vehicles
	/**
	 * One entry per VIN whose reply had a non-empty results array, keyed by request tag.
	 */
	private ArrayList<RecallVehicleInfo> mIntentlistData = new ArrayList<RecallVehicleInfo>(); // recall_vehicles_info
	private ListView mListView;
	private TextView mTextView;
	private RecallVehiclesAdapter mAdapter;

	@Override
	public void onCreateEqually(Bundle savedInstanceState)
			throws RSAException {
		super.onCreateEqually(savedInstanceState);
		profileInfoProvider = ProfileInfoProvider
				.getProfileInfoInstance(RecallVehiclesActivity.this);

		initListNotify();
		localyticsSession.open();
		localyticsSession.tagScreen("Recall Vehicles Screen");
		localyticsSession.upload();
		// With no vehicles in the profile, the empty layout with R.string.recall_empty is shown
		// and no request is sent.
		if (mlistData.size() > 0 && mlistData != null) {
			ActivityHelper.setLayoutTitle(RecallVehiclesActivity.this,
					R.layout.recall_vehicles, R.string.recall_title);
			// Orders rows by year compared as decimal strings, the same rule comparatorYear
			// applies once the last reply arrives.
			Collections.sort(mlistData, new Comparator<RecallVehicle>() {

				@Override
				public int compare(RecallVehicle aRecallVehicle,
						RecallVehicle bRecallVehicle) {
					return ("" + aRecallVehicle.getYear())
							.compareTo("" + bRecallVehicle.getYear());
				}
			});
			mListView = (ListView) findViewById(R.id.recall_vehicle_list);
			mAdapter = new RecallVehiclesAdapter(RecallVehiclesActivity.this,
					mlistData);
			mListView.setAdapter(mAdapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// remove headview and footview
					if (position == mlistData.size() + 1 || position == 0)
						return;
					// get item
					Vehicle vehicle = mlistData.get(position - 1).getVehicle();
					// Row positions are shifted by one for the header, so position 1 maps to
					// mlistData index 0; the VIN is the key that ties a row to its download.
					String vin = mlistData.get(position - 1).getVin();

					Bundle b = new Bundle();
					// Only the Vehicle goes into the intent, so the matching downloaded recall
					// list is passed through RecallSingleton instead.
					for (RecallVehicleInfo intentVehicleInfo : mIntentlistData) {
						String requestTag = intentVehicleInfo.getRequestTag();
						if (vin.equals(requestTag)) {
							RecallSingleton.getInstance().setVehicleInfo(intentVehicleInfo);
							b.putSerializable("vehicle_object", vehicle);
							Intent intent = new Intent(
									RecallVehiclesActivity.this,
									RecallDateActivity.class);
							intent.putExtras(b);
							startActivity(intent);
							return;
						}
					}
					// No results were stored for this VIN (no reply yet, a failed request or an
					// empty results array), so the singleton is cleared and cannot still hold
					// another vehicle's list.
					RecallSingleton.getInstance().setVehicleInfo(null);
					b.putSerializable("vehicle_object", vehicle);
					Intent intent = new Intent(RecallVehiclesActivity.this,
							RecallDateActivity.class);
					intent.putExtras(b);
					startActivity(intent);
				}
			});
			startAllRequest();
		} else {
			ActivityHelper.setLayoutTitle(RecallVehiclesActivity.this,
					R.layout.history_empty, R.string.recall_title);
			mTextView = (TextView) findViewById(R.id.history_empty_label);
			mTextView.setText(R.string.recall_empty);
		}
	}

	private void initListNotify() {// make data
		// Every row starts with a recall count of 0, filled in as replies arrive. pendingVehicles
		// is a shallow clone, so removing answered vehicles from it leaves vehiclesList intact.
		mlistData = new ArrayList<RecallVehicle>();
		vehiclesList = profileInfoProvider.getVehicles();
		pendingVehicles = (ArrayList<Vehicle>) vehiclesList.clone();
		if (profileInfoProvider != null && vehiclesList != null) {
			for (int i = 0; i < vehiclesList.size(); i++) {
				Vehicle vehicle = vehiclesList.get(i);
				String headName = vehicle.getYear() + " " + vehicle.getMake()
						+ " " + vehicle.getModel();
				RecallVehicle item = new RecallVehicle();
				item.setVin(vehicle.getVin());
				item.setVehicleInfoSize(0);
				item.setVehicleType(headName);
				item.setYear(vehicle.getYear());
				item.setVehicle(vehicle);
				mlistData.add(item);
			}
		}

	}

	/**
	 * Compares years as strings, which matches numeric order while all years have the same number
	 * of digits, for example "2013" before "2014".
	 */
	private Comparator<RecallVehicle> comparatorYear = new Comparator<RecallVehicle>() {

		@Override
		public int compare(RecallVehicle lRecallVehicle,
				RecallVehicle rRecallVehicle) {
			int year1 = lRecallVehicle.getYear();
			int year2 = rRecallVehicle.getYear();
			return ("" + year1).compareTo("" + year2);
		}
	};

	/**
	 * Called once per answered vehicle. Only when the last pending vehicle is removed are rows
	 * re-sorted, the adapter refreshed with the new counts and the dialog closed. Failed replies
	 * never reach here, so the handler's error paths close the dialog instead.
	 */
	private void removePendingVehicle(Vehicle vehicleItem) {
		pendingVehicles.remove(vehicleItem);
		if (pendingVehicles.size() == 0 && mProgressDialog != null) {
			// Sort
			Collections.sort(mlistData, comparatorYear);
			mAdapter.notifyDataSetChanged();
			mProgressDialog.cancel();
		}
	}

	/**
	 * Created on the activity's thread, so every mTask result is applied to the lists and views on
	 * the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 255 comes from mTask with either the response JSON or an exception. 254 means the
			// download or parse produced nothing, or the reply had no "success".
			case 255:
				if (msg.obj instanceof Exception) {

					Exception exception = (Exception) msg.obj;
					Throwable cause = exception.getCause();
					HttpExceptionType.exceptionTypeAlert(
							RecallVehiclesActivity.this, cause,
							RecallVehiclesActivity.this);
					if (mProgressDialog != null)
						mProgressDialog.cancel();
					break;
				}
				if (msg.obj instanceof JSONObject) {
					JSONObject result = (JSONObject) msg.obj;
					JSONObject bodyObject;
					try {
						bodyObject = result.getJSONObject("success");
						// This tag was added by mTask, so it is the VIN of the vehicle the request
						// was for.
						String requestTag = result.getString(REQUEST_TAG);
						// Only vehicles still pending are matched, so a second reply for an
						// answered vehicle is ignored.
						for (Vehicle vehicleItem : pendingVehicles) {
							String pendingVin = vehicleItem.getVin();
							if (pendingVin.equals(requestTag)) {
								parseJsonResult(bodyObject,
										pendingVin);
								removePendingVehicle(vehicleItem);
								// This break is required: removePendingVehicle removed an item
								// from pendingVehicles while it is being iterated, and continuing
								// would throw ConcurrentModificationException.
								break;
							}
						}
					} catch (JSONException e) {
						// A null "success", or a missing "results" or tag key, ends up here and
						// shows the retry dialog.
						RSAUtils.showSingleMessageDialogWithTitle(
								RecallVehiclesActivity.this,
								R.string.connection_issue_title,
								R.string.connection_issue_text,
								R.string.retry, R.string.close,
								RecallVehiclesActivity.this);
						e.printStackTrace();
						if (mProgressDialog != null)
							mProgressDialog.cancel();
					}
				}
				break;
			case 254:
				if (mProgressDialog != null)
					mProgressDialog.cancel();
				RSAUtils.showSingleMessageDialogWithTitle(
						RecallVehiclesActivity.this,
						R.string.connection_issue_title,
						R.string.connection_issue_text, R.string.retry,
						R.string.close, RecallVehiclesActivity.this);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Stores a non-empty results array under the VIN and sets the matching row's count to its
	 * length, so 3 results give a count of 3. An empty array stores nothing and the count stays 0;
	 * a missing "results" key throws to the handler.
	 */
	private void parseJsonResult(JSONObject bodyObject, String requestTag)
			throws JSONException {
		if (JSONObject.NULL.equals(bodyObject)) {
			RSAUtils.showSingleMessageDialogWithTitle(
					RecallVehiclesActivity.this,
					R.string.connection_issue_title,
					R.string.connection_issue_text, R.string.retry,
					R.string.close, RecallVehiclesActivity.this);
		} else {
			JSONArray resultArray = bodyObject.getJSONArray("results");

			if (resultArray != null && resultArray.length() > 0) {
				RecallVehicleInfo item = new RecallVehicleInfo(); // store
																	// vehicle
																	// and
																	// RecallList
				item.setRequestTag(requestTag);
				item.setVehicleInfoArray(resultArray);
				mIntentlistData.add(item);
				for (RecallVehicle recallVehicle : mlistData) {
					if (recallVehicle.getVin().equals(requestTag)) {
						recallVehicle.setVehicleInfoSize(resultArray.length());
					}
				}
			}
		}
	}

	private ArrayList<Vehicle> vehiclesList;
	private ArrayList<Vehicle> pendingVehicles;

	/**
	 * Shows one indeterminate progress dialog and sends one request per profile vehicle, each
	 * through its own mTask.
	 */
	private void startAllRequest() {
		mProgressDialog = ProgressDialog.show(RecallVehiclesActivity.this, "",
				"Loading Recall Notifications", true);
		for (Vehicle vehicle : vehiclesList) {
			startSendVehicleRequest(vehicle);
		}
	}

	private static final String REQUEST_TAG = "RequestTag";
	/**
	 * The format is positional: %1$s is make, %2$s model and %3$s year, so the arguments go in
	 * make, model, year order even though model comes first in the query.
	 */
	private static final String RECALL_SEARCH_URL = "http://api.usa.gov/recalls/search.json?organization=NHTSA&code=V&model=%2$s&make=%1$s&year=%3$s";

	private void startSendVehicleRequest(Vehicle vehicle) {
		String makeStr = "";
		String modelStr = "";
		String vin = "";
		int year = 0;
		if (vehicle != null) {
			makeStr = vehicle.getMake();
			modelStr = vehicle.getModel();
			year = vehicle.getYear();
			vin = vehicle.getVin();
		}

		// remove spaces from the URL
		String url = String.format(RECALL_SEARCH_URL, makeStr, modelStr, year);
		// Make "ab", model "c d" and year 2014 give ...model=cd&make=ab&year=2014. A null vehicle
		// gives an empty make and model, year 0 and an empty tag.
		url = url.replace(" ", "");
		Log.v("TEST", "URL == " + url);
		doRequestAction(url, vin);
	}

	private void doRequestAction(String url, String requestTag) {
		// Each task carries its VIN as the tag, so the handler can match the reply back to its
		// vehicle.
		mTask task = new mTask(mHandler, requestTag);
		task.execute(url);
	}

	/**
	 * Downloads one URL off the UI thread and stamps the parsed JSON with the request tag. It then
	 * posts to the handler: 255 for a reply containing "success", 254 otherwise.
	 */
	class mTask extends AsyncTask<String, Integer, JSONObject> {
		private RSAException mException;
		private Handler mTaskHandler;
		private String requestTag;

		public mTask(Handler handler, String tag) {
			setTaskHandler(handler);
			requestTag = tag;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			LogTool.d("RSATask", "onPostExecute:result=" + result);

			if (null != result) {
				if (result.has("success")) {
					Message message = mTaskHandler.obtainMessage(
							255, result);
					mTaskHandler.sendMessage(message);
				} else {
					// A reply without "success" holds nothing to show, as a failed download.
					Message message = mTaskHandler.obtainMessage(
							254, mException);
					mTaskHandler.sendMessage(message);
				}

			} else {
				Message message = mTaskHandler.obtainMessage(
						254, mException);
				mTaskHandler.sendMessage(message);
			}
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// Any download or parse failure yields null, which onPostExecute reports as 254.
			JSONObject result = null;
			try {
				result = new JSONObject(RSAUtils.getTextContent(params[0], "UTF-8"));
				if (result != null) {
					// The tag travels inside the reply object, so the handler needs no other
					// record of which task answered.
					result.put(REQUEST_TAG, requestTag);
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}

		public Handler getTaskHandler() {
			return mTaskHandler;
		}

		public void setTaskHandler(Handler mTaskHandler) {
			this.mTaskHandler = mTaskHandler;
		}
	}

	@Override
	public void onClose() {
	}

	@Override
	public void onEnter() {
	}

	@Override
	public void onRetry() {
		// Sends the requests again for every vehicle in vehiclesList.
		startAllRequest();
	}

	@Override
	public void onStartEqually() throws RSAException {
		super.onStartEqually();
		if (localyticsSession != null) {
			localyticsSession.open();
		}
	}

	private ProfileInfoProvider profileInfoProvider = null;

}

/*
 * Builds an editable profile form inside one vertical LinearLayout, then sends it as a
 * registration request. The form holds a person block, a vehicle list with an add button, a title
 * and field block per stored location, an optional add-another-address button and a register or
 * save button. When an edit field loses focus its text is validated and saved as temporary data in
 * the ProfileInfoProvider singleton. Vehicle and state rows open CheckVINActivity or
 * StateListActivity for a result, and the returned value is written back through the row held in
 * mClickedView. The register button checks the temporary data, posts the request, and mHandler
 * handles the reply on the main thread.
 */
package com.evtenex.volvo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtenex.volvo.adapters.ProfileListViewAdapt;
import com.evtenex.volvo.ui.helper.ProfileListView;
import com.evtenex.volvo.utilities.ActivityHelper;
import com.evtenex.volvo.utilities.AddressViewUtil;
import com.evtenex.volvo.utilities.HttpExceptionType;
import com.evtenex.volvo.utilities.PhoneNumberUtil;
import com.evtenex.volvo.utilities.RSAUtils;
import com.evtenex.volvo.utilities.TextChangeUtil;
import com.zalroria.rsa.component.RSAGestureDetector;
import com.zalroria.rsa.component.RSATextView;
import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.models.Address;
import com.zalroria.rsa.models.AddtionalAddress;
import com.zalroria.rsa.models.PersonInfo;
import com.zalroria.rsa.models.ProfileInfoProvider;
import com.zalroria.rsa.models.ProfileItem;
import com.zalroria.rsa.models.RSAObject;
import com.zalroria.rsa.models.RSARequestJSONObject;
import com.zalroria.rsa.models.RequestHeader;
import com.zalroria.rsa.models.Vehicle;
import com.zalroria.rsa.utils.DialogHelper;
import com.zalroria.rsa.utils.LogTool;
import com.zalroria.rsa.utils.NetworkUtils;
import com.zalroria.rsa.utils.RSAHttpHelper;
import com.zalroria.rsa.utils.SharePreferencesHelper;
import com.zalroria.rsa.utils.XmlParser;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Filled in user information and send register.
 */
@SuppressWarnings("rawtypes")
public class ProfileEditActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, DialogHelper.RSADialogCallback, View.OnTouchListener,
		GestureDetector.OnGestureListener {

	public static int COLOR_KEY = -1;

	/**
	 * Overwritten with the "stateItem" extra of every RESULT_OK result; being static, the value is
	 * shared by all instances of this activity.
	 */
	public static int STATE_KEY = -1;

	/**
	 * Keys into mUIElements, each selecting the list of ProfileItem rows for one kind of block.
	 */
	private static final String PERSON_KEY = "personInfo";
	private static final String ADDRESS_KEY = "address";

	private static final String BUTTON_ADD_TAG = "button_add";
	private static final String BUTTON_REGISTER_TAG = "button_register";
	private static final String BUTTON_SAVE_TAG = "button_save";

	private static final String BUTTON_VEHICLES_TAG = "VINAddButtonView";
	/**
	 * The three clear tags match the "clear" + i tags given to the location titles in
	 * initLocationsList, so location 0 produces "clear0", location 1 "clear1" and location 2
	 * "clear2".
	 */
	private static final String BUTTON_HOME_CLEAR_TAG = "clear0";
	private static final String BUTTON_WORK_CLEAR_TAG = "clear1";
	private static final String BUTTON_ADDTION_CLEAR_TAG = "clear2";

	private static final String BACKGROUNDVIEW_TAG = "background_view";
	private static final String ADDTIONAL_ADDRESS_KEY = "addtionaladdress";

	/**
	 * Created only when the additional address holds no value; onClick hides it and removes its
	 * container once the extra address block has been inserted.
	 */
	private RSATextView mAddNewAddressButton;

	/**
	 * Last edit field that gained focus. Clearing its focus runs onFocusChange, which validates
	 * and stores the text, so most actions clear it first to flush a pending edit into the
	 * provider.
	 */
	private EditText mFocusedEdit;

	/**
	 * Reassigned for every block that is built, so it only refers to the block created most
	 * recently.
	 */
	private ProfileListView mListView;

	private LinearLayout mLinearLayout;

	/**
	 * Indexed by location position, and by 2 for an added address, so it needs at least as many
	 * entries as the locations shown and never fewer than three.
	 */
	private String[] mTitleArray;

	/**
	 * Compared with "firstProfileValue" in onBackPressed to decide whether Back goes to
	 * HomeActivity.
	 */
	private String firstToProfile;

	/**
	 * Parsed from the raw profile_elements resource in onCreateEqually; every init method reads
	 * its row lists from here, so it must be loaded before any of them runs.
	 */
	private HashMap<String, Object> mUIElements = null;

	/**
	 * Label or edit row that opened another screen for a result; onActivityResultEqually writes
	 * the result through it, and both that method and onStartEqually reset its look and null it.
	 */
	private View mClickedView = null;
	/**
	 * Carries a bind view: the item row picked out in onTouch on ACTION_DOWN, which the tap
	 * callbacks read and then clear.
	 */
	private RSAGestureDetector mDetector;

	/**
	 * Tag of the third location's block, set in initLocationsList; the additional clear action
	 * falls back to "Other-details" when it is still null.
	 */
	private String addtitionTag = null;

	private ProfileListViewAdapt personAdpater; // Item Adapter

	/**
	 * Set by waiting() when a request is sent; handleMessage cancels it without a null check, so a
	 * reply must only arrive after waiting() has run.
	 */
	private ProgressDialog mProgressDialog = null;

	/** Handles the response of the register request */
	private Handler mHandler = new Handler() {
		// Runs on the main thread. Message what 254 carries an "error" string that is only logged;
		// 255 carries either an Exception or the JSON reply.
		@Override
		public void handleMessage(Message msg) {
			// Nothing is shown while the activity is finishing, so no dialog is attached to a
			// closing window.
			if (!ProfileEditActivity.this.isFinishing()) {
				ProfileEditActivity.this.mProgressDialog.cancel();
				switch (msg.what) {
				case 254:
					LogTool.d("error message", msg.getData().getString("error"));
					break;
				case 255:
					if (msg.obj instanceof Exception) {
						ProfileEditActivity.this.mProgressDialog.cancel();
						Exception result = (Exception) msg.obj;
						// Only the cause of the exception is passed on, together with this
						// activity as the callback, which is the object implementing onRetry and
						// onClose.
						HttpExceptionType.exceptionTypeAlert(ProfileEditActivity.this, result.getCause(), ProfileEditActivity.this);
						break;
					}
					if (msg.obj instanceof JSONObject) {
						final JSONObject result = (JSONObject) msg.obj;
						LogTool.d("main handle", result.toString());
						Object body = null;
						try {
							// A missing "Body" key throws and leaves body null.
							// JSONObject.NULL.equals returns true for null as well as for NULL, so
							// both a missing Body and a JSON null Body reach the retry dialog
							// below.
							body = result.get("Body");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						if (JSONObject.NULL.equals(body)) {
							// Choosing retry comes back to onRetry, which rebuilds the request and
							// sends it again.
							DialogHelper.alertDialog(ProfileEditActivity.this, R.string.connection_issue_title, R.string.connection_issue_text, R.string.retry,
									R.string.close, ProfileEditActivity.this);
							break;
						}
						try {
							// A reply whose Body has no RegistrationId shows nothing further; the
							// progress dialog was already cancelled above.
							if (result.getJSONObject("Body").has("RegistrationId")) {
								DialogHelper.alertDialog(ProfileEditActivity.this, R.string.registration_title, R.string.register_successfully, R.string.close,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												try {
													// Both branches store the returned id and open
													// ProfileFilledActivity; the registration id is read
													// again from the reply when the dialog button is
													// pressed, not when the reply arrives.
													String registerId = ProfileInfoProvider.getProfileInfoInstance(ProfileEditActivity.this).getRegistrationId();
													if (registerId != null && registerId.length() > 0) {
														ProfileInfoProvider.getProfileInfoInstance(ProfileEditActivity.this).setRegistrationId(
																result.getJSONObject("Body").getString("RegistrationId"));
														Intent intent = new Intent(ProfileEditActivity.this, ProfileFilledActivity.class);
														ProfileEditActivity.this.startActivity(intent);
													} else {
														ProfileInfoProvider.getProfileInfoInstance(ProfileEditActivity.this).setRegistrationId(
																result.getJSONObject("Body").getString("RegistrationId"));
														Intent intent = new Intent(ProfileEditActivity.this, ProfileFilledActivity.class);
														ProfileEditActivity.this.startActivity(intent);
													}
													// Finishing removes the edit screen from the back
													// stack, so Back from the filled profile does not
													// return here.
													ProfileEditActivity.this.finish();
												} catch (JSONException e) {
													e.printStackTrace();
												}
												// This runs even when reading the id fails.
												RSAUtils utils = new RSAUtils(ProfileEditActivity.this);
												utils.setBackoff(RSAUtils.DEFAULT_BACKOFF);
												utils.sendBroadcast("com.crosscountry.push.sendtoccas");
											}
										});
							}
						} catch (JSONException e) {
							// Reached when Body is present but is not a JSON object, or when
							// RegistrationId cannot be read as described above.
							DialogHelper.alertDialog(ProfileEditActivity.this, R.string.connection_issue_title, R.string.connection_issue_text, R.string.retry,
									R.string.close, ProfileEditActivity.this);
							e.printStackTrace();
						}
					}
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * Order matters: the layout must be set before findViewById, mUIElements and mTitleArray must
	 * be loaded before the init methods read them, and initBottomButtons must run last because it
	 * removes children by position.
	 */
	@Override
	public void onCreateEqually(Bundle savedInstanceState) throws RSAException {
		super.onCreateEqually(savedInstanceState);
		ActivityHelper.setLayoutTitle(this, R.layout.profileedit, R.string.profile);
		localyticsSession.open();
		localyticsSession.tagScreen("ProfileEdit Screen");
		localyticsSession.upload();
		// get the extra from profile filled activity
		firstToProfile = getIntent().getStringExtra("firstProfileTag");
		// get profile ui elements from profile xml
		try {
			// Any parse or resource failure is turned into an RSAException, which stops the screen
			// from being built.
			mUIElements = XmlParser.parseProfileUIXML(getResources().openRawResource(R.raw.profile_elements));
		} catch (Exception e1) {
			// Should never happen
			throw new RSAException("UI Error");
		}

		mDetector = new RSAGestureDetector(this);

		mTitleArray = getResources().getStringArray(R.array.titles);

		mLinearLayout = (LinearLayout) findViewById(R.id.LinearLayout01);
		// The tag makes a tap on the empty background reach the keyboard-hiding branch of onClick.
		mLinearLayout.setTag(BACKGROUNDVIEW_TAG);
		mLinearLayout.setOnClickListener(this);

		// One LayoutParams instance is shared by the person block, the vehicle title and every
		// location block.
		LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Add the person information block
		initPersonInfoList(param);
		// my vehicles
		initVINList(param);
		// Home Location
		initLocationsList(param);
		// Add two buttons at the bottom
		initBottomButtons();
		// Touches on the scroll view go through onTouch to the gesture detector; since the scroll
		// view is not a TextView, only the detector handles them.
		ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
		scrollView.setOnTouchListener(this);
	}

	@Override
	public void onDestroyEqually() throws RSAException {
		super.onDestroyEqually();
	}

	@Override
	public void onPauseEqually() throws RSAException {
		// Closing the analytics session and dismissing the progress dialog keep neither tied to a
		// paused window.
		super.onPauseEqually();
		if (localyticsSession != null) {
			localyticsSession.close();
			localyticsSession.upload();
		}
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		// ViewGroup.clearFocus clears the focused child, so a field being edited loses focus and
		// its text is validated and saved before the screen leaves.
		mLinearLayout.clearFocus();
	}

	/**
	 * Refreshes the person list, stores the edit mode flag and resets the
	 * clicked item.
	 */
	@Override
	public void onStartEqually() throws RSAException {
		if (localyticsSession != null) {
			// The analytics session is reopened before the base class runs its own start handling.
			localyticsSession.open();
		}
		super.onStartEqually();

		if (personAdpater != null) {
			// Makes the person block redraw from the provider's temporary person data.
			personAdpater.notifyDataSetChanged();
		}
		// Stores true under "profile_editMode" in the "profileShow" preferences each time the
		// screen starts.
		SharePreferencesHelper.saveData(this, "profileShow", "profile_editMode", true);
		// A row that opened another screen stays grey with a white label until it is reset here or
		// by a result.
		if (mClickedView != null) {
			TextView textView01 = (TextView) mClickedView.findViewById(R.id.tv01);
			textView01.setTextColor(getResources().getColor(R.color.itemLabelColor));
			mClickedView.setBackgroundResource(R.drawable.btn_half_default);
			mClickedView = null;
		}
	}

	@Override
	public void onStopEqually() throws RSAException {
		if (localyticsSession != null) {
			localyticsSession.close();
			localyticsSession.upload();
		}
		super.onStopEqually();
	}

	@Override
	public void onActivityResultEqually(int requestCode, int resultCode, Intent data) throws RSAException {
		// Reconstruct the vehicle list
		rebuildVINList();
		switch (resultCode) {

		case RESULT_OK:
			// On RESULT_OK the result Intent must carry extras; a missing "stateItem" reads as 0.
			Bundle bundle = data.getExtras();
			String value = bundle.getString("value_state");
			String doneValue = bundle.getString("value_done");
			String saveValue = bundle.getString("value_save");
			String nickName = bundle.getString("value_nickname"); // get nickname
			int stateItem = bundle.getInt("stateItem");
			STATE_KEY = stateItem;
			if (mClickedView != null) {
				TextView textView01 = (TextView) mClickedView.findViewById(R.id.tv01);
				textView01.setTextColor(getResources().getColor(R.color.itemLabelColor));
				mClickedView.setBackgroundResource(R.drawable.btn_half_default);
				TextView textView = (TextView) mClickedView.findViewById(R.id.tv02);

				// The row's value text is replaced only when no nickname came back; the values are
				// still saved below either way.
				if (nickName == null) {
					textView.setText(value);
				}
				// An empty or missing "value_state" skips saving entirely, so saveValue and
				// doneValue are ignored in that case too.
				if (value != null && !value.equals("")) {
					saveVehicleValue(this, value, saveValue, doneValue);
				}
				if (mFocusedEdit != null) {
					mFocusedEdit.clearFocus();
				}
			}

			mClickedView = null;
			break;
		}
	}

	/**
	 * The clicked row's parent is the item view whose tag is the field key, and its grandparent is
	 * the ProfileListView holding the model object. For a state row the key is "State". Each
	 * non-null value is written under the same key, in the order value, saveValue, doneValue.
	 */
	private void saveVehicleValue(Context context, String value, String saveValue, String doneValue) throws RSAException {
		ProfileListView view = (ProfileListView) (mClickedView.getParent().getParent());
		RSAObject object = view.getModelObject();
		if (value != null) {
			ProfileInfoProvider.getProfileInfoInstance(this).saveProfileItemDataTemp(object, (String) ((View) mClickedView.getParent()).getTag(), value);
		}
		if (saveValue != null) {
			ProfileInfoProvider.getProfileInfoInstance(this).saveProfileItemDataTemp(object, (String) ((View) mClickedView.getParent()).getTag(), saveValue);
		}
		if (doneValue != null) {
			ProfileInfoProvider.getProfileInfoInstance(this).saveProfileItemDataTemp(object, (String) ((View) mClickedView.getParent()).getTag(), doneValue);
		}
	}

	/**
	 * Sends the "register request"; the response is handled by mHandler.
	 * 
	 * @see {@link Handler}
	 */
	private void register(JSONObject bodyJsonObject) {

		// check network availability
		if (NetworkUtils.isConnected(this, R.string.connection_issue_title, R.string.connection_issue_text, R.string.retry, R.string.close, this)) {
			// NetworkUtils.isConnected receives the retry and close labels and this activity as
			// callback; when it returns false, no request is built or sent.
			RSARequestJSONObject jsonObject = new RSARequestJSONObject();

			// The header carries the "APP_REG" request type and the application key from
			// resources.
			RequestHeader rh = new RequestHeader(this, "APP_REG", getString(R.string.Application_Key));
			jsonObject.setHeader(rh);
			jsonObject.setBody(bodyJsonObject);

			RSAHttpHelper task = new RSAHttpHelper();
			task.doPost(getString(R.string.CCAS_Mobile_Gateway), jsonObject.toJSON().toString(), mHandler);
			// mHandler belongs to the main thread and this runs on it, so the reply cannot be
			// handled before waiting() has created mProgressDialog in this same call.
			waiting(getResources().getString(R.string.register_waitting));
		}
	}

	@Override
	public void onClick(View v) {
		Object tagObj = v.getTag();
		if (mFocusedEdit != null) {
			mFocusedEdit.clearFocus();
		}
		if (tagObj != null) {
			String tag = v.getTag().toString();

			if (tag.equals(BUTTON_ADD_TAG)) {
				if (localyticsSession != null) {
					localyticsSession.tagEvent("Roadside Assistance Request");
				}

				// Add another address button click event
				addNewAddress(v);
				mAddNewAddressButton.setVisibility(View.GONE);
				ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
				// ScrollView clamps the offset, so scrolling by the view's height moves toward the
				// newly added block without overshooting.
				scrollView.scrollTo(0, scrollView.getHeight());
				mLinearLayout.removeView((View) v.getParent());

			} else if (tag.equals(BUTTON_REGISTER_TAG) || tag.equals(BUTTON_SAVE_TAG)) {
				if (localyticsSession != null) {
					localyticsSession.tagEvent("Register Request");
				}

				if (mFocusedEdit != null) {
					mFocusedEdit.clearFocus();
				}

				// A positive result is a string resource id for the message to show; zero or less
				// means the required fields are present.
				int checkRS = ProfileInfoProvider.getProfileInfoInstance(this).checkRequiredFiledTmp();

				if (checkRS > 0) {

					DialogHelper.alertDialog(this, checkRS, R.string.ok);

				} else {
					// A non-empty string is the message to show; an empty string means the address
					// fields passed.
					String rs = ProfileInfoProvider.getProfileInfoInstance(this).checkAddressFiledTmp();

					if (rs.length() > 0) {

						DialogHelper.alertDialog(this, rs, R.string.close);

					} else {
						// The temporary data is moved over before the request JSON is generated
						// from the provider.
						ProfileInfoProvider.getProfileInfoInstance(this).tranlateSharePreference();
						JSONObject jsonObj = ProfileInfoProvider.getProfileInfoInstance(this).generateRegisterRequest();

						LogTool.d(getLocalClassName(), jsonObj.toString());

						// Send the register request
						register(jsonObj);

					}
				}

			} else if (tag.equals(BACKGROUNDVIEW_TAG)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow((v).getWindowToken(), 0);

			} else if (tag.equals(BUTTON_VEHICLES_TAG)) {
				// Transmit vehicle information list
				Intent intent = new Intent(ProfileEditActivity.this, CheckVINActivity.class);

				int position = -1;// Default new
				Bundle bundle = new Bundle();
				bundle.putInt("which_vehicle", position);
				intent.putExtras(bundle);
				// Request code 1 marks a vehicle result and 0 a state result; both go to
				// onActivityResultEqually.
				startActivityForResult(intent, 1);

			} else if (tag.equals(BUTTON_HOME_CLEAR_TAG)) {
				// The block is found by the tag type + "-details" set in initLocationsList; clear
				// failures are only logged.
				ProfileListView listView = (ProfileListView) mLinearLayout.findViewWithTag("Home-details");
				try {
					AddressViewUtil.clear(this, listView);
				} catch (RSAException e) {
					e.printStackTrace();
				}

			} else if (tag.equals(BUTTON_WORK_CLEAR_TAG)) {
				ProfileListView listView = (ProfileListView) mLinearLayout.findViewWithTag("Work-details");
				try {
					AddressViewUtil.clear(this, listView);
				} catch (RSAException e) {
					e.printStackTrace();
				}

			} else if (tag.equals(BUTTON_ADDTION_CLEAR_TAG)) {
				// Uses the third location's block when one was built, otherwise the block tagged
				// "Other-details", as added by addNewAddress.
				ProfileListView listView = null;
				if (addtitionTag == null) {
					listView = (ProfileListView) mLinearLayout.findViewWithTag("Other-details");
				} else {// there is a tag from the loaded additional address
					if (addtitionTag != null) {
						listView = (ProfileListView) mLinearLayout.findViewWithTag(addtitionTag);
					}
				}
				if (listView != null) {
					try {
						AddressViewUtil.clear(this, listView);
					} catch (RSAException e) {
						e.printStackTrace();
					}
				}

			} else if (tag.equals("Name") || tag.equals("Email") || tag.equals("Zip") || tag.equals("Street") || tag.equals("City") || tag.equals("Phone") || tag.equals("NickName")) {
				// nothing to do for the edit fields
			} else if (tag.equals("2")) {
				ProfileListView listView = null;
				if (addtitionTag == null) {
					listView = (ProfileListView) mLinearLayout.findViewWithTag("Other-details");
				} else {// there is a tag from the loaded additional address
					if (addtitionTag != null) {
						listView = (ProfileListView) mLinearLayout.findViewWithTag(addtitionTag);
					}
				}
				if (listView != null) {
					try {
						AddressViewUtil.clear(this, listView);
					} catch (RSAException e) {
						e.printStackTrace();
					}
				}
			} else if (tag.equals("State")) {
				// nothing to do for the state field
			} else {
				// Transmit vehicle information list
				Intent intent = new Intent(ProfileEditActivity.this, CheckVINActivity.class);

				// Any other tag must be a vehicle position; a tag that is not a number throws
				// NumberFormatException.
				int position = Integer.parseInt(tag);
				Bundle bundle = new Bundle();
				bundle.putInt("which_vehicle", position);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1);

			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Gaining focus only records the field; the work happens when it loses focus.
		if (hasFocus) {
			if (v instanceof EditText) {
				mFocusedEdit = (EditText) v;
			}
		} else {

			if (v instanceof EditText) {

				String rs = null;
				// An edit field sits three levels below the ProfileListView that carries its model
				// object.
				ProfileListView view = (ProfileListView) (v.getParent().getParent().getParent());
				RSAObject object = view.getModelObject();
				if (((EditText) v).getTag().toString().equals("Phone")) {
					// Phone text is encoded only for validation; the raw text is what gets saved
					// below.
					rs = object.validFormat(((EditText) v).getTag().toString(), PhoneNumberUtil.encodePhoneNumber(((EditText) v).getText().toString()));
				} else {
					rs = object.validFormat(((EditText) v).getTag().toString(), ((EditText) v).getText().toString());
				}
				// A non-empty result is a resource name for the error text. The field is emptied
				// but nothing is saved, so the provider keeps its earlier value for that key.
				if (rs != null && rs.length() > 0) {
					// Not valid set text ""
					((EditText) v).setText("");
					DialogHelper.showToastTextOnResourceName(this, rs);
				} else {
					try {
						// Valid, then save information to
						// ProfileInfoProvider
						Log.v("edit_save", "edit tag=" + ((EditText) v).getTag().toString() + "   edit text=" + ((EditText) v).getText().toString());

						String editStr = ((EditText) v).getText().toString();
						String controlTag = ((EditText) v).getTag().toString();

						if (controlTag.equalsIgnoreCase("Name") || controlTag.equalsIgnoreCase("Street") || controlTag.equalsIgnoreCase("City") || controlTag.equalsIgnoreCase("NickName")) {
							// Name, Street, City and NickName are compared ignoring case and
							// passed through firstCapTextChange before saving.
							editStr = TextChangeUtil.firstCapTextChange(editStr);
						}

						// A null result is stored as an empty string, so the provider never
						// receives null from this path.
						if (editStr != null) {
							ProfileInfoProvider.getProfileInfoInstance(this).saveProfileItemDataTemp(object, ((EditText) v).getTag().toString(), editStr);
						} else {
							ProfileInfoProvider.getProfileInfoInstance(this).saveProfileItemDataTemp(object, ((EditText) v).getTag().toString(), "");
						}
					} catch (RSAException e) {
						e.printStackTrace();
					}
				}

			}
		}

	}

	private void initPersonInfoList(LayoutParams param) {
		// The person block is built from the "personInfo" rows and the provider's temporary person
		// data, and it becomes the first child of the form.
		ArrayList<ProfileItem> arrayList = (ArrayList<ProfileItem>) mUIElements.get(PERSON_KEY);

		mListView = new ProfileListView(this);
		mListView.setOrientation(LinearLayout.VERTICAL);

		PersonInfo person = ProfileInfoProvider.getProfileInfoInstance(this).getPersonInfoTmp();
		personAdpater = new ProfileListViewAdapt(this, arrayList, person);

		personAdpater.setOnFocusChangeListener(this);

		personAdpater.setOnTouchListener(this);

		mListView.setOnclickLinstener(this);

		mListView.setAdapter(personAdpater);
		mListView.setModelObject(person);

		mLinearLayout.addView(mListView, param);
	}

	/***
	 * show "my vehicle " item on the screen
	 */
	private void initVINList(LayoutParams param) {

		// Setting the margins on their own LayoutParams separates the vehicle list from its title
		// by 2 pixels and the add button by 10.
		LayoutParams listParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		listParams.setMargins(0, 2, 0, 0);

		LayoutParams addButtonParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addButtonParams.setMargins(0, 10, 0, 0);
		LayoutInflater inflater = (LayoutInflater) ProfileEditActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View titleView = inflater.inflate(R.layout.profile_address_title, null);
		titleView.setPadding(0, 0, 0, 0);
		RSATextView tv01 = (RSATextView) titleView.findViewById(R.id.tv01); // Label
		tv01.setText("MY VEHICLES");
		titleView.setTag("VINTitle");
		mLinearLayout.addView(titleView, param);

		mListView = new ProfileListView(this);
		mListView.setOrientation(LinearLayout.VERTICAL);
		ArrayList<Vehicle> carArrayList = ProfileInfoProvider.getProfileInfoInstance(this).getVehicles();
		ProfileListViewAdapt carListAdpater = new ProfileListViewAdapt(this, carArrayList, Boolean.valueOf(true));

		carListAdpater.setOnFocusChangeListener(this);
		carListAdpater.setOnTouchListener(this);
		mListView.setOnclickLinstener(this);

		mListView.setAdapter(carListAdpater);
		mListView.setTag("VINListContent");
		mLinearLayout.addView(mListView, listParams);
		View addVehicleView = inflater.inflate(R.layout.profile_button, null);
		RSATextView addVehicle = (RSATextView) addVehicleView.findViewById(R.id.profile_btn);

		addVehicle.setText("ADD VEHICLE");
		// With six or more vehicles the button is shown grey and gets no click listener, so no
		// further vehicle can be added from it.
		if (carArrayList != null && carArrayList.size() >= 6) {
			addVehicle.setTextColor(Color.parseColor("#bcbfc4"));
			addVehicle.setBackgroundResource(R.drawable.btn_lg_gray);
			addVehicle.setTag("VINAddButtonView");

		} else {
			addVehicle.setTag("VINAddButtonView");
			addVehicle.setTextColor(Color.parseColor("#ffffff"));
			addVehicle.setBackgroundResource(R.drawable.btn_lg_selected);
			addVehicle.setOnClickListener(this);
		}

		// The container and the inner button share this tag. ViewGroup.findViewWithTag checks the
		// container before its children, so rebuildVINList finds the container and then looks up
		// the button inside it.
		addVehicleView.setTag("VINAddButtonView");

		mLinearLayout.addView(addVehicleView, addButtonParams);

	}

	/*****
	 * rebuild the vehicle information list on the screen
	 */
	private void rebuildVINList() {
		// A new adapter is built from the provider's current vehicles, so vehicles added or
		// changed elsewhere show up.
		View vinListContentView = mLinearLayout.findViewWithTag("VINListContent");
		if (vinListContentView instanceof ProfileListView) {
			ProfileListView vinList = (ProfileListView) vinListContentView;
			ArrayList<Vehicle> carArrayList = ProfileInfoProvider.getProfileInfoInstance(this).getVehicles();
			ProfileListViewAdapt carListAdpater = new ProfileListViewAdapt(this, carArrayList, Boolean.valueOf(true));
			carListAdpater.setOnFocusChangeListener(this);
			carListAdpater.setOnTouchListener(this);
			vinList.setAdapter(carListAdpater);
			vinList.postInvalidate();
		}

		// The button is looked up through its container, which findViewWithTag returns first for
		// this tag.
		RSATextView addVehicleButton = (RSATextView) (mLinearLayout.findViewWithTag("VINAddButtonView")).findViewById(R.id.profile_btn);
		addVehicleButton.setTag("VINAddButtonView");
		if (addVehicleButton != null) {
			ArrayList<Vehicle> carArrayList = ProfileInfoProvider.getProfileInfoInstance(this).getVehicles();
			// Unlike initVINList, the listener is removed here, so a button that was active
			// becomes inert once the sixth vehicle exists.
			if (carArrayList != null && carArrayList.size() >= 6) {
				addVehicleButton.setTextColor(Color.parseColor("#bcbfc4"));
				addVehicleButton.setBackgroundResource(R.drawable.btn_lg_gray);
				addVehicleButton.setOnClickListener(null);

			} else {
				addVehicleButton.setTextColor(Color.parseColor("#ffffff"));
				addVehicleButton.setBackgroundResource(R.drawable.btn_lg_selected);
				addVehicleButton.setOnClickListener(this);
			}
			addVehicleButton.postInvalidate();
		}
	}

	private void initLocationsList(LayoutParams param) {

		// One title and one block are added per location, in provider order, and the position i
		// selects both the title text and the clear tag.
		ArrayList<Address> locations = ProfileInfoProvider.getProfileInfoInstance(this).getLocationsTmp();
		for (int i = 0; i < locations.size(); i++) {
			Address address = locations.get(i);

			LayoutInflater inflater = (LayoutInflater) ProfileEditActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View titleView = inflater.inflate(R.layout.profile_address_title, null);
			RSATextView tv01 = (RSATextView) titleView.findViewById(R.id.tv01); // Label
			RSATextView tv02 = (RSATextView) titleView.findViewById(R.id.tv02); // Optional tag
			RSATextView tv03 = (RSATextView) titleView.findViewById(R.id.tv03); // Clear
			// Clear text
			String clearText = getResources().getString(R.string.clear);
			tv01.setText(" " + mTitleArray[i]);
			// Titles 0 and 1 are marked optional; later titles get empty text.
			if (i < 2) {
				tv02.setText(R.string.optional);
			} else {
				tv02.setText("");
			}
			tv03.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			tv03.getPaint().setAntiAlias(true);
			tv03.setText(clearText);
			tv03.setMovementMethod(LinkMovementMethod.getInstance());
			tv03.setTag("clear" + i);
			tv03.setOnClickListener(this);
			mLinearLayout.addView(titleView, param);

			mListView = new ProfileListView(this);

			// Only the third location's tag is remembered, for the additional clear action.
			if (i == 2) {
				addtitionTag = address.getType() + "-details";
			}

			mListView.setTag(address.getType() + "-details");
			mListView.setOrientation(LinearLayout.VERTICAL);
			// Read the list of items accordingly

			ArrayList<ProfileItem> arrayList = null;
			// Only an object whose class is exactly Address uses the address rows; any other type
			// in the list, such as AddtionalAddress, uses the additional address rows.
			if (address.getClass().getSimpleName().equals(Address.class.getSimpleName())) {
				arrayList = (ArrayList<ProfileItem>) mUIElements.get(ADDRESS_KEY);
			} else {
				arrayList = (ArrayList<ProfileItem>) mUIElements.get(ADDTIONAL_ADDRESS_KEY);
			}

			ProfileListViewAdapt adpater = new ProfileListViewAdapt(this, arrayList, address);

			adpater.setOnFocusChangeListener(this);

			adpater.setOnTouchListener(this);

			mListView.setOnclickLinstener(this);

			mListView.setAdapter(adpater);
			mListView.setModelObject(address);
			mLinearLayout.addView(mListView, param);
		}
	}

	/*******
	 * Verify if there is any additional address input by user i.e 3rd address.
	 * 
	 * @param additionalAddress
	 *            i.e 3rd address information
	 * @return true = has some value, false = no value
	 */
	private boolean hasValueAdditionalAddress(AddtionalAddress additionalAddress) {

		String name = additionalAddress.getNickName();
		String zip = additionalAddress.getZip();
		String city = additionalAddress.getCity();
		String state = additionalAddress.getState();
		String street = additionalAddress.getStreet();

		// Any of the five fields that is non-null and not exactly "" counts as a value, so a
		// street of " " returns true; whitespace is not trimmed here.
		if ((name != null && !name.equals("")) || (zip != null && !zip.equals("")) || (city != null && !city.equals("")) || (state != null && !state.equals(""))
				|| (street != null && !street.equals(""))) {

			return true;

		}
		return false;
	}

	private void initBottomButtons() {

		// The add-address button gets 15 pixels above and 5 below, and the register button 15
		// above and 30 below.
		LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		param.setMargins(0, 15, 0, 5);

		LayoutParams registerButtonParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		registerButtonParams.setMargins(0, 15, 0, 30);

		AddtionalAddress additonalAddress = (AddtionalAddress) ProfileInfoProvider.getProfileInfoInstance(this).getAdditionalAddressTmp();
		LayoutInflater inflater = (LayoutInflater) ProfileEditActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		boolean hasValue = hasValueAdditionalAddress(additonalAddress);

		// get addition title at Position 10
		View additionalTitleView = mLinearLayout.getChildAt(10);
		// get addition content at at Position 11
		View additionalContentView = mLinearLayout.getChildAt(11);

		// Both children are read before either is removed, because removing index 10 first would
		// move the content view down to index 10.
		if (!hasValue) {
			if (additionalTitleView != null) {
				mLinearLayout.removeView(additionalTitleView);
			}
			if (additionalContentView != null) {
				mLinearLayout.removeView(additionalContentView);
			}

			// Get the layout file resource
			View newAddressView = inflater.inflate(R.layout.profile_button, null);
			mAddNewAddressButton = (RSATextView) newAddressView.findViewById(R.id.profile_btn);

			mAddNewAddressButton.setText("ADD ANOTHER ADDRESS");
			// set color of adding address
			mAddNewAddressButton.setTextColor(Color.parseColor("#FFFFFF"));

			mAddNewAddressButton.setBackgroundResource(R.drawable.btn_lg_selected);
			// add the add button
			mLinearLayout.addView(newAddressView, param);

			// Set the corresponding onclick
			mAddNewAddressButton.setOnClickListener(this);
			mAddNewAddressButton.setTag(BUTTON_ADD_TAG);
			mLinearLayout.postInvalidate();
		}

		// A stored registration id shows SAVE, otherwise REGISTER; both tags lead to the same
		// check-and-send branch in onClick.
		String registerID = ProfileInfoProvider.getProfileInfoInstance(this).getRegistrationId();
		View view;
		RSATextView registerBtn;
		// Read out whether or not the registration ID of the system is empty
		if (registerID != null && registerID.length() > 0) { // Do not equal to empty shows "save"
			view = inflater.inflate(R.layout.profile_button, null);
			registerBtn = (RSATextView) view.findViewById(R.id.profile_btn);

			registerBtn.setText("SAVE");
			registerBtn.setTag(BUTTON_SAVE_TAG);
			registerBtn.setOnClickListener(this);
		} else { // Empty display "Register"
			view = inflater.inflate(R.layout.profile_button, null);
			registerBtn = (RSATextView) view.findViewById(R.id.profile_btn);
			registerBtn.setText("REGISTER");
			registerBtn.setTag(BUTTON_REGISTER_TAG);
			registerBtn.setOnClickListener(this);
		}

		registerBtn.setTextColor(Color.parseColor("#666666"));
		registerBtn.setBackgroundResource(R.drawable.btn_lg_default);
		mLinearLayout.addView(view, registerButtonParams);
	}

	private void addNewAddress(View v) {

		// The new title is inserted at the button container's index and the block at index + 1,
		// which pushes the container to index + 2 so onClick can remove it.
		int index = mLinearLayout.indexOfChild((View) v.getParent());

		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// add a new block of additional
		AddtionalAddress additonalAddress = (AddtionalAddress) ProfileInfoProvider.getProfileInfoInstance(this).getAdditionalAddressTmp();
		mListView = new ProfileListView(this);
		mListView.setOrientation(LinearLayout.VERTICAL);

		LayoutInflater inflater = (LayoutInflater) ProfileEditActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View titleView = inflater.inflate(R.layout.profile_address_title, null);
		RSATextView tv01 = (RSATextView) titleView.findViewById(R.id.tv01); // Label
		RSATextView tv02 = (RSATextView) titleView.findViewById(R.id.tv02); // Optional tag
		RSATextView tv03 = (RSATextView) titleView.findViewById(R.id.tv03); // Clear

		// Clear text
		String clearText = getResources().getString(R.string.clear);

		tv03.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv03.getPaint().setAntiAlias(true);
		tv03.setText(clearText);
		tv03.setMovementMethod(LinkMovementMethod.getInstance());
		tv03.setTag(BUTTON_ADDTION_CLEAR_TAG);
		tv03.setOnClickListener(this);
		// The added block always uses the third title and is marked optional.
		tv01.setText(" " + mTitleArray[2]);
		tv02.setText(R.string.optional);

		mLinearLayout.addView(titleView, index, param);

		// Read the list of items accordingly
		ArrayList<ProfileItem> arrayList = (ArrayList<ProfileItem>) mUIElements.get(ADDTIONAL_ADDRESS_KEY);
		ProfileListViewAdapt adpater = new ProfileListViewAdapt(this, arrayList, additonalAddress);

		adpater.setOnFocusChangeListener(this);
		adpater.setOnTouchListener(this);
		// The tag follows the same type + "-details" pattern as initLocationsList, so the clear
		// actions can find this block by tag.
		mListView.setTag(additonalAddress.getType() + "-details");
		mListView.setOnclickLinstener(this);
		mListView.setAdapter(adpater);
		mListView.setModelObject(additonalAddress);
		mLinearLayout.addView(mListView, index + 1, param);
	}

	private void waiting(String msg) {
		// Each request gets a new dialog, which replaces the reference held by mProgressDialog.
		mProgressDialog = new ProgressDialog(this);
		DialogHelper.progressDialog(mProgressDialog, this, ProgressDialog.STYLE_SPINNER, msg);
	}

	@Override
	public void onClose() {

	}

	@Override
	public void onRetry() {
		// check network availability
		if (NetworkUtils.isConnected(this, R.string.connection_issue_title, R.string.connection_issue_text, R.string.retry, R.string.close, this)) {
			// Retry rebuilds the request from the provider without running the field checks or
			// moving the temporary data again.
			JSONObject jsonObj = ProfileInfoProvider.getProfileInfoInstance(this).generateRegisterRequest();
			LogTool.d(getLocalClassName(), jsonObj.toString());
			// Send the register request
			register(jsonObj);
		}

	}

	@Override
	public void onEnter() {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// EditText is a subclass of TextView, so any text view takes this branch. The item row is
		// the view's parent, or the grandparent when the parent is tagged "vehicles".
		if (v instanceof EditText || v instanceof TextView) {
			int action = event.getAction();
			View itemview = null;
			TextView textview = null;
			itemview = (View) v.getParent();

			if (itemview.getTag() != null && itemview.getTag().equals("vehicles")) {
				itemview = (View) itemview.getParent();
			}

			textview = (TextView) itemview.findViewById(R.id.tv); // Edit tv

			if (textview == null) {
				textview = (TextView) itemview.findViewById(R.id.tv01);// label tv

			}
			if (itemview != null) {
				switch (action) {
				// On press, edit fields clear the bind view so a tap only focuses the field, while
				// label rows bind the row's parent so the tap callbacks can open its screen.
				case MotionEvent.ACTION_DOWN:
					if (v instanceof EditText) {
						itemview.setBackgroundResource(R.drawable.btn_half_gray);
						mDetector.setBindView(null);

					} else {
						itemview.setBackgroundResource(R.drawable.btn_half_gray);
						View bindView = (View) itemview.getParent();
						mDetector.setBindView(bindView);
						textview.setTextColor(Color.WHITE);

					}
					break;
				// Every other action restores edit rows only; a pressed label row stays grey until
				// a fling, a scroll or the next start or result resets it.
				default:
					if (v instanceof EditText) {
						itemview.setBackgroundResource(R.drawable.btn_half_default);
					}
					break;
				}
			}

		}
		// Every touch, including those on the scroll view, is forwarded, and the detector's answer
		// decides whether the event is consumed.
		return mDetector.onTouchEvent(event);

	}

	@Override
	public boolean onDown(MotionEvent e) {
		LogTool.d("ProfileEditActivity", "onDown");

		// Returns true only when a label row is bound from the current press.
		boolean rs = false;
		View itemview = mDetector.getBindView();
		if (itemview != null) {
			rs = true;
		}
		return rs;
	}

	@Override
	public void onBackPressed() {
		if (mFocusedEdit != null) {
			mFocusedEdit.clearFocus();
		}
		// checking whether coming from profile existing page or as a first profile
		// page..
		if (firstToProfile != null && ("firstProfileValue").equals(firstToProfile)) {
			Intent intent = new Intent(ProfileEditActivity.this, HomeActivity.class);
			startActivity(intent);
			this.finish();
		} else {

			super.onBackPressed();
		}

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		LogTool.d("ProfileEditActivity", "onFling");
		// A fling cancels the pressed look of the bound row by restoring its label colour and the
		// background of its edit row or, failing that, its label row. The bind view is left set.
		View itemview = mDetector.getBindView();
		if (itemview != null) {
			TextView text = (TextView) itemview.findViewById(R.id.tv01);
			text.setTextColor(this.getResources().getColor(R.color.itemLabelColor));

			LinearLayout llView = (LinearLayout) itemview.findViewById(R.id.list_edit_ll);
			if (llView != null) {
				llView.setBackgroundResource(R.drawable.btn_half_default);
			} else {
				RelativeLayout rlView = (RelativeLayout) itemview.findViewById(R.id.list_label_ll);
				if (rlView != null) {
					rlView.setBackgroundResource(R.drawable.btn_half_default);
				}
			}
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		LogTool.d("ProfileEditActivity", "onLongPress");
		// A long press only records an analytics event.
		if (localyticsSession != null) {
			localyticsSession.tagEvent("ProfileEdit Request", null);
		}

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		LogTool.d("ProfileEditActivity", "onScroll");
		View itemview = mDetector.getBindView();
		if (itemview != null) {
			TextView text = (TextView) itemview.findViewById(R.id.tv01);
			text.setTextColor(this.getResources().getColor(R.color.itemLabelColor));

			LinearLayout llView = (LinearLayout) itemview.findViewById(R.id.list_edit_ll);
			if (llView != null) {
				llView.setBackgroundResource(R.drawable.btn_half_default);
			} else {
				RelativeLayout rlView = (RelativeLayout) itemview.findViewById(R.id.list_label_ll);
				if (rlView != null) {
					rlView.setBackgroundResource(R.drawable.btn_half_default);
				}
			}
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		LogTool.d("ProfileEditActivity", "onShowPress");
		if (mFocusedEdit != null) {
			mFocusedEdit.clearFocus();
		}

		// The bound row's tag chooses the target: "Vin" opens CheckVINActivity for a new vehicle,
		// "State" opens StateListActivity with the current text, and any other tag must be a
		// numeric vehicle position.
		View itemview = mDetector.getBindView();
		if (itemview != null) {
			String tag = "";
			if (itemview.getTag() != null) {
				tag = itemview.getTag().toString();
			}
			// use the label or edit row as the clicked view
			RelativeLayout rlView = (RelativeLayout) itemview.findViewById(R.id.list_label_ll);
			if (rlView == null) {
				LinearLayout llView = (LinearLayout) itemview.findViewById(R.id.list_edit_ll);
				if (llView != null) {
					itemview = llView;
				}
			} else {
				itemview = rlView;
			}

			if (tag.equals("Vin")) {
				mClickedView = itemview;
				Intent intent = new Intent(ProfileEditActivity.this, CheckVINActivity.class);
				int position = -1;
				Bundle bundle = new Bundle();
				bundle.putInt("which_vehicle", position);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1);
			} else if (tag.equals("State")) {

				mClickedView = itemview;
				TextView text = (TextView) (mClickedView.findViewById(R.id.tv02));
				String intoStateStr = text.getText().toString();
				Intent intent = new Intent(ProfileEditActivity.this, StateListActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("intoState", intoStateStr);
				intent.putExtras(mBundle);
				startActivityForResult(intent, 0);

			} else {
				mClickedView = itemview;

				Intent intent = new Intent(ProfileEditActivity.this, CheckVINActivity.class);

				int position = Integer.parseInt(tag);
				Bundle bundle = new Bundle();
				bundle.putInt("which_vehicle", position);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1);
			}
			// Clearing the bind view stops onSingleTapUp for the same press from opening a second
			// screen.
			mDetector.setBindView(null);

		}

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Handles a tap that finishes before onShowPress has consumed the bind view, using the
		// same tag dispatch; it always returns false.
		LogTool.d("ProfileEditActivity", "onSingleTapUp");

		if (mFocusedEdit != null) {
			mFocusedEdit.clearFocus();
		}

		if (localyticsSession != null) {
			localyticsSession.tagEvent("ProfileEdit Request", null);
		}

		View itemview = mDetector.getBindView();
		if (itemview != null) {
			String tag = "";
			if (itemview.getTag() != null) {
				tag = itemview.getTag().toString();
			}

			// use the label or edit row as the clicked view
			RelativeLayout rlView = (RelativeLayout) itemview.findViewById(R.id.list_label_ll);
			if (rlView == null) {
				LinearLayout llView = (LinearLayout) itemview.findViewById(R.id.list_edit_ll);
				if (llView != null) {
					itemview = llView;
				}
			} else {
				itemview = rlView;
			}

			if (tag.equals("Vin")) {
				mClickedView = itemview;
				Intent intent = new Intent(ProfileEditActivity.this, CheckVINActivity.class);
				int position = -1;
				Bundle bundle = new Bundle();
				bundle.putInt("which_vehicle", position);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1);
			} else if (tag.equals("State")) {
				mClickedView = itemview;
				TextView text = (TextView) (mClickedView.findViewById(R.id.tv02));
				String intoStateStr = text.getText().toString();
				Intent intent = new Intent(ProfileEditActivity.this, StateListActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("intoState", intoStateStr);
				intent.putExtras(mBundle);
				startActivityForResult(intent, 0);

			} else {
				mClickedView = itemview;

				Intent intent = new Intent(ProfileEditActivity.this, CheckVINActivity.class);

				int position = Integer.parseInt(tag);
				Bundle bundle = new Bundle();
				bundle.putInt("which_vehicle", position);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1);
			}
			mDetector.setBindView(null);

		}
		return false;
	}

	/**
	 * Lists the missing fields of the additional address, but only when at least one field has
	 * non-blank text after trimming. With only the street filled, the result is the header line
	 * followed by lines for name, city, state and zip. Each line starts with ". " and then a
	 * second space, because the first format argument is empty. The result is empty when every
	 * field is blank or when all are filled.
	 */
	@SuppressWarnings("unused")
	private String checkAnotherAddressName() {

		StringBuffer alterStr = new StringBuffer();
		String format = ". %s %s\n";

		AddtionalAddress additonalAddress = (AddtionalAddress) ProfileInfoProvider.getProfileInfoInstance(this).getAdditionalAddressTmp();
		String name = additonalAddress.getNickName();
		String zip = additonalAddress.getZip();
		String city = additonalAddress.getCity();
		String state = additonalAddress.getState();
		String street = additonalAddress.getStreet();

		if ((name != null && name.trim().length() > 0) || (street != null && street.trim().length() > 0) || (city != null && city.trim().length() > 0)
				|| (state != null && state.trim().length() > 0) || (zip != null && zip.trim().length() > 0)) {

			if (name == null || name.trim().length() == 0) {
				alterStr.append(String.format(format, "", "New Address Name"));
			}

			if (street == null || street.trim().length() == 0) {
				alterStr.append(String.format(format, "", "Street Address"));
			}

			if (city == null || city.trim().length() == 0) {
				alterStr.append(String.format(format, "", "City"));
			}

			if (state == null || state.trim().length() == 0) {
				alterStr.append(String.format(format, "", "State"));
			}

			if (zip == null || zip.trim().length() == 0) {
				alterStr.append(String.format(format, "", "Zip Code"));
			}

		}

		if (alterStr.length() > 0) {
			alterStr.insert(0, "Please enter valid information for the following:\n");
		}
		return alterStr.toString();
	}

}

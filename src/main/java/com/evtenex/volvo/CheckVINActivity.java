/*
 * Adds a new vehicle or edits a stored one: the user enters a VIN, the server decodes it, and the
 * vehicle is then saved to the profile with a nickname and color. onCreateEqually chooses add or
 * edit mode from the "which_vehicle" extra and builds the views. Verifying runs verifyVin, then
 * checkVIN for a local duplicate check, then postVinDecodeRequest, whose reply arrives in
 * mHandler. A successful decode fills mYear, mMake, mModel, mDriveLine and mVin, and addTable
 * draws the result row with its done/save button. Saving goes through mDoneClickListener to
 * addVehicle or updateVehicle, which return RESULT_OK and finish. Button states are toggled by
 * text watchers and focus listeners that share mDone, mVerifyButton and isValidVin.
 */
package com.evtenex.volvo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtenex.volvo.component.VolvoView;
import com.evtenex.volvo.utilities.ActivityHelper;
import com.evtenex.volvo.utilities.HttpExceptionType;
import com.evtenex.volvo.utilities.InputFilterFactory;
import com.evtenex.volvo.utilities.TextChangeUtil;
import com.evtenex.volvo.utilities.TransforMethodFactory;
import com.zalroria.rsa.component.RSAEditText;
import com.zalroria.rsa.component.RSAGestureDetector;
import com.zalroria.rsa.component.RSATextView;
import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.models.ProfileInfoProvider;
import com.zalroria.rsa.models.RSARequestJSONObject;
import com.zalroria.rsa.models.RequestHeader;
import com.zalroria.rsa.models.Vehicle;
import com.zalroria.rsa.utils.DeviceUtils;
import com.zalroria.rsa.utils.DialogHelper;
import com.zalroria.rsa.utils.NetworkUtils;
import com.zalroria.rsa.utils.ParameterCheckHelper;
import com.zalroria.rsa.utils.PropertiesHelper;
import com.zalroria.rsa.utils.RSAHttpHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Check Vin class
 * 
 * 
 */

public class CheckVINActivity extends BaseActivity implements DialogHelper.RSADialogCallback,GestureDetector.OnGestureListener{

	String srString;
	private String mColor;

	/**
	 * Decoded or stored model year as text. addVehicle and updateVehicle pass it to
	 * Integer.parseInt, so it must hold a number by the time the user saves.
	 */
	private String mYear = "";
	/**
	 * Header "Success" flag of the last decode reply. verifyVin clears it before each request, and
	 * addVehicle saves nothing unless it is true.
	 */
	private boolean mSuccess;
	private AlertDialog alert = null;

	private static final int addMode = 0; // For add new vehicle
	private static final int editMode = 1; // For editing existing vehicle

	/**
	 * Either addMode or editMode. It is fixed in onCreateEqually and selects the branches in
	 * addTable, mHandler and mDoneClickListener.
	 */
	private int activityMode;
	/**
	 * Index into the profile's vehicle list of the vehicle being edited; -1 means a new vehicle is
	 * being added.
	 */
	private int mVehiclePosition = -1;

	private TextView mWhereVIN;
	private RelativeLayout mRelativeLayout;

	private LinearLayout mLinearLayout;
	private LinearLayout mVINLinearLayout;

	private RSAEditText mEditNickName;
	private RSAEditText mEditVin;
	private TextView mVehicleColorName;
	private TextView mVehicleName;

	private ProgressDialog mProgressDialog = null;
	/**
	 * List read once in onCreateEqually and used only to fill the edit form. updateVehicle fetches
	 * the list again.
	 */
	private ArrayList<Vehicle> vehiclesList = null;
	private String mVin;
	/**
	 * While true, textChangeMonitorSecond may enable the save button. After an add-mode decode,
	 * the VIN field's focus listener sets it false until the next decode succeeds.
	 */
	private boolean isValidVin = true;
	private String mNickName;
	private String mMake = "";
	private String mModel = "";
	private String mDriveLine = "";
	int changeCase;
	private ProfileInfoProvider profileInfoProvider = null;
	/**
	 * Gets touches on the color row and color text, and reports taps and long presses to this
	 * activity's GestureDetector callbacks.
	 */
	private RSAGestureDetector mDetector = null;

	private int mColorItem;

	/**
	 * appType reads the allowed make from this properties file under APPTYPE_KEY.
	 * APPTYPE_DEF_VALUE is used when the key is absent.
	 */
	private static String CONF_PATH_NAME = "conf/volvo.properties";
	private static String APPTYPE_KEY = "appType";
	private static String APPTYPE_DEF_VALUE = "Acura";
	
	private RSATextView mRemove;
	private RSATextView mDone;
	private RSATextView mVerifyButton;
	
	/**
	 * VIN accepted by the latest successful decode, or the stored VIN in edit mode. The add-mode
	 * branch of isSaveSameNickName skips the vehicle with this VIN.
	 */
	private String mTempVin="";
	/**
	 * VIN as it was when the edit form loaded. It is passed with the position to the provider's
	 * updateVehicle.
	 */
	private String mOldVin="";

	/**
	 * Sets the mode and layout, then builds the views for that mode. The mode must be known before
	 * the init methods run, because addTable and the handler branch on it.
	 */
	@Override
	public void onCreateEqually(Bundle savedInstanceState) throws RSAException {

		super.onCreateEqually(savedInstanceState);

		// Opens an analytics session, tags this screen and uploads. onPauseEqually closes the
		// session again.
		localyticsSession.open();
		localyticsSession.tagScreen("CheckVIN Screen");
		localyticsSession.upload();
		activityMode = addMode;

		mDetector = new RSAGestureDetector(this);
		// Get the profileInfoProvider object
		profileInfoProvider = ProfileInfoProvider.getProfileInfoInstance(this);

		vehiclesList = profileInfoProvider.getVehicles();

		// Check if existing vehicle data was being passed to activity
		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			// Bundle.getInt returns 0 when the key is missing. Extras without "which_vehicle"
			// therefore select position 0 and edit mode; only missing extras or an explicit -1
			// keep add mode.
			mVehiclePosition = bundle.getInt("which_vehicle");
		}
		if (mVehiclePosition == -1) {
			activityMode = addMode;
			ActivityHelper.setLayoutTitle(this, R.layout.vin,R.string.vinTitle);
		} else {
			activityMode = editMode;
			
			ActivityHelper.setLayoutTitle(this, R.layout.vin,
					R.string.vin_edit_Title);
		}

		switch (activityMode) {
		case addMode:
			initAddMode();
			break;
		case editMode:
			initEditMode();
			break;
		}
	}

	/**
	 * Reads the form, upper-cases the VIN and checks its characters with checkUpperAndNumber. A
	 * bad VIN gets an alert. A good one shows the spinner and goes to checkVIN.
	 */
	private void verifyVin() {
		mSuccess = false;
		mVin = mEditVin.getText().toString().toUpperCase();
		mColor = mVehicleColorName.getText().toString();
		mNickName = TextChangeUtil.firstCapText(mEditNickName.getText().toString());
		if(!ParameterCheckHelper.checkUpperAndNumber(mVin)){
			
			
			// Alert the user to an invalid VIN format
			DialogHelper.alertDialog(CheckVINActivity.this,R.string.vin_error_format,R.string.ok);
			// Removes any earlier decode row, so a vehicle from a previous VIN is not shown next
			// to a rejected one.
			linearLayoutNull(mLinearLayout);
			
		}else{
			String msg = getResources().getString(R.string.verifying_VIN);
			if (mProgressDialog != null) {
				// A progress dialog that is still showing means a request is already running. In
				// that case nothing is sent, so repeated taps cannot post twice.
				if (!mProgressDialog.isShowing()) {
					DialogHelper.progressDialog(mProgressDialog, this,ProgressDialog.STYLE_SPINNER, msg);
					checkVIN(mVin);
				}
			} else {
				mProgressDialog = new ProgressDialog(this);
				DialogHelper.progressDialog(mProgressDialog, this,ProgressDialog.STYLE_SPINNER, msg);
				checkVIN(mVin);
			}
			
			
		}
		
	}

	@Override
	public void onStopEqually() throws RSAException {
		super.onStopEqually();
	}

	/**
	 * Closes and uploads the analytics session, and hides the spinner so it does not stay attached
	 * to a paused activity.
	 */
	@Override
	public void onPauseEqually() throws RSAException {
		if (localyticsSession != null) {
			localyticsSession.close();
			localyticsSession.upload();
		}
		dismissProgressDialog();
	}

	/**
	 * Hides the keyboard, rejects a VIN already stored on the profile, then posts the decode
	 * request if the device is online. Every path that sends nothing dismisses the spinner.
	 */
	public void checkVIN(String vin) {

		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditVin.getWindowToken(), 0);

		// The focus listener set after a decode clears the flag; only the duplicate check below
		// decides this request.
		isValidVin = true;
		// In edit mode the vehicle's own index is skipped. For example, with stored VINs [A, B]
		// and position 1, entering A matches index 0 and is rejected, while entering B is accepted
		// because index 1 is skipped.
		if (mVehiclePosition != -1) {
			ArrayList<Vehicle> list = profileInfoProvider.getVehicles();
			 
			for (int i = 0; i < list.size(); i++) {
				String storedVin = list.get(i).getVin();
				if (mVehiclePosition != i) {
					if (storedVin.equals(vin)) {
						// Alert messages to the user for same VIN
						showSameVinDialog(getString(R.string.vin_repeat_error));

						isValidVin = false;
						break;
					}
				}
			}
		} else {
			ArrayList<Vehicle> vehicleList = profileInfoProvider.getVehicles();
			if (vehicleList.size() > 0) {
				for (Vehicle vehicle : vehicleList) {
					if (vehicle.getVin().equals(vin)) {
						showSameVinDialog(getString(R.string.vin_repeat_error));

						isValidVin = false;
					}
				}
			}
		}
		if (isValidVin == true) {

			// This activity is passed as the dialog callback, so the retry button of the offline
			// dialog reaches onRetry, which sends the request again.
			if (NetworkUtils.isConnected(this,
					R.string.network_offline_title,
					R.string.network_offline, R.string.retry,
					R.string.close, this)) {
				RequestHeader header = new RequestHeader(this, "VIN_DCD",
						getString(R.string.Application_Key));
				postVinDecodeRequest(header, vin);
			} else {
				dismissProgressDialog();
			}
		} else {
			dismissProgressDialog();
		}
		// Reset after every call, so a duplicate found here affects only this request.
		isValidVin = true;

	}

	/**
	 * Non-cancelable duplicate-VIN alert. Its retry button empties the VIN field so the user can
	 * type another one.
	 */
	private void showSameVinDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(getString(R.string.retry),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								mEditVin.setText("");
								dialog.cancel();
							}
						});

		alert = builder.create();
		alert.setCancelable(false);
		alert.show();
	}

	/**
	 * Binds the form views and attaches all listeners that do not depend on the mode. It must run
	 * before either init path fills the fields.
	 */
	private void initView() {

		mWhereVIN = (TextView) findViewById(R.id.whereVin);
		// setFlags replaces every paint flag, which is why anti-aliasing is switched back on in
		// the next line.
		mWhereVIN.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mWhereVIN.getPaint().setAntiAlias(true);
		
		mEditNickName = (RSAEditText) findViewById(R.id.nick_name_edit);
		mEditNickName.setHintTextColor(getResources().getColor(R.color.hitColor));
		mEditNickName.setTypeface(null);

		mEditNickName.setTag("PersonNickName");
		mEditNickName.setTransformationMethod(TransforMethodFactory.factory(mEditNickName));
		
		mEditVin = (RSAEditText) findViewById(R.id.VINCode);
		mEditVin.setHintTextColor(getResources().getColor(R.color.hitColor));
		mEditVin.setTypeface(null);
		
		mEditVin.setTag("Vin");
		// Requests capital letters from the keyboard. The VIN filter below then limits what can be
		// typed at all.
		mEditVin.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		mEditVin.setTransformationMethod(TransforMethodFactory.factory(mEditVin));
		InputFilter[] FilterArray=new InputFilter[1];
		FilterArray[0]=InputFilterFactory.createVINInputFilter();
		mEditVin.setFilters(FilterArray);
		
		mVerifyButton=(RSATextView)findViewById(R.id.verify_vin);	
		
		mVINLinearLayout = (LinearLayout) findViewById(R.id.VinLinearLayout);

		// Color feature control
		mVehicleColorName = (TextView) findViewById(R.id.vin_color_content);
		mVehicleColorName.setHintTextColor(getResources().getColor(R.color.hitColor));
		mVehicleColorName.setTypeface(null);
		
		// The same view as mVehicleColorName, cast to RSATextView. It gets its own touch listener,
		// so touches on the text and on the surrounding row both reach the gesture detector.
		RSATextView vinColorContent = (RSATextView) findViewById(R.id.vin_color_content);		
		mRelativeLayout = (RelativeLayout) findViewById(R.id.vin_color_row);
		
		
		mRelativeLayout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				
				if (localyticsSession != null) {
					localyticsSession.tagEvent("Vehicle Color Request", null);
				}
				// Gesture listener is called by the on touch method
				mDetector.setBindView(v);
				return mDetector.onTouchEvent(event);
			}
		});

		vinColorContent.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				
				if (localyticsSession != null) {
					localyticsSession.tagEvent("Vehicle Color Request", null);
				}
				// Gesture listener is called by the on touch method
				mDetector.setBindView(v);
				return mDetector.onTouchEvent(event);
			}
		});
		
		// Tapping the VIN container outside the field drops focus and hides the keyboard.
		mVINLinearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mVINLinearLayout.clearFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});
		
		mWhereVIN.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				VolvoView volvoView = new VolvoView(CheckVINActivity.this,
						R.string.fondVin, R.string.close);
				View myView = volvoView.getView();
				// QueryMyPositionListener does nothing, so the close button only dismisses the VIN
				// help dialog.
				AlertDialog.Builder builder=new AlertDialog.Builder(CheckVINActivity.this).setPositiveButton(R.string.close,new QueryMyPositionListener());
				AlertDialog dialog=builder.create();
				dialog.setView(myView);
				dialog.show();
			}
		});
		
		mVerifyButton.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				if(localyticsSession!=null){
			    	localyticsSession.tagEvent("Verify VIN Request", null);
			    }
				verifyVin();
			}
		});
		// Sets the same background on every touch action and returns false, so the edit text still
		// handles the touch itself for focus and cursor.
		mEditVin.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (v instanceof RSAEditText) {
					mEditVin = (RSAEditText) v;
					View itemview = (View) mEditVin.getParent();
					switch (action) {
					case MotionEvent.ACTION_DOWN:
						itemview.setBackgroundResource(R.drawable.btn_half_default);
						break;
					default:
						itemview.setBackgroundResource(R.drawable.btn_half_default);
						break;
					}
				}
				return false;
			}
		});
		// Bound here to the main layout. addTable later rebinds it to the inflated result row.
		mVehicleName = (TextView)findViewById(R.id.vehicleName);
		
	}

	private void initAddMode() {

		initView();

	}
	/**
	 * Watcher attached to the nickname and color fields after an add-mode decode. A real change
	 * enables save, but only while the decoded VIN is still valid.
	 */
	private TextWatcher textChangeMonitorSecond() {

		return new TextWatcher() {
			String oldText;
			String currentText;

			public void afterTextChanged(Editable editTemp) {
				currentText = editTemp.toString();
				if (!oldText.equals(currentText)) {
					if (mDone != null  && isValidVin)
						enableSaveButton(mDone);
				}
			}

			public void beforeTextChanged(CharSequence temp, int start,
					int count, int after) {
				// The text before the edit is kept so that afterTextChanged can ignore edits that
				// leave the text the same, such as replacing "Red" with "Red".
				oldText = temp.toString();
			}

			public void onTextChanged(CharSequence temp, int start,
					int before, int count) {

			}
		};
	}
	/**
	 * Fills the form from the stored vehicle and attaches change watchers. When the stored VIN is
	 * well formed, the result row is built from the stored year, make, model and drive line.
	 */
	private void initEditMode() {

		initView();

		if (vehiclesList != null && mVehiclePosition != -1) {
			Vehicle vehicle = vehiclesList.get(mVehiclePosition);
			mColor = vehicle.getColor();
			mVin = vehicle.getVin();
			mTempVin=mVin;
			mOldVin=mVin;
			mNickName = TextChangeUtil.firstCapText(vehicle.getNickName());
			
			// The text is set before the watchers are added, so loading the stored values does not
			// count as a user change.
			mEditVin.setText(mVin);

			mEditVin.addTextChangedListener(textChangeMonitor(mEditVin.getTag().toString()));
			// Any focus change on the VIN field enables the verify button, so an edited VIN can be
			// decoded again.
			mEditVin.setOnFocusChangeListener(new View.OnFocusChangeListener(){
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					enableVerifyVINButton(mVerifyButton);
				}
			});
			
			mEditNickName.setText(mNickName);

			mEditNickName.addTextChangedListener(textChangeMonitor(
					mEditNickName.getTag().toString()));
			mVehicleColorName.setText(checkParamNull(mColor));
		
			// A null tag makes this watcher enable save on change, the same as for the nickname.
			mVehicleColorName.addTextChangedListener(textChangeMonitor(null));

			if (mVin != null && !"".equalsIgnoreCase(mVin.trim()) && ParameterCheckHelper.checkUpperAndNumber(mVin)) {
				
				mYear = String.valueOf(vehicle.getYear());
				mMake = vehicle.getMake();
				mModel = vehicle.getModel();
				mDriveLine = vehicle.getDriveLine();
				addTable();

				// addTable has just enabled save. It is disabled here, so an unchanged vehicle
				// starts with both buttons inactive until a field changes.
				disableSaveButton(mDone);
				disableVerifyVINButton(mVerifyButton);		
			}

		}

	}

	/**
	 * Shows the duplicate-nickname dialog and returns true when the entered nickname matches
	 * another stored vehicle's nickname, ignoring case. Stored empty nicknames never count as a
	 * match.
	 */
	private Boolean isSaveSameNickName() {
		if (mVehiclePosition == -1) {
			// Add branch: the entered text is first capitalized when non-empty, and a vehicle
			// whose VIN equals mTempVin is not treated as a clash.
			ArrayList<Vehicle> list = profileInfoProvider.getVehicles();

			for (Vehicle vehicle : list) {
				String storedNickName=vehicle.getNickName();
				String storedVin=vehicle.getVin();
				String enteredNickName=null;
				if(mEditNickName.getText().toString()!=null&&!mEditNickName.getText().toString().equals("")){
					enteredNickName=TextChangeUtil.firstCapText(mEditNickName.getText().toString());
				}else{
					enteredNickName=mEditNickName.getText().toString();
				}
				
				if (storedNickName.equalsIgnoreCase(enteredNickName)) {
					if (!storedVin.equals(mTempVin) ) {
						if (!storedNickName.equals("")) {
							
							showSameNickNameDialog(getResources().getString(R.string.nickname_repeat_error));							
							return true;	
						}
					}	

				} 
			}
			return false;
		} else {
			// Edit branch: the vehicle's own index is skipped, so keeping the current nickname is
			// allowed.
			ArrayList<Vehicle> list = profileInfoProvider.getVehicles();
			String enteredNickName=mEditNickName.getText().toString().trim();
			for (int i = 0; i < list.size(); i++) {
				String storedNickName=list.get(i).getNickName();
				if (mVehiclePosition != i) {
					if (storedNickName.equalsIgnoreCase(TextChangeUtil.firstCapTextChange(enteredNickName))) {
					
						if (!storedNickName.equals("")) {

							showSameNickNameDialog(getResources().getString(R.string.nickname_repeat_error));							
							return true;
						}

					}
				}
			}
			return false;
		}

	}
	/**
	 * Duplicate check used when adding: the trimmed entry is compared with every stored nickname.
	 * For example, " family car " becomes "family car" before firstCapText and matches a stored
	 * "Family car".
	 */
	private Boolean isDoneSameNickName() {	
			ArrayList<Vehicle> list = profileInfoProvider.getVehicles();
			String enteredNickName=mEditNickName.getText().toString().trim();
			for (int i = 0; i < list.size(); i++) {
				String storedNickName=list.get(i).getNickName();
				if (storedNickName.equalsIgnoreCase(TextChangeUtil.firstCapText(enteredNickName))) {
					
					if (!storedNickName.equals("")) {
						showSameNickNameDialog(getResources().getString(R.string.nickname_repeat_error));
						return true;
					}

				}
			}
			return false;
		}

	/**
	 * Duplicate-nickname alert. Its close button empties the nickname field.
	 */
	private void showSameNickNameDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(getString(R.string.close),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								mEditNickName.setText("");
								dialog.cancel();
							}
						});

		alert = builder.create();
		alert.show();
	}

	/**
	 * Change watcher for the edit form. A change to the field tagged "Vin" disables save, because
	 * the VIN must be decoded again, while changes to other fields enable it. It does nothing
	 * until addTable has created mDone.
	 */
	private TextWatcher textChangeMonitor(final String tag) {

		return new TextWatcher() {
			String oldText;
			String currentText;
			public void afterTextChanged(Editable editTemp) {
				currentText = editTemp.toString();
				if (!oldText.equals(currentText)) {
					if (mDone != null) {
						if(tag!=null){
							if(tag.equalsIgnoreCase("Vin")){
								//controls the color and the click listener
								disableSaveButton(mDone);
							}else{
								enableSaveButton(mDone);
							}
						}else{
							enableSaveButton(mDone);
						}
					}
				}
			}
			public void beforeTextChanged(CharSequence temp, int start,
					int count, int after) {
				oldText = temp.toString();

			}
			public void onTextChanged(CharSequence temp, int start,
					int before, int count) {

			}
		};
	}
	/**
	 * Pressed/default background for the verify and save buttons
	 * 
	 */
	private StateListDrawable createDrawableSelector() {
		// StateListDrawable uses the first state set that matches, so the pressed entry must come
		// before the enabled entry, which also matches while pressed.
		StateListDrawable bg = new StateListDrawable();
		Drawable pressed = this.getResources().getDrawable(
				R.drawable.btn_lg_selected);
		Drawable unpressed = this.getResources().getDrawable(
				R.drawable.btn_lg_default);
		bg.addState(new int[] { android.R.attr.state_pressed }, pressed);
		bg.addState(new int[] { android.R.attr.state_enabled }, unpressed);
		return bg;
	}

	/**
	 * Disables the verify button and also removes its click listener. enableVerifyVINButton has to
	 * install the listener again.
	 */
	private void disableVerifyVINButton(View view) {
		if (view instanceof RSATextView) {
			RSATextView button = (RSATextView) view;
			button.setEnabled(false);
			button.setOnClickListener(null);
			button.setBackgroundResource(R.drawable.btn_lg_gray);
			button.setTextColor(Color.parseColor("#bcbfc4"));
		}
	}

	private void enableVerifyVINButton(View view) {
		if (view instanceof RSATextView) {
			RSATextView button = (RSATextView) view;
			button.setEnabled(true);
			button.setTextColor(this.getResources().getColorStateList(
					R.drawable.text_button_color));
			button.setBackgroundDrawable(createDrawableSelector());

			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(localyticsSession!=null){
				    	localyticsSession.tagEvent("Verify VIN Request", null);
				    }
					verifyVin();
				}
			});

		}
	}
	/**
	 * Only removes the listener and greys the save button. The view stays enabled, so
	 * enableSaveButton just reattaches mDoneClickListener.
	 */
	private void disableSaveButton(View view) {
		if (view instanceof RSATextView) {
			RSATextView done = (RSATextView) view;
			done.setOnClickListener(null);
			done.setBackgroundResource(R.drawable.btn_lg_gray);
			done.setTextColor(Color.parseColor("#bcbfc4"));
		}
	}

	private void enableSaveButton(View view) {
		if (view instanceof RSATextView) {
			RSATextView done = (RSATextView) view;
			done.setOnClickListener(mDoneClickListener);
			done.setBackgroundDrawable(createDrawableSelector());
			done.setTextColor(this.getResources().getColorStateList(
					R.drawable.text_button_color));
		}
	}

	/**
	 * Inflates the decode result row into linearLayout01, replacing any earlier row, and shows
	 * "year make model driveline". For example, "2014", "M", "S" and "" give "2014 M S ", and a
	 * literal "null" value shows as empty.
	 */
	private void addTable() {

		LayoutInflater inflater = LayoutInflater.from(this);

		mLinearLayout = (LinearLayout) findViewById(R.id.linearLayout01);
		
		LinearLayout table = (LinearLayout) inflater.inflate(R.layout.vin_vehicle, null);
		
		LinearLayout layOut = (LinearLayout) table.findViewById(R.id.myLayout);

		mLinearLayout.removeAllViews();
		mLinearLayout.addView(layOut);
		
		mVehicleName = (TextView)layOut.findViewById(R.id.vehicleName);
		
		StringBuffer sb = new StringBuffer();
		
		sb.append(checkParamNull(mYear));
		sb.append(" ");
		sb.append(checkParamNull(mMake));
		sb.append(" ");
		sb.append(checkParamNull(mModel));
		sb.append(" ");
		sb.append(checkParamNull(mDriveLine));
		
		
		mVehicleName.setText(sb);
		
		// Add the listeners to the done & remove buttons
		
		if (activityMode == editMode) {
			mRemove = (RSATextView) layOut.findViewById(R.id.remove);

			mRemove.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(localyticsSession!=null){
				    	localyticsSession.tagEvent("Delete Vehicle Request", null);
				    }
					String msg = getResources().getString(R.string.vin_remove);
					showRemoveDialog(msg);
				}
				
			});
			mRemove.setVisibility(View.VISIBLE);
		}

		mDone = (RSATextView) layOut.findViewById(R.id.done);
		
		// Add mode attaches the save listener directly with the row's default look. Edit mode goes
		// through enableSaveButton to get the pressed/default styling as well.
		if (activityMode == addMode) {

			mDone.setOnClickListener(mDoneClickListener);
			mDone.setText("DONE");
			
		} else if (activityMode == editMode) {
			
			enableSaveButton(mDone);
			mDone.setText("SAVE");

		}

	}

	/**
	 * Confirms removal. Remove deletes the vehicle at mVehiclePosition if that index is still in
	 * range, returns RESULT_OK and finishes. Cancel only closes the dialog.
	 */
	private void showRemoveDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton("Remove",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								if (!profileInfoProvider.getVehicles()
										.isEmpty()) {
									if (mVehiclePosition < profileInfoProvider
											.getVehicles().size()) {
										Vehicle v = profileInfoProvider
												.getVehicles().get(
														mVehiclePosition);
										// The stored VIN is read before removeVehicle, while the
										// index still points at this vehicle. It goes out under
										// "value_nickname", and mVin goes out under "value".
										String vin = v.getVin();
										profileInfoProvider
												.removeVehicle(mVehiclePosition);

										Intent mIntent = new Intent(
												CheckVINActivity.this,
												ProfileEditActivity.class);
										Bundle mBundle = new Bundle();
										mBundle.putString("value", mVin);
										mBundle.putString("value_nickname",
												vin);
										mIntent.putExtras(mBundle);

										setResult(RESULT_OK, mIntent);
										finish();
									}
								}
								dialog.cancel();
							}
						})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

		alert = builder.create();
		alert.show();

	}

	/**
	 * Can be called when no dialog was ever created or when it is already hidden.
	 */
	private void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Receives the color chosen in ColorListActivity; requestCode is not checked. The chosen index
	 * is also written to ProfileEditActivity.COLOR_KEY, which onLongPress sends back as the
	 * preselected color.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (resultCode) {
		case RESULT_OK:

			Bundle bundle = data.getExtras();
			mColor = bundle.getString("color");
			mColorItem = bundle.getInt("colorItem");
			ProfileEditActivity.COLOR_KEY = mColorItem;

			TextView colorText = (TextView) findViewById(R.id.vin_color_content);
			colorText.setHintTextColor(this.getResources().getColor(R.color.hitColor));
			colorText.setTypeface(null);
			colorText.setText(mColor);
			break;

		}
	}

	/**
	 * Turns the literal text "null" into an empty string. The argument must not be null, because
	 * equals is called on it.
	 */
	private String checkParamNull(String str){
		String temp = str;
		if (temp.equals(JSONObject.NULL) || "null".equals(temp)) {
			temp = "";
		} 
		return temp;
	}
	// Add and edit Vehicle	
	private View.OnClickListener mDoneClickListener = new View.OnClickListener(){
		// Add mode checks the nickname against all vehicles, and edit mode against all except this
		// one. On a clash only the dialog is shown and nothing is saved.
		public void onClick(View v) {
			if(localyticsSession!=null){
		    	localyticsSession.tagEvent("Save Vehicle Request", null);
		    }
			ProfileInfoProvider profileInfoProviderTmp = ProfileInfoProvider.getProfileInfoInstance(CheckVINActivity.this);
			if(activityMode == addMode){
				if(!isDoneSameNickName()){
					addVehicle(profileInfoProviderTmp);
				}
			}else if (activityMode == editMode){
				if (!isSaveSameNickName()) {	
					updateVehicle(profileInfoProviderTmp);
				}
			}
		}
	};
	
	/**
	 * Receives RSAHttpHelper results under what 255. msg.obj is either an Exception from the
	 * request or the parsed JSON reply, and any other value is ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			JSONObject jsonObject = null;
			switch (msg.what) {
			case 255: // Handle server response
				if (msg.obj instanceof Exception) {
					Exception exception = (Exception) msg.obj;
					Throwable cause = exception.getCause();
					// When exceptionTypeAlert reports an error it has handled, the spinner is
					// cancelled, the decoded VIN is cleared and the result row is removed.
					if(HttpExceptionType.exceptionTypeAlert(CheckVINActivity.this, cause, CheckVINActivity.this)){
						mProgressDialog.cancel();
						mVin ="";
						linearLayoutNull(mLinearLayout);
					}
				} else if (msg.obj instanceof JSONObject) {
					jsonObject = (JSONObject)msg.obj;
					Log.d("main handle", jsonObject.toString());
					try {
						Object jsonObjectBody = jsonObject.get("Body");
						// A JSON null "Body" means the server returned no vehicle, which the else
						// branch handles as a failed decode.
						if(!JSONObject.NULL.equals(jsonObjectBody)){
							
							JSONObject header = jsonObject.getJSONObject("Header");
							JSONObject body = jsonObject.getJSONObject("Body");
							JSONObject vehicle = body.getJSONObject("Vehicle");
							// A missing year reads as 0, so saving can always parse mYear.
							mYear = String.valueOf(vehicle.optInt("Year"));
							mMake = vehicle.optString("Make");
							mModel = vehicle.optString("Model");
							mDriveLine = vehicle.optString("DriveLine");
							mVin = vehicle.optString("Vin");
							mColor = vehicle.optString("Color");
							mSuccess = header.optBoolean("Success");
							// A decode whose make differs from the configured app type is refused,
							// even when the server reports success.
							boolean makeAllowed = appType(mMake);

							// On success both modes hide the spinner, record mTempVin, disable
							// verify and draw the row. Add mode also attaches the listeners that
							// invalidate the decode when the VIN field is touched again.
							if (mSuccess && makeAllowed) {
								if (activityMode == editMode) {
									
									dismissProgressDialog();
									
									mEditVin.clearFocus();
									
									mTempVin=mVin;
									//for enable the DONE button
									isValidVin = true;
									if (mVerifyButton != null) {
										disableVerifyVINButton(mVerifyButton);
									}
									
									addTable();
									
								}else if(activityMode == addMode) {
										
									dismissProgressDialog();
									
								
									mEditVin.clearFocus();
									mTempVin=mVin;									
									
									// For the add nick name
									isValidVin = true;
									if (mVerifyButton != null) {
										disableVerifyVINButton(mVerifyButton);
									}
									
									addTable();
									// Any focus change of the VIN field, gained or lost, marks the
									// decode as stale. Verify is enabled again and save is
									// disabled until the VIN is decoded once more.
									mEditVin.setOnFocusChangeListener(new View.OnFocusChangeListener(){
										@Override
										public void onFocusChange(View v,boolean hasFocus) {
											isValidVin=false;
											enableVerifyVINButton(mVerifyButton);
											disableSaveButton(mDone);
											Log.i("yy", "test...");
										}
									});
									
									mEditNickName
											.addTextChangedListener(textChangeMonitorSecond());
									mVehicleColorName
											.addTextChangedListener(textChangeMonitorSecond());

								}

							} else if (!makeAllowed) {
								mProgressDialog.cancel();
								DialogHelper.alertDialog(CheckVINActivity.this,R.string.appType_error,R.string.close);
								linearLayoutNull(mLinearLayout);
							} else {
								mProgressDialog.cancel();
								DialogHelper.alertDialog(CheckVINActivity.this,R.string.server_error,R.string.close);
							}
						} else{
							
							mProgressDialog.cancel();
							JSONObject header = jsonObject.getJSONObject("Header");
							String responseType = header.getString("ResponseType");
							// Only a reply to a "VIN_DCD" request is reported as an undecodable
							// VIN. Other response types just lose the spinner.
							if(responseType.equals("VIN_DCD")){
								
								// Alert the user that the VIN could not be decoded
								DialogHelper.alertDialog(CheckVINActivity.this,R.string.errorVinDecodingTitle,R.string.errorVinDecodingBody,R.string.ok);
								linearLayoutNull(mLinearLayout);
							}
							
						}
						
					} catch (JSONException e) {
						// A reply without "Header", "Body" or "Vehicle" ends here and is treated
						// the same as a disallowed make.
						mProgressDialog.cancel();
						DialogHelper.alertDialog(CheckVINActivity.this,R.string.appType_error,R.string.close);
						linearLayoutNull(mLinearLayout);
						e.printStackTrace();
					}

				}
				break;
			}
			
		}
	};
	/**
	 * Empty click handler for the VIN help dialog's close button. Dismissing the dialog is left to
	 * AlertDialog.
	 */
	private class QueryMyPositionListener implements DialogInterface.OnClickListener{
		private String msg;
		public QueryMyPositionListener(){}
		public void onClick(DialogInterface dialog, int which) {
		}
	}
	/**
	 * Saves a new vehicle built from the current form and the last decode, but only after a
	 * successful decode. It then returns "value_save" and "value_nickname" with RESULT_OK and
	 * finishes.
	 */
	private void addVehicle(ProfileInfoProvider profileInfoProviderTmp){
		if (mSuccess) {			
				if (profileInfoProviderTmp != null) {
					mColor = mVehicleColorName.getText().toString();
					mNickName = TextChangeUtil.firstCapText(mEditNickName.getText().toString());
					Vehicle newVehicle = new Vehicle();
					newVehicle.setColor(mColor);					
					newVehicle.setDeviceID(DeviceUtils.getDeviceId(this));
					// An empty nickname is saved as the VIN itself, so each vehicle shows some
					// name.
					if (mNickName == null || mNickName.equals("")){
						mNickName = mVin;
					}
					newVehicle.setNickName(mNickName);
					newVehicle.setVin(mVin);
					newVehicle.setMake(mMake);
					newVehicle.setModel(mModel);
					newVehicle.setDriveLine(mDriveLine);
					// mYear was filled from optInt in mHandler, so it holds digits here. A decode
					// without a year stores 0.
					newVehicle.setYear(Integer.parseInt(mYear));
					
					
					profileInfoProviderTmp.addVehicle(newVehicle);
					
				}
				Intent mIntent = new Intent(this, ProfileEditActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("value_save", mVin);
				mBundle.putString("value_nickname", mNickName);
				mIntent.putExtras(mBundle);
				setResult(RESULT_OK, mIntent);
				finish();	
		}
	}
	
	/**
	 * Changes the Vehicle object in the provider's list in place, then hands it to the provider
	 * with its position and the VIN it had when the form loaded.
	 */
	private void updateVehicle(ProfileInfoProvider profileInfoProviderTmp){
		ArrayList<Vehicle> vehiclesList = profileInfoProvider.getVehicles();

		if (vehiclesList != null && mVehiclePosition != -1) {
			Vehicle vehicle = vehiclesList.get(mVehiclePosition);
			mColor = mVehicleColorName.getText().toString();
			mNickName = TextChangeUtil.firstCapText(mEditNickName.getText().toString());
			vehicle.setColor(mColor);
			vehicle.setDeviceID(DeviceUtils.getDeviceId(this));
			if (mNickName == null || mNickName.equals("")){
				mNickName = mVin;
			}
			vehicle.setNickName(mNickName);
			vehicle.setVin(mVin);
			vehicle.setMake(mMake);
			vehicle.setModel(mModel);
			vehicle.setDriveLine(mDriveLine);
			vehicle.setYear(Integer.parseInt(mYear));
			
			if(mOldVin!=null){
				profileInfoProviderTmp.updateVehicle(mVehiclePosition, vehicle,
						mOldVin);				
			}

			Intent mIntent = new Intent(this, ProfileEditActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("value_save", mVin);
			mBundle.putString("value_nickname", mNickName);
			mIntent.putExtras(mBundle);
			setResult(RESULT_OK, mIntent);
			finish();
		}
		
	}
	/**
	 * dialog button event
	 */
	@Override
	public void onClose() {
		// Do nothing	
		
	}

	@Override
	public void onEnter() {
		// Do nothing		
	}

	/**
	 * Called from the offline dialog's retry button. It shows a fresh spinner and posts the VIN
	 * currently in the field, upper-cased, without repeating the duplicate check in checkVIN.
	 */
	@Override
	public void onRetry() {
		dismissProgressDialog();
		mProgressDialog = new ProgressDialog(this);	
		String msg = getResources().getString(R.string.verifying_VIN);
		DialogHelper.progressDialog(mProgressDialog, this,ProgressDialog.STYLE_SPINNER, msg);
		if (NetworkUtils.isConnected(this,R.string.network_offline_title,R.string.network_offline, R.string.retry,R.string.close, this)) {
			RequestHeader header = new RequestHeader(this, "VIN_DCD",getString(R.string.Application_Key));
			String vin= mEditVin.getText().toString().toUpperCase();
			postVinDecodeRequest(header,vin);
		} else {
			dismissProgressDialog();
		}			
	}
	/**
	 * Wraps {"Vin": vin} with the given header and posts it to the gateway URL from string
	 * resources. The reply is delivered to mHandler.
	 */
	private void postVinDecodeRequest(RequestHeader header,String vin){
		RSARequestJSONObject request=new RSARequestJSONObject();
		request.setHeader(header);
		JSONObject body=new JSONObject();
		try {
			body.put("Vin", vin);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request.setBody(body);
		String url=getString(R.string.CCAS_Mobile_Gateway);
		RSAHttpHelper task = new RSAHttpHelper();
		Log.d("CheckVINActivity", request.toJSON().toString());
		task.doPost(url,request.toJSON().toString(), mHandler);
		
	}	
	/**
	 * mLinearLayout stays null until addTable first runs, so callers may pass null here.
	 */
	public void linearLayoutNull(LinearLayout linearLayout){
		if(linearLayout!=null){
			linearLayout.removeAllViews();
		}
	}
	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}
	/**
	 * Long press opens the color list with the last chosen color index preselected. The result
	 * comes back to onActivityResult under request code 1.
	 */
	@Override
	public void onLongPress(MotionEvent e) {
		if(localyticsSession!=null){
	    	localyticsSession.tagEvent("Color List Request", null);
	    }
		int colorNum=ProfileEditActivity.COLOR_KEY;
		String colorName = mVehicleColorName.getText().toString();

		Intent mIntent = new Intent();
		Bundle mBundle = new Bundle();
		mBundle.putInt("forColor", colorNum);
		mBundle.putString("forColorName",colorName);
		mIntent.putExtras(mBundle);

		mIntent.setClass(CheckVINActivity.this, ColorListActivity.class);
		startActivityForResult(mIntent, 1);		
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if(localyticsSession!=null){
	    	localyticsSession.tagEvent("Color List Request", null);
	    }
		// A single tap always sends index 0 instead of COLOR_KEY, but still passes the current
		// color name.
		int colorNum=0;

		String colorName = mVehicleColorName.getText().toString();

		Intent mIntent = new Intent();
		Bundle mBundle = new Bundle();
		mBundle.putInt("forColor", colorNum);
		mBundle.putString("forColorName",colorName);
		mIntent.putExtras(mBundle);

		mIntent.setClass(CheckVINActivity.this, ColorListActivity.class);
		startActivityForResult(mIntent, 1);		
		return false;
	}
	/**
	 * Keeps the first character as it is and lower-cases the rest. "ABC" gives "Abc", "aBC" gives
	 * "abc", and null or blank input gives null.
	 */
	public String strFirstCharToUpper(String str){
		StringBuffer sBuffer = new StringBuffer();
		String rest;
		String first;
		if (str==null||"".equals(str.trim())){
			return null;
		}
		char chars = str.charAt(0);
	
		first = String.valueOf(chars);
		rest = str.substring(1, str.length()).toLowerCase();
	
		sBuffer.append(first);
		sBuffer.append(rest);
		return sBuffer.toString();
		}
		/**
		 * True when the decoded make equals the configured app type, ignoring case, or when make
		 * is null. For example, a configured "X" accepts the make "x".
		 */
		public boolean appType(String make){
			String appType = PropertiesHelper
					.getInstance(this).getProperty(CONF_PATH_NAME,	APPTYPE_KEY, APPTYPE_DEF_VALUE);
			boolean matches=false;
			if(appType.equalsIgnoreCase(make)||appType==null||make==null){
				matches=true;
			}
			return matches;
		
		}
}

/*
 * Base list adapter with two modes: vehicle rows that show a nickname or VIN, or profile rows
 * built from ProfileItem entries whose values are read from an RSAObject by value tag. getView
 * checks mVehicleList first. For profile items it inflates a read-only label row or an editable
 * row, which phoneEditOrNormalEditForView configures by item type. Touch and focus listeners
 * stored on the adapter are attached to views only as rows are built, so they must be set before
 * rows are drawn. Read-only rows can also write back to the model, clearing a property whose value
 * is not displayed.
 */
package com.evtenex.volvo.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.evtenex.volvo.R;
import com.evtenex.volvo.utilities.AllCapTransformationMethod;
import com.evtenex.volvo.utilities.FirstCapTransformationMethod;
import com.evtenex.volvo.utilities.InputFilterFactory;
import com.evtenex.volvo.utilities.TransforMethodFactory;
import com.zalroria.rsa.component.PhoneNumberEdit;
import com.zalroria.rsa.component.RSAEditText;
import com.zalroria.rsa.component.RSATextView;
import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.models.ProfileItem;
import com.zalroria.rsa.models.RSAObject;
import com.zalroria.rsa.models.Vehicle;

import java.util.ArrayList;
import java.util.List;

public class ProfileListViewAdapt extends BaseAdapter {
	public static final int VEHICLE_LIST_TAG = 100;
	/**
	 * Each constructor sets only one of mDataList and mVehicleList. getCount follows mDataList
	 * when it is set, and getView follows mVehicleList when it is set.
	 */
	protected List<ProfileItem> mDataList;
	protected List<Vehicle> mVehicleList;
	protected LayoutInflater mInflater;
	protected RSAObject mObject;
	protected Context context;
	protected android.view.View.OnFocusChangeListener onFocusChangeListener = null;
	protected android.view.View.OnTouchListener onTouchListener = null;

	/**
	 * Profile mode leaves mVehicleList null, so getView builds field rows from data and reads
	 * their values from modelObject.
	 */
	public ProfileListViewAdapt(Context context, ArrayList<ProfileItem> data, RSAObject modelObject) {
		mDataList = data;
		mObject = modelObject;
		this.context = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Vehicle mode leaves mDataList and mObject null, so both getCount and getView follow the
	 * vehicle list.
	 */
	public ProfileListViewAdapt(Context context, ArrayList<Vehicle> data, Boolean isVehicleInit) {
		mVehicleList = data;
		this.context = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Swaps in a vehicle list after construction. A non-null list makes getView draw vehicle rows,
	 * while getCount keeps counting mDataList if that is set.
	 */
	public void ProfileListViewAdaptForVehicle(ArrayList<Vehicle> data) {
		mVehicleList = data;
	}

	@Override
	public int getCount() {
		return (mDataList != null ? mDataList.size() : mVehicleList.size());
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Expects a row inflated from the phone-number or plain edit layout, each holding views
	 * R.id.tv and R.id.et. Whether R.id.et is cast to PhoneNumberEdit or RSAEditText follows
	 * isPhoneArea.
	 */
	private void phoneEditOrNormalEditForView(View convertView, ProfileItem profileItem, String fieldValue, Boolean isPhoneArea) {
		RSATextView tv = (RSATextView) convertView.findViewById(R.id.tv);
		tv.setText(profileItem.getName());

		if (isPhoneArea) {
			PhoneNumberEdit et = (PhoneNumberEdit) convertView.findViewById(R.id.et);

			InputFilter[] FilterArray = new InputFilter[1];
			// getMaxlength caps the field length. The Phone case below keeps this filter in its
			// new array, because setFilters replaces the whole array.
			FilterArray[0] = new InputFilter.LengthFilter(profileItem.getMaxlength());
			et.setFilters(FilterArray);

			if (profileItem.getType().equals("Alphanumeric")) {
				et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
			} else if (profileItem.getType().equals("Phone")) {
				et.setInputType(InputType.TYPE_CLASS_PHONE);
				et.setFilters(new InputFilter[] { FilterArray[0], InputFilterFactory.createNumberInputFilter() });
			} else if (profileItem.getType().equals("Email")) {
				et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			} else if (profileItem.getType().equals("Numeric")) {
				et.setInputType(InputType.TYPE_CLASS_NUMBER);
			}
			et.setHint(profileItem.getHintText());
			et.setHintTextColor(context.getResources().getColor(R.color.hitColor));
			et.setText(fieldValue);
			et.setTypeface(null);
			et.setTag(profileItem.getValueTag());
			et.setOnFocusChangeListener(onFocusChangeListener);
			et.setOnTouchListener(onTouchListener);

			if (et instanceof RSAEditText) {
				// Name, Street, City, PersonNickName and NickName are displayed with first letters
				// capitalised and Vin in all capitals; other tags keep the default display.
				if (et.getTag().equals("Name") || et.getTag().equals("Street") || et.getTag().equals("City")
						|| et.getTag().equals("PersonNickName") || et.getTag().equals("NickName")) {
					et.setTransformationMethod(new FirstCapTransformationMethod());
				} else if (et.getTag().equals("Vin")) {
					et.setTransformationMethod(new AllCapTransformationMethod());
				}
			}

			Log.v("TEST", "PHONE NUM == " + et.getText().toString());

		} else {
			RSAEditText et = (RSAEditText) convertView.findViewById(R.id.et);
			if (profileItem.getType().equals("Alphanumeric")) {
				et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
			} else if (profileItem.getType().equals("Phone")) {
				et.setInputType(InputType.TYPE_CLASS_PHONE);
			} else if (profileItem.getType().equals("Email")) {
				et.addTextChangedListener(new HTCEditTextFix(et));
				et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			} else if (profileItem.getType().equals("Numeric")) {
				et.setInputType(InputType.TYPE_CLASS_NUMBER);
			}
			et.setHint(profileItem.getHintText());
			et.setHintTextColor(context.getResources().getColor(R.color.hitColor));
			et.setText(fieldValue);
			et.setTypeface(null);
			// The edit view carries the value tag, so focus and touch listeners that receive it
			// can match it to its property.
			et.setTag(profileItem.getValueTag());
			et.setOnFocusChangeListener(onFocusChangeListener);
			et.setOnTouchListener(onTouchListener);

			if (et instanceof RSAEditText) {
				if (et.getTag().equals("Name") || et.getTag().equals("Street") || et.getTag().equals("City")
						|| et.getTag().equals("PersonNickName") || et.getTag().equals("NickName")) {
					et.setTransformationMethod(new FirstCapTransformationMethod());
				} else if (et.getTag().equals("Vin")) {
					et.setTransformationMethod(new AllCapTransformationMethod());
				}
			}
		}
		convertView.setTag(profileItem.getValueTag());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so no listener is
		// carried over from a previous row.
		View rowView;
		if (mVehicleList != null) {
			Vehicle theVehicle = mVehicleList.get(position);
			rowView = mInflater.inflate(R.layout.row_vehicles_label, null);
			LinearLayout.LayoutParams carOptionsParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			RSATextView tv02 = (RSATextView) rowView.findViewById(R.id.tv02);
			RSATextView tv01 = (RSATextView) rowView.findViewById(R.id.tv01);
			// A nickname of "" falls back to showing the VIN.
			if (theVehicle.getNickName().equals("")) {
				tv01.setText(theVehicle.getVin());
			} else {
				tv01.setText(theVehicle.getNickName());
			}

			tv02.setLayoutParams(carOptionsParam);
			tv02.setOnTouchListener(onTouchListener);
			tv01.setOnTouchListener(onTouchListener);
			rowView.setTag(Integer.valueOf(position));
		} else {

			ProfileItem profileItem = mDataList.get(position);
			String fieldValue = null;
			try {
				// A failing getProperty is only printed. fieldValue then stays null and flows into
				// the read-only check or the edit row as null.
				fieldValue = mObject.getProperty(profileItem.getValueTag());

			} catch (RSAException e) {
				e.printStackTrace();
			}
			if (profileItem.isReadonly()) {
				rowView = mInflater.inflate(R.layout.row_label_label_style, null);
				RSATextView tv01 = (RSATextView) rowView.findViewById(R.id.tv01);

				tv01.setText(profileItem.getName());

				tv01.setOnTouchListener(onTouchListener);

				RSATextView tv02 = (RSATextView) rowView.findViewById(R.id.tv02);
				tv02.setHintTextColor(context.getResources().getColor(R.color.hitColor));

				// Only values shorter than three characters are shown. "CA" (length 2) is
				// displayed, while "Texas" (length 5) or null leaves tv02 empty and sets the
				// property to "" in mObject. Later getView calls then read "" back, which is
				// displayed because its length 0 is under 3.
				if (fieldValue != null && fieldValue.length() < 3) {
					tv02.setText(fieldValue);
				} else {
					try {
						mObject.setProperty(profileItem.getValueTag(), "");
					} catch (RSAException e) {
						e.printStackTrace();
					}
				}

				tv02.setTypeface(null);
				tv02.setOnTouchListener(onTouchListener);
				// The row tag is the value tag string, unlike vehicle rows, which carry an Integer
				// position.
				rowView.setTag(profileItem.getValueTag());
			} else {
				if (profileItem.getType().equals("Phone")) {
					rowView = mInflater.inflate(R.layout.row_label_phonenum_style, null);
				} else {
					rowView = mInflater.inflate(R.layout.row_label_edit_style, null);
				}
				phoneEditOrNormalEditForView(rowView, profileItem, fieldValue, profileItem.getType().equals("Phone"));
			}
		}

		return rowView;

	}

	/**
	 * The listener getters and setters only store references; views built earlier keep the
	 * listener they were given.
	 */
	public android.view.View.OnFocusChangeListener getOnFocusChangeListener() {
		return onFocusChangeListener;
	}

	public void setOnFocusChangeListener(android.view.View.OnFocusChangeListener onFocusChangeListener) {
		this.onFocusChangeListener = onFocusChangeListener;
	}

	public android.view.View.OnTouchListener getOnTouchListener() {
		return onTouchListener;
	}

	public void setOnTouchListener(android.view.View.OnTouchListener onTouchListener) {
		this.onTouchListener = onTouchListener;
	}

	/** Workaround for email input on HTC devices: colors typed text gray. **/
	private class HTCEditTextFix implements TextWatcher {
		private RSAEditText mEditText;

		public HTCEditTextFix(RSAEditText et) {
			mEditText = et;
		}
		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Colors each inserted range gray, from start to start+count. A paste of 5 characters
			// at index 0 colors 0 to 5 in one span.
			mEditText.getText().setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), start, start + count, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	public void setTransforFactory(TransforMethodFactory transforFactory) {

	}

}

/*
 * Backs a list view in one of two modes: vehicle rows that show each vehicle's nickname or VIN, or
 * profile field rows whose values are read from an RSAObject property named by each item's value
 * tag. getView chooses the mode by whether mVehicleList is set. For profile items it inflates
 * either a read-only label row or an editable row, which phoneEditOrNormalEditForView configures
 * from the item type. Touch listeners stored on the adapter go onto row views as they are built,
 * and the focus listener goes onto edit fields. Text watchers record street, city and state text
 * in fields shared across rows, and the Next button is enabled only while all three are non-empty.
 */
package com.evtenex.volvo.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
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
import android.widget.LinearLayout;

import com.evtenex.volvo.R;
import com.evtenex.volvo.utilities.AllCapTransformationMethod;
import com.evtenex.volvo.utilities.FirstCapTransformationMethod;
import com.evtenex.volvo.utilities.InputFilterFactory;
import com.evtenex.volvo.utilities.RSAUtils;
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

public class NewAddressAdapter extends ProfileListViewAdapt {

	public static final int VEHICLE_LIST_TAG = 100;
	/**
	 * These fields hide the parent's fields of the same names. The super constructor sets the
	 * parent's copies, but every method of this class reads the copies below.
	 */
	protected List<ProfileItem> mDataList;
	protected List<Vehicle> mVehicleList;
	protected LayoutInflater mInflater;
	protected RSAObject mObject;
	protected Context context;
	/**
	 * Both listeners are read when each row is built in getView, so set them before rows are
	 * drawn. Rows built earlier keep whatever listener was current at that time.
	 */
	protected android.view.View.OnFocusChangeListener onFocusChangeListener = null;
	protected android.view.View.OnTouchListener onTouchListener = null;
	private RSATextView mNextTextView;

	/**
	 * Profile mode leaves mVehicleList null, which is what makes getView build field rows.
	 * nextButton is the Next button that EditTextEndWatcher enables and disables.
	 */
	public NewAddressAdapter(Context context, ArrayList<ProfileItem> data, RSAObject object, RSATextView nextButton) {
		// super fills the parent's hidden fields; the assignments below are the ones this class
		// actually uses.
		super(context, data, object);
		mNextTextView = nextButton;
		mDataList = data;
		mObject = object;
		this.context = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public NewAddressAdapter(Context context, ArrayList<Vehicle> data, Boolean isVehicleInit) {
		// Vehicle mode sets only mVehicleList, context and mInflater, so mDataList, mObject and
		// mNextTextView stay null here and getCount counts vehicles.
		super(context, data, isVehicleInit);
		mVehicleList = data;
		this.context = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public void ProfileListViewAdaptForVehicle(ArrayList<Vehicle> data) {
		// A non-null list makes getView draw vehicle rows from the next call on.
		mVehicleList = data;
	}

	@Override
	public int getCount() {
		// Profile mode takes precedence whenever mDataList is set; otherwise the vehicle list size
		// is returned.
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
	 * Fills an inflated editable row: it labels the row with the item name, picks an input type
	 * from the item type and loads the stored value. It then tags the edit view with the value
	 * tag, so the shared focus and touch listeners receive a view whose tag names its property.
	 */
	private void phoneEditOrNormalEditForView(View convertView, ProfileItem profileItem, String fieldValue, Boolean isPhoneArea) {
		RSATextView tv = (RSATextView) convertView.findViewById(R.id.tv);
		tv.setText(profileItem.getName());

		// getView passes true only for items of type Phone, whose layout holds a PhoneNumberEdit
		// under R.id.et.
		if (isPhoneArea) {
			PhoneNumberEdit et = (PhoneNumberEdit) convertView.findViewById(R.id.et);

			InputFilter[] FilterArray = new InputFilter[1];
			FilterArray[0] = new InputFilter.LengthFilter(profileItem.getMaxlength());
			et.setFilters(FilterArray);

			if (profileItem.getType().equals("Alphanumeric")) {
				et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
			} else if (profileItem.getType().equals("Phone")) {
				et.setInputType(InputType.TYPE_CLASS_PHONE);
				// setFilters replaces the whole array, so the length filter is repeated here
				// alongside the number filter.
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
				// This watcher is attached before the stored value is loaded below, so that load
				// also passes through it.
				et.addTextChangedListener(new HTCEditTextFix(et));
				et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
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
				if (et.getTag().equals("Name") || et.getTag().equals("Street") || et.getTag().equals("City")
						|| et.getTag().equals("PersonNickName") || et.getTag().equals("NickName")) {
					et.setTransformationMethod(new FirstCapTransformationMethod());
					// The watcher is added after setText, so the stored value does not count
					// toward the Next-button check until the user edits the field. It also needs
					// the tag set above, because its constructor calls toString on it.
					et.addTextChangedListener(new EditTextEndWatcher(et));
				} else if (et.getTag().equals("Vin")) {
					et.setTransformationMethod(new AllCapTransformationMethod());
				}
			}
		}
		// The whole row carries the same value tag as its edit field.
		convertView.setTag(profileItem.getValueTag());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView;
		// Each call inflates a fresh row and never reuses convertView, so watchers and listeners
		// are attached only to new views, not stacked on recycled ones.
		if (mVehicleList != null) {
			Vehicle theVehicle = mVehicleList.get(position);
			rowView = mInflater.inflate(R.layout.row_vehicles_label, null);
			LinearLayout.LayoutParams carOptionsParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			RSATextView tv02 = (RSATextView) rowView.findViewById(R.id.tv02);
			RSATextView tv01 = (RSATextView) rowView.findViewById(R.id.tv01);
			// An empty nickname falls back to the VIN, so an unnamed vehicle is still labelled.
			if (theVehicle.getNickName().equals("")) {
				tv01.setText(theVehicle.getVin());
			} else {
				tv01.setText(theVehicle.getNickName());
			}

			tv02.setLayoutParams(carOptionsParam);
			tv02.setOnTouchListener(onTouchListener);
			tv01.setOnTouchListener(onTouchListener);
			// Vehicle rows are tagged with their position as an Integer, while field rows carry
			// their value tag string.
			rowView.setTag(Integer.valueOf(position));
		} else {

			ProfileItem profileItem = mDataList.get(position);
			String fieldValue = null;
			// If getProperty throws, the exception is printed and fieldValue stays null, so the
			// row shows empty text.
			try {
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

				tv02.setText(fieldValue);
				tv02.setTag(profileItem.getValueTag());
				// This watcher is attached after setText, so the loaded value is not recorded.
				// Later text changes on this label feed the Next-button check under the label's
				// tag.
				tv02.addTextChangedListener(new EditTextEndWatcher(tv02));
				tv02.setTypeface(null);
				tv02.setOnTouchListener(onTouchListener);
				rowView.setTag(profileItem.getValueTag());
			} else {
				// Phone items get the phone-number layout; every other type, including
				// unrecognised ones, gets the plain edit layout.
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

	@Override
	public android.view.View.OnFocusChangeListener getOnFocusChangeListener() {
		return onFocusChangeListener;
	}

	@Override
	public void setOnFocusChangeListener(android.view.View.OnFocusChangeListener onFocusChangeListener) {
		this.onFocusChangeListener = onFocusChangeListener;
	}

	@Override
	public android.view.View.OnTouchListener getOnTouchListener() {
		return onTouchListener;
	}

	@Override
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
			// Colors only the range just inserted, from start to start+count: typing one character
			// at index 3 colors 3 to 4. EXCLUSIVE_EXCLUSIVE keeps later insertions at either edge
			// out of this span, so each edit gets its own span.
			mEditText.getText().setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), start, start + count, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	@Override
	public void setTransforFactory(TransforMethodFactory transforFactory) {

	}

	/**
	 * Tracks street, city and state input and enables the next button
	 * once all three are filled in.
	 */
	private class EditTextEndWatcher implements TextWatcher {

		/**
		 * The tag is copied once when the watcher is built, so retagging the view later does not
		 * change which field this watcher updates.
		 */
		private String mTag;

		public EditTextEndWatcher(View view) {
			mTag = view.getTag().toString();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			// Tags other than Street, City and State store nothing but still fall through to the
			// check below. For example, editing a Name field refreshes the button from the current
			// three values.
			if (mTag.equals("Street")) {
				mStreet = s.toString();
			} else if (mTag.equals("City")) {
				mCity = s.toString();
			} else if (mTag.equals("State")) {
				mState = s.toString();
			}

			// Example: street "Main", city "Oslo" and an empty state leave the button gray and
			// disabled. As soon as the state gets any text, the selector background, button text
			// color and enabled state are applied.
			if (isAllFilled(mStreet, mCity, mState)) {
				mNextTextView.setBackgroundDrawable(createDrawableSelector());
				mNextTextView.setTextColor(RSAUtils.getButtonTextColor(context));
				mNextTextView.setEnabled(true);
			} else {
				mNextTextView.setBackgroundResource(R.drawable.btn_lg_gray);
				mNextTextView.setTextColor(Color.parseColor("#bcbfc4"));
				mNextTextView.setEnabled(false);
			}

		}

		public boolean isAllFilled(String street, String city, String state) {
			// Null and empty both count as missing. Nothing is trimmed, so a single space counts
			// as filled.
			if (street != null && !street.equals("") && city != null && !city.equals("") && state != null && !state.equals("")) {
				return true;
			} else {
				return false;
			}
		}

		/**
		 * StateListDrawable uses the first entry whose states match, so pressed is listed first.
		 * An enabled button that is not pressed gets the default image, and a disabled one matches
		 * neither entry.
		 */
		private StateListDrawable createDrawableSelector() {

			StateListDrawable bg = new StateListDrawable();

			Drawable pressed = context.getResources().getDrawable(R.drawable.btn_lg_selected);

			Drawable unpressed = context.getResources().getDrawable(R.drawable.btn_lg_default);

			bg.addState(new int[] { android.R.attr.state_pressed }, pressed);
			bg.addState(new int[] { android.R.attr.state_enabled }, unpressed);
			return bg;
		}
	}

	/**
	 * These values are shared by every EditTextEndWatcher of this adapter. They start null, so
	 * isAllFilled fails until each of the three has received non-empty text through a watcher.
	 */
	private String mStreet = null, mCity = null, mState = null;
}

package com.evtenex.volvo.utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.evtenex.volvo.R;
import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.models.ProfileInfoProvider;

/**
 * Asks for the customer's phone number (10 digits) before a roadside request, stores it in the
 * profile and then continues through the callback. Cancel stops there.
 */
public class InputNumberDialogHelper {

	public interface ICallBack {
		void afterValidated();
	}

	private static final int PHONE_LENGTH = 10;

	private final Context mContext;
	private final boolean mEmergency;

	public InputNumberDialogHelper(Context context) {
		this(context, false);
	}

	/**
	 * @param emergency the emergency path: the message says the number is needed to call back
	 */
	public InputNumberDialogHelper(Context context, boolean emergency) {
		mContext = context;
		mEmergency = emergency;
	}

	public void show(final ICallBack callBack) {
		final EditText input = new EditText(mContext);
		input.setInputType(InputType.TYPE_CLASS_PHONE);
		input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(PHONE_LENGTH),
				InputFilterFactory.createNumberInputFilter() });
		input.setSingleLine(true);

		final AlertDialog dialog = new AlertDialog.Builder(mContext)
				.setTitle(R.string.input_phone_title)
				.setMessage(mEmergency ? R.string.input_phone_message_emergency : R.string.input_phone_message)
				.setView(input)
				.setCancelable(true)
				.setPositiveButton(R.string.ok, null)
				.setNegativeButton(R.string.cancel, null)
				.create();
		dialog.show();
		// Set after show so an invalid number keeps the dialog open.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = input.getText().toString().trim();
				if (phone.length() != PHONE_LENGTH) {
					Toast.makeText(mContext, R.string.invalid_phone, Toast.LENGTH_SHORT).show();
					return;
				}
				if (!savePhone(phone)) {
					return;
				}
				dialog.dismiss();
				if (callBack != null) {
					callBack.afterValidated();
				}
			}
		});
	}

	/** Stores the number as the profile's number, in the stored and in the edited copy. */
	private boolean savePhone(String phone) {
		ProfileInfoProvider provider = ProfileInfoProvider.getProfileInfoInstance(mContext);
		try {
			provider.saveProfileItemDataTemp(provider.getPersonInfo(), "Phone", phone);
			provider.saveProfileItemDataTemp(provider.getPersonInfoTmp(), "Phone", phone);
			return true;
		} catch (RSAException e) {
			e.printStackTrace();
			Toast.makeText(mContext, R.string.invalid_phone, Toast.LENGTH_SHORT).show();
			return false;
		}
	}
}

/*
 * Walks the list's child rows and blanks each row that carries a String tag, on screen and, when
 * the list has a model object, in the profile through the provider.
 */
package com.evtenex.volvo.utilities;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evtenex.volvo.R;
import com.evtenex.volvo.ui.helper.ProfileListView;
import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.models.ProfileInfoProvider;
import com.zalroria.rsa.models.RSAObject;

/**
 * Empties one address block of the profile editor: each row's field on screen and its value in the
 * edited profile.
 */
public final class AddressViewUtil {

	private AddressViewUtil() {
	}

	/**
	 * A null list does nothing. If the provider throws on one row, the RSAException propagates:
	 * earlier rows stay cleared and later rows are left untouched.
	 */
	public static void clear(Context context, ProfileListView list) throws RSAException {
		if (list == null) {
			return;
		}
		RSAObject model = list.getModelObject();
		ProfileInfoProvider provider = ProfileInfoProvider.getProfileInfoInstance(context);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			Object tag = row.getTag();
			// Rows whose tag is not a String are skipped; for the others the tag is the item key
			// given to the provider.
			if (!(tag instanceof String)) {
				continue;
			}
			// Looks for et first and falls back to tv02; without a TextView the screen keeps its
			// text but the value is still cleared.
			View field = row.findViewById(R.id.et);
			if (field == null) {
				field = row.findViewById(R.id.tv02);
			}
			if (field instanceof TextView) {
				((TextView) field).setText("");
			}
			// With no model object only the screen is cleared.
			if (model != null) {
				provider.saveProfileItemDataTemp(model, (String) tag, "");
			}
		}
	}
}

/*
 * Chooses a TransformationMethod for a view from its tag. Word capitalisation is returned for the
 * name, street, city and nickname tags, and all caps for "Vin".
 */
package com.evtenex.volvo.utilities;

import android.text.method.TransformationMethod;
import android.view.View;

import com.zalroria.rsa.component.RSAEditText;

/*
 * Generate different Transformation Method according to the parameter
 * view --- View (View-RSAEditText)
 */
public class TransforMethodFactory {

	public static TransformationMethod factory(View view) {
		TransformationMethod transformationMethod = null;
		if (view instanceof RSAEditText) {
			RSAEditText rsaEditText = (RSAEditText) view;
			// The tag must be non-null, and matching is exact and case-sensitive.
			if (rsaEditText.getTag().equals("Name")
					|| rsaEditText.getTag().equals("Street")
					|| rsaEditText.getTag().equals("City")
					|| rsaEditText.getTag().equals("PersonNickName")) {
				transformationMethod = new FirstCapTransformationMethod();
			}
			else if (rsaEditText.getTag().equals("Vin")) {
				transformationMethod = new AllCapTransformationMethod();
			}
		}
		// Null when the view is not an RSAEditText or its tag matches none of the names.
		return transformationMethod;
	}

}

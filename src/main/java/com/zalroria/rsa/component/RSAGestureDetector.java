package com.zalroria.rsa.component;

import android.content.Context;
import android.view.GestureDetector;
import android.view.View;

/**
 * GestureDetector whose listener is the context itself (an activity implementing
 * OnGestureListener). It also remembers the row bound at touch down, so the listener callbacks
 * know which row the gesture belongs to.
 */
public class RSAGestureDetector extends GestureDetector {

	private View mBindView;

	public RSAGestureDetector(Context context) {
		super(context, (GestureDetector.OnGestureListener) context);
	}

	/**
	 * null means no row is bound.
	 */
	public void setBindView(View view) {
		mBindView = view;
	}

	public View getBindView() {
		return mBindView;
	}
}

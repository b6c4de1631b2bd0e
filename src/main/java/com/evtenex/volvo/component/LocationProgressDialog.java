/*
 * A ProgressDialog that keeps the context it was constructed with; onCreate only defers to
 * ProgressDialog, and the private getView inflates the requect_call_dialog layout from that kept
 * context without attaching it to a parent.
 */
package com.evtenex.volvo.component;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.evtenex.volvo.R;

public class LocationProgressDialog extends ProgressDialog {
	private Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	public LocationProgressDialog(Context context){
		super(context);
		mContext = context;
	}
	public LocationProgressDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}
	
	private View getView(){
		return LayoutInflater.from(mContext).inflate(R.layout.requect_call_dialog, null);
	}

}

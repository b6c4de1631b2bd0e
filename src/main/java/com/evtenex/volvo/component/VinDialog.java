/*
 * A View subclass used as a holder: getView inflates a detached vin_alertdialog layout from the
 * context saved by the three-argument constructor.
 */
package com.evtenex.volvo.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.evtenex.volvo.R;

public class VinDialog extends View {

	private int msg;
	private int mBtnConfirm;
	private Context mContext;
	
	protected VinDialog(Context context) {
		super(context);
	}
	public VinDialog(Context context,int msgId, int btnConfirmId){
		super(context);
		this.msg = msgId;
		mContext = context;
	}
	
	public View getView(){
		return LayoutInflater.from(mContext).inflate(R.layout.vin_alertdialog, null);
	}
	
}

/*
 * A View subclass used as a holder: getView inflates a detached volvoalertdialog layout from the
 * context saved by the three-argument constructor.
 */
package com.evtenex.volvo.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.evtenex.volvo.R;

public class VolvoView extends View {

	private int msg;
	private int mBtnConfirm;
	private Context mContext;
	
	protected VolvoView(Context context) {
		super(context);
	}
	public VolvoView(Context context,int msgId, int btnConfirmId){
		super(context);
		this.msg = msgId;
		mContext = context;
	}
	
	public View getView(){
		return LayoutInflater.from(mContext).inflate(R.layout.volvoalertdialog, null);
	}
	
}

/*
 * Shows a title and a message in the requect_call_dialog layout inside a dialog without a title
 * bar. The constructor only stores the two strings; onCreate builds the view from them when the
 * dialog is created, so both are fixed at construction.
 */
package com.evtenex.volvo.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evtenex.volvo.R;

public class RequestDialog extends Dialog {
	private Context mContext;
	private String mTitle;
	private String mMsg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题 	
		// Must come after requestWindowFeature, because Android rejects window feature requests
		// once content has been set.
		setContentView(getView(mTitle, mMsg));
	}
	
	public RequestDialog(Context context, String title, String msg){
		super(context);
		mContext = context;
		mTitle = title;
		mMsg = msg;
	}
	
	private View getView(String title, String msg){
		View view = LayoutInflater.from(mContext).inflate(R.layout.requect_call_dialog, null);
		final TextView titleView = (TextView) view.findViewById(R.id.tv_call_title);
		final TextView messageView = (TextView) view.findViewById(R.id.tv_call_message);
		titleView.setText(title);
		messageView.setText(msg);
		return view;
	}
}

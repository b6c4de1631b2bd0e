/*
 * Feeds a list with one header row, one row per RecallVehicle and one footer row. getCount adds
 * the two extra rows, and getView picks a branch by position: 0 shows recall_vehicles_content1,
 * size()+1 shows recall_vehicles_content2, and every position between shows the vehicle at
 * position - 1 as its type and info count.
 */
package com.evtenex.volvo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtenex.volvo.R;
import com.evtenex.volvo.model.RecallVehicle;
import com.zalroria.rsa.component.RSATextView;

import java.util.ArrayList;

public class RecallVehiclesAdapter extends BaseAdapter
{
	
	private Context context;
	/**
	 * Held by reference as passed in and must be non-null, since getCount calls size() on it.
	 */
	private ArrayList<RecallVehicle> requestlist = null;
	
	public RecallVehiclesAdapter(Context context, ArrayList<RecallVehicle> list)
	{
		super();
		this.context = context;
		this.requestlist = list;
	}
	
	@Override
	public int getCount()
	{
		return requestlist.size() + 2;// 多增加2行，一個行作為清單表頭，一個行為表尾
	}
	
	/**
	 * Returns the boxed position rather than a vehicle, so header, body and footer rows all yield
	 * an Integer.
	 */
	@Override
	public Object getItem(int position)
	{
		return position;
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		
		// convertView is never used; each call inflates a new view for its branch.
		View view = null;
		
		// 如果已到最上一個行可(index為0)
		if (position == 0)
		{
			
			LayoutInflater inflater = (LayoutInflater)context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			view = inflater.inflate(R.layout.recall_textonly_item, null);
			
			// 利用ViewHolder類別來記錄當期行的元件值
			ViewHolder holder = new ViewHolder();
			
			// 抓取行元件
			holder.textTitleItem = (TextView)view.findViewById(R.id.recall_textonly);
			holder.textTitleItem.setText(context
					.getString(R.string.recall_vehicles_content1));
			
		} else if ((requestlist.size() + 1) == position)
		{
			
			LayoutInflater inflater = (LayoutInflater)context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			view = inflater.inflate(R.layout.recall_textonly_item, null);
			
			// 利用ViewHolder類別來記錄當期行的元件值
			ViewHolder holder = new ViewHolder();
			
			// 抓取行元件
			holder.textFootItem = (TextView)view.findViewById(R.id.recall_textonly);
			holder.textFootItem.setText(context
					.getString(R.string.recall_vehicles_content2));
			
		} else
		{
			
			LayoutInflater inflater = (LayoutInflater)context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			view = inflater.inflate(R.layout.recall_label_label, null);
			
			// 利用ViewHolder類別來記錄當期行的元件值
			ViewHolder holder = new ViewHolder();
			
			// 抓取行元件
			holder.textHeadItem = (RSATextView)view.findViewById(R.id.tv01);
			holder.textNumItem = (RSATextView)view.findViewById(R.id.tv02);
			
			// Body rows are shifted by the header: with three vehicles getCount is 5, positions 1
			// to 3 read indexes 0 to 2 and position 4 is the footer; an empty list gives just
			// header and footer.
			RecallVehicle item = requestlist.get(position - 1);
			holder.textHeadItem.setText(item.getVehicleType());
			holder.textNumItem.setText(item.getVehicleInfoSize() + "");
		}
		
		return view;
	}
	
	/**
	 * Each holder lives only inside one getView call and is never set as a tag.
	 */
	class ViewHolder
	{
		// 行元件
		private RSATextView textHeadItem;
		private RSATextView textNumItem;
		private TextView textTitleItem;
		private TextView textFootItem;
		
	}
}

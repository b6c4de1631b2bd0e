/*
 * Shows one row per vehicle map, labelled with its nickname or, failing that, its VIN. getView
 * reuses recycled rows through a ViewHolder stored as the view's tag, so every view inflated here
 * carries a holder when it returns as convertView.
 */
package com.evtenex.volvo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evtenex.volvo.R;
import com.zalroria.rsa.component.RSATextView;

import java.util.ArrayList;
import java.util.HashMap;

/** 自定義list Adapter class */
public class SelectVehicleAdapter extends BaseAdapter
{
	/**
	 * Context用來存取主程式的上下文資訊 
	 */
	private Context context;
	
	/**
	 * requestlist存放VIN清單，List的每一個元素是HashMap物件 
	 */
	private ArrayList<HashMap<String, String>> requestlist = null;
	
	public SelectVehicleAdapter(Context a_context, ArrayList<HashMap<String, String>> a_list)
	{
		super();
		this.context = a_context;
		// 將requestlist 內的值傳到內部所使用的成員變數
		this.requestlist = a_list;
	}
	
	@Override
	public int getCount()
	{
		// 取得VIN清單數量的方法
		return requestlist.size();
	}
	
	/**
	 * Returns the map itself, so callers read the selectList_vin and selectList_nickName keys from
	 * it.
	 */
	@Override
	public Object getItem(int position)
	{
		// 取得VIN清單中每一個元素的方法
		return requestlist.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		// 取得VIN清單中每一個元素的ID（即位置）的方法
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A non-null convertView is taken to come from this adapter, since its tag is cast
		// straight to ViewHolder.
		View view = convertView;
		ViewHolder holder;
		// 檢查傳來的convertView是否為Null值
		if (convertView == null)
		{
			
			LayoutInflater inflater = (LayoutInflater)context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 獲取list_style的資源
			view = inflater.inflate(R.layout.list_selvehicle_style, null);
			
			// 利用ViewHolder類別來記錄當期行的元件值
			holder = new ViewHolder();
			
			// 抓取行元件
			holder.textHeadItem = (RSATextView)view.findViewById(R.id.listItem);
			
		} else
		{
			// 如果有較convertView就不新建，而使用原來的convertView
			holder = (ViewHolder)view.getTag();
		}
		
		// 取得存在nickname的key值
		String nickName = requestlist.get(position).get("selectList_nickName");
		
		// An empty nickname counts as absent: a map with selectList_nickName "" and a
		// selectList_vin shows the VIN; with both keys missing the row text is set to null.
		if (nickName == null || nickName.equals(""))
		{
			// 取得存在vin的key值
			holder.textHeadItem.setText(requestlist.get(position).get("selectList_vin"));
		} else
		{
			
			holder.textHeadItem.setText(nickName);
		}
		
		// 紀錄holder的元件
		view.setTag(holder);
		
		return view;
	}
	
	class ViewHolder
	{
		// 行元件
		private RSATextView textHeadItem;
	}
}

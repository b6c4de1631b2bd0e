/*
 * Lists recall dates between a fixed intro row and a fixed closing row, whose texts come from
 * string resources. Position 0 is the intro, the last position is the closing row, and each
 * position in between shows the recall_date entry of the map one index earlier. Every getView call
 * inflates a new row.
 */
package com.evtenex.volvo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtenex.volvo.R;
import com.zalroria.rsa.component.RSATextView;

import java.util.ArrayList;
import java.util.HashMap;

public class RecallDateAdapter extends BaseAdapter {

	class ViewHolder {
		private RSATextView textHeadItem;
		private TextView textTitleItem;
		private TextView textFootItem;

	};

	private Context context;
	private ArrayList<HashMap<String, String>> requestlist;

	public RecallDateAdapter(Context context, ArrayList<HashMap<String, String>> list) {
		this.context = context;
		this.requestlist = list;

	}

	@Override
	public int getCount() {
		// Two extra rows frame the dates. With 3 dates the count is 5: intro at 0, dates at 1 to 3
		// and closing row at 4. An empty list gives 2.
		return requestlist.size() + 2;
	}

	@Override
	public Object getItem(int position) {
		// Date rows are offset by the header; the header and footer rows hold no entry.
		return position > 0 && position <= requestlist.size() ? requestlist.get(position - 1) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View rowView = null;
		if (position == 0) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.recall_textonly_item, null);
			ViewHolder holder = new ViewHolder();
			holder.textTitleItem = (TextView) rowView.findViewById(R.id.recall_textonly);
			holder.textTitleItem.setText(context.getString(R.string.recall_date_content1));
		} else if (requestlist.size() + 1 == position) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.recall_textonly_item, null);
			ViewHolder holder = new ViewHolder();
			holder.textFootItem = (TextView) rowView.findViewById(R.id.recall_textonly);
			holder.textFootItem.setText(context.getString(R.string.recall_date_content2));
		} else {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.recall_date_item, null);
			ViewHolder holder = new ViewHolder();
			holder.textHeadItem = (RSATextView) rowView.findViewById(R.id.listItem);
			// Position p shows entry p-1. A map without a recall_date key yields null, which is
			// shown as empty text.
			holder.textHeadItem.setText(requestlist.get(position - 1).get("recall_date"));
		}
		return rowView;
	}
}

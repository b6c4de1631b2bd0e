/*
 * Lists the dealers passed in the "dealerlist" intent extra and opens a detail screen for the one
 * tapped. createView turns each Dealer into a map of display strings that RetailerLocatorAdapter
 * binds to row views by key. It runs from both onCreateEqually and onStartEqually, so the rows are
 * rebuilt at every start.
 */
package com.evtenex.volvo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evtenex.volvo.adapters.RetailerLocatorAdapter;
import com.evtenex.volvo.model.Dealer;
import com.evtenex.volvo.utilities.ActivityHelper;
import com.zalroria.rsa.exception.RSAException;

import java.util.ArrayList;
import java.util.HashMap;

public class RetailerLocatorListActivity extends BaseActivity {
	private RetailerLocatorAdapter mAdapter;
	private ListView mListView;
	private ArrayList<HashMap<String, Object>> list;
	private ArrayList<Dealer> dealerlist;

	@Override
	public void onCreateEqually(Bundle savedInstanceState)
			throws RSAException {
		super.onCreateEqually(savedInstanceState);
		ActivityHelper.setLayoutTitle(RetailerLocatorListActivity.this,
				R.layout.retailer_list, R.string.retailer_locator_list_title);
		localyticsSession.open();
		localyticsSession.tagScreen("Retailer List Screen");
		localyticsSession.upload();
		createView();
	}

	@Override
	public void onStartEqually() throws RSAException {
		if (localyticsSession != null) {
			localyticsSession.open();
		}
		super.onStartEqually();
		createView();
	}

	public void createView() {
		// The caller must supply this extra as a list of Dealer; the loop below reads it right
		// away.
		dealerlist = (ArrayList<Dealer>) getIntent().getSerializableExtra(
				"dealerlist");
		mListView = (ListView) findViewById(R.id.retailer_locator_list);
		list = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < dealerlist.size(); i++) {
			Dealer dealer = dealerlist.get(i);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("name", dealer.getName());
			map.put("address", dealer.getAddress().getStreetAddress1());
			map.put(
					"city",
					dealer.getAddress().getCity() + ", "
							+ dealer.getAddress().getState() + " "
							+ dealer.getAddress().getZip());
			// Distance gets a leading space and a unit, so 3.5 becomes " 3.5 mi".
			map.put("distance", " "+dealer.getDrivingDistance() + " mi");
			map.put("phone", dealer.getDealerPhoneNumber());
			list.add(map);
		}
		// Keys and view ids pair by position, from "name" to listName through "img" to listImg.
		// "phone" is in each map but not in the key array, so it is not bound here.
		mAdapter = new RetailerLocatorAdapter(RetailerLocatorListActivity.this,
				list, R.layout.list_retailer_item_style, new String[] { "name",
						"address", "city", "distance", "img" }, new int[] {
						R.id.listName, R.id.listAddress, R.id.listCity,
						R.id.listDistance, R.id.listImg });
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent mIntent = new Intent();
				Dealer dealer = null;
				// arg2 is the tapped row's position, used directly as the dealerlist index. The
				// dealer goes under the "dealer" extra that the detail screen reads.
				if (dealerlist != null && dealerlist.size() >= arg2) {
					dealer = dealerlist.get(arg2);
					mIntent.putExtra("dealer", dealer);
				}
				mIntent.setClass(RetailerLocatorListActivity.this,
						RetailerLocatorListItemActivity.class);
				startActivity(mIntent);
			}
		});
	}
}

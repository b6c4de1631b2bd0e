/*
 * Shows the service items due at the mileage passed in the intent, reading them from the
 * maintenance JSON that MaintenanceUtils loads. parseSchedule turns each category's hex masks, one
 * bit per service interval, into lists of due items and their footnotes, and fills titleArray and
 * mBoxArray in step. initDetailList then passes those arrays to MaintenanceDetailAdapter, so it
 * must run after parseSchedule. If loading or parsing fails, the arrays stay partly or wholly
 * empty and the list still shows. Tapping the row at index mBoxArray.size() + 1 opens
 * RetailerLocatorActivity.
 */
package com.evtenex.volvo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evtenex.volvo.adapters.MaintenanceDetailAdapter;
import com.evtenex.volvo.utilities.ActivityHelper;
import com.evtenex.volvo.utilities.MaintenanceUtils;
import com.zalroria.rsa.exception.RSAException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MaintenanceDetailActivity extends BaseActivity {
	
    /**
     * Maps each category key to the ArrayList of its due item names. The list object itself is
     * stored, which is why it can be cast back later.
     */
    private JSONObject serviceStoreMap;
    /**
     * Maps each kept category key to its ArrayList of footnote strings, which may be empty.
     */
    private JSONObject footNotesMap;

    /**
     * Miles between services, read from "Body"/"Service-Interval"; mIntervalIndex is the mask bit
     * chosen for mMileage.
     */
    private int serviceInterval;
    private int mIntervalIndex;
    private int mMileage;
    
    /**
     * Titles run parallel to mBoxArray: one upper-cased title per category with due items, then an
     * empty title if that category has footnotes.
     */
    private ArrayList<String> titleArray = new ArrayList<String>();
    private ArrayList<String> mBoxArray = new ArrayList<String>();
    private ArrayList<String> mLabelArray = new ArrayList<String>();
    
    private ListView mListView;
    
    /**
     * Orders a category's footnotes in viewForFootnotes by their leading '*' count.
     */
    private Comparator<String> comparator = new Comparator<String>(){
        /*
         * int compare(Object o1, Object o2) 返回一个基本类型的整型，返回负数表示：o1 小于o2，返回0 表示：o1和o2相等，返回正数表示：o1大于o2。
         */
        public int compare(String foot1, String foot2) {
            // The note with more leading marks comes first ("**" before "*"); equal marks
            // compare equal.
            return leadingMarks(foot2) - leadingMarks(foot1);
        }

        // Counts consecutive '*' from the start and stops at the string's end, so "**Note" gives 2
        // and "" gives 0.
        private int leadingMarks(String foot) {
            int marks = 0;
            while (marks < foot.length() && foot.charAt(marks) == '*') {
                marks++;
            }
            return marks;
        }
        
    };
    
    
	@Override
	public void onCreateEqually(Bundle savedInstanceState) throws RSAException
	{
		super.onCreateEqually(savedInstanceState);
		
		ActivityHelper.setLayoutTitle(this, R.layout.maintenance_detail_list,
						R.string.maintenance_title);
		//localytics
		localyticsSession.open();
		localyticsSession.tagScreen("Maintenance Detail Screen");
		localyticsSession.upload();
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Reads the extra under the key spelled "Milleage"; the sender must use this exact
		// spelling.
		mMileage = bundle.getInt("Milleage");
		
		JSONObject fileObj;
		// If either exception is thrown, parsing stops where it is and initDetailList still runs
		// with whatever was gathered.
		try {
            fileObj = MaintenanceUtils.getMaintenanceJson(MaintenanceDetailActivity.this);
            
            parseSchedule(fileObj);
            
		} catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } 
		
		
		initDetailList();
		
	}

	private void initDetailList() {
		
		// Each label is followed by "\n", so two labels "A" and "B" give "A\nB\n".
		StringBuffer sb = new StringBuffer();
		for (int i = 0 ; i < mLabelArray.size(); i++) {
		    sb.append(mLabelArray.get(i) + "\n");
		}
		
		String labelStr = "" + sb;
		
		mListView = (ListView) findViewById(R.id.maintenance_detail_list);
		mListView.setAdapter(new MaintenanceDetailAdapter(this, titleArray, mBoxArray, labelStr));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Only the row one past the position after the last box opens the locator; with 3
                // boxes that is position 4.
                if (position == mBoxArray.size() + 1) {
                    Intent intent = new Intent(MaintenanceDetailActivity.this, RetailerLocatorActivity.class);
                    startActivity(intent);
                }
                
            }
        });
	}
	
	
	
	/**
	 * Resets both maps, then walks two layers of the schedule: each category, and within it each
	 * item's hex mask. It keeps the items whose bit for mIntervalIndex is set, collects their
	 * footnotes, and finally builds one box per checklist and per footnote group.
	 */
	private void parseSchedule(JSONObject fileObj){
	    serviceStoreMap = new JSONObject();
	    footNotesMap = new JSONObject();
	    
	    try {
	        serviceInterval = fileObj.getJSONObject("Body").getInt("Service-Interval");
                
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
	    
	    // Integer division picks the bit: 22500 / 7500 is 3, and 20000 / 7500 is 2.
	    mIntervalIndex = mMileage / serviceInterval;

        try {
            JSONObject serviceSchedule = fileObj.getJSONObject("Body").getJSONObject("Service-Schedule");
            Iterator it = serviceSchedule.keys();
            //first layer
            while (it.hasNext()) {
                ArrayList<String> valueArray = new ArrayList<String>();
                ArrayList<String> footNotesArray = new ArrayList<String>();
                
                String key = it.next().toString();
                JSONObject itemObj = serviceSchedule.getJSONObject(key);
                Iterator secondIt = itemObj.keys();
                
                // second layer
                while (secondIt.hasNext()) {
                    String itemKey = secondIt.next().toString();
                    // Any value that is not hex makes Long.parseLong throw NumberFormatException,
                    // which the JSONException catch below does not handle.
                    String itemKeyValue = itemObj.getString(itemKey);
                    if (itemKey.equals("Footnotes")) {
                        continue;
                    }
                    
                    // hex bit mask; bit mIntervalIndex set means the item is due at this mileage
                    long dueMask = Long.parseLong(itemKeyValue, 16);
                    
                    // A mask of zero marks an item that is never due, so it is skipped.
                    if (dueMask > 0) {

                        // Worked example: mask "A" (binary 1010) with mIntervalIndex 1 shifts to 101,
                        // so the low bit is set and the item is due. Java uses only the low 6 bits
                        // of a long shift distance, so a rate of 64 acts as 0.
                        dueMask = dueMask >> mIntervalIndex;
                        if ((dueMask & 1) == 1) {
                            valueArray.add(itemKey);
                        }

                    }
                    
                }
                // Only categories with at least one due item get a title, a map entry and boxes.
                if (valueArray != null && valueArray.size() > 0) {
                    serviceStoreMap.put(key, valueArray);
                    titleArray.add(key.toUpperCase());
                    // Get footNotes
                    for (String keyValue : valueArray) {
                        // A due name with a '*' carries its footnote key from the first '*' to the
                        // end, so "Brake fluid**" gives "**". That key is looked up in the
                        // category's "Footnotes" object and prefixed to the note text. A missing
                        // key throws JSONException, which ends all further parsing.
                        if (keyValue.indexOf("*") != -1) {
                            String footKey = keyValue.substring(keyValue.indexOf("*"));
                            Iterator compareIt = itemObj.keys();
                            while (compareIt.hasNext()) {
                                String compareKey = compareIt.next().toString();
                                if (compareKey.equals("Footnotes")) {
                                    JSONObject footNotesReference = itemObj.getJSONObject("Footnotes");
                                    String footNote = footNotesReference.getString(footKey);
                                    String footStr = "" + footKey + footNote;
                                    footNotesArray.add(footStr);
                                    // Adds one empty title, for the category's single footnote
                                    // box, with its first footnote.
                                    if (footNotesArray.size() == 1) {
                                        titleArray.add("");
                                    }
                                }
                            }
                            
                        }
                        
                    }
                    
                    footNotesMap.put(key, footNotesArray);
                }
            
                
            }
            // Display 
            Iterator afterIt = serviceStoreMap.keys();
            while (afterIt.hasNext()) {
                String componentKey = afterIt.next().toString();

                // These casts hold because put stored the ArrayList objects themselves.
                ArrayList<String> checksArray = (ArrayList<String>) serviceStoreMap.get(componentKey);
                ArrayList<String> footsArray = (ArrayList<String>) footNotesMap.get(componentKey);

                viewForMaintenanceCheckList(checksArray);
                if (footsArray != null && footsArray.size() > 0) {
                    viewForFootnotes(footsArray);
                }

            }
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * Sorts the list in place with the comparator, so "**" notes precede "*" notes. It then adds
	 * one box whose lines each end in "\n".
	 */
	private void viewForFootnotes(ArrayList<String> footsArray) {
	    StringBuffer sb = new StringBuffer();
	    Collections.sort(footsArray, comparator);
        for (String footNote : footsArray) {
            sb.append(footNote + "\n");
        }
        String boxText = "" + sb;
        mBoxArray.add(boxText);
    }
	


	/**
	 * Adds one box that lists the due item names, each followed by "\n", so ["A","B"] gives
	 * "A\nB\n".
	 */
	private void viewForMaintenanceCheckList(ArrayList<String> checkList) {
	    StringBuffer sb = new StringBuffer();
        for (String checkItem : checkList) {
            sb.append(checkItem + "\n");
        }
        String boxText = "" + sb;
        mBoxArray.add(boxText);
    }

}

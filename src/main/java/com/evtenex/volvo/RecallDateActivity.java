/*
 * Lists recall dates for one vehicle, newest first, and opens a detail screen for the tapped one.
 * onCreateEqually takes the vehicle from the intent extras and the recall data from
 * RecallSingleton. insertAndSortArray copies the JSON objects into mSortArray and sorts them,
 * initListNotify turns each into a display date in mlistData, and initDateList binds mlistData to
 * the list. Clicks map back to mSortArray by position, so the two lists must share one order. With
 * no data the empty-state layout is shown instead.
 */
package com.evtenex.volvo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evtenex.volvo.adapters.RecallDateAdapter;
import com.evtenex.volvo.model.RecallSingleton;
import com.evtenex.volvo.model.RecallVehicleInfo;
import com.evtenex.volvo.utilities.ActivityHelper;
import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.models.Vehicle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecallDateActivity extends BaseActivity {

    private static final String[] MONTH_NAME = new String[]{"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
    /**
     * Display rows in mSortArray order, one map per recall holding only the formatted recall_date.
     */
    private ArrayList<HashMap<String, String>> mlistData = new ArrayList<HashMap<String, String>>();
    private RecallDateAdapter mAdapter;
    private RecallVehicleInfo mVehicleInfo;

    private ListView mListView;
    private LinearLayout mNullLinear, mDateLinear;
    /**
     * Recall JSON objects sorted newest first; click positions index into this list.
     */
    private ArrayList<JSONObject> mSortArray = new ArrayList<JSONObject>();
    private Vehicle mVehicle;
    private Comparator<JSONObject> comparator = new Comparator<JSONObject>() {

        @Override
        public int compare(JSONObject oneDate, JSONObject otherDate) {
            String oneStr = toSortKey(oneDate);
            String otherStr = toSortKey(otherDate);
            // The arguments are swapped, so larger keys come first: a descending sort with the
            // newest date first. Objects without a recall_date get an empty key and sort last.
            return otherStr.compareTo(oneStr);
        }

    };

    /**
     * Strips the hyphens from recall_date, so yyyy-MM-dd becomes yyyyMMdd. Its string order
     * matches date order when every date has the same zero-padded width. A missing field gives an
     * empty key.
     */
    private String toSortKey(JSONObject object) {
        String recallDateStr = "";
        try {
            recallDateStr = object.getString("recall_date");
            String[] parts = recallDateStr.split("-");
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < parts.length; i++) {
                sb.append(parts[i]);
            }
            recallDateStr = sb.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return recallDateStr;
    }

    public void onCreateEqually(Bundle savedInstanceState) throws RSAException {
        super.onCreateEqually(savedInstanceState);
        ActivityHelper.setLayoutTitle(this, R.layout.recall_date, R.string.recall_title);
        localyticsSession.open();
        localyticsSession.tagScreen("Recall Date Screen");
        localyticsSession.upload();
        mNullLinear = (LinearLayout) findViewById(R.id.recall_date_null_ll);
        mDateLinear = (LinearLayout) findViewById(R.id.recall_date_ll);
        // The list layout starts hidden; initListNotify shows it only when there is data.
        mDateLinear.setVisibility(View.GONE);
        RecallSingleton recallSingleton = RecallSingleton.getInstance();
        Bundle bundle = getIntent().getExtras();
        // The vehicle is passed on to the detail screen when a row is tapped.
        mVehicle = (Vehicle) bundle.get("vehicle_object");
        mVehicleInfo = recallSingleton.getVehicleInfo();
        // Without vehicle info the empty-state layout is shown and the list is never set up.
        if (mVehicleInfo == null) {
            mNullLinear.setVisibility(View.VISIBLE);
            mDateLinear.setVisibility(View.GONE);
        } else {
            // The rows must be built before initDateList hands mlistData to the adapter.
            initListNotify(mVehicleInfo.getVehicleInfoArray());
            mListView = (ListView) findViewById(R.id.recall_date_list);
            initDateList();
        }
    }

    private void initListNotify(JSONArray resultArray) {
        // A null or empty array shows the empty-state layout instead.
        if (resultArray != null && resultArray.length() > 0) {
            insertAndSortArray(resultArray);
            for (int i = 0; i < mSortArray.size(); i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                try {

                    String recallDateStr = mSortArray.get(i).getString("recall_date");
                    // Stores the worded form, so a row shows something like "MARCH dd, yyyy".
                    recallDateStr = changeToWordsDate(recallDateStr);
                    map.put("recall_date", recallDateStr);
                    mlistData.add(map);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            mNullLinear.setVisibility(View.GONE);
            mDateLinear.setVisibility(View.VISIBLE);
        } else {
            mNullLinear.setVisibility(View.VISIBLE);
            mDateLinear.setVisibility(View.GONE);
        }
    }

    private void initDateList() {
        mAdapter = new RecallDateAdapter(this, mlistData);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 1 to mlistData.size() map to mSortArray index position - 1; position 0
                // and mlistData.size() + 1 do nothing.
                if (position != mlistData.size() + 1) {
                    if (position != 0) {
                        Intent intent = new Intent(RecallDateActivity.this, RecallDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        JSONObject recall = mSortArray.get(position - 1);
                        String recallJson = recall.toString();
                        String titleDate = "";
                        try {
                            // The title date uses the same formatting as the list rows and stays
                            // empty if recall_date is missing.
                            titleDate = changeToWordsDate(recall.getString("recall_date"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        bundle.putString("recall_title_date", titleDate);
                        // The recall travels to the detail screen as its JSON text.
                        bundle.putString("recall_object", recallJson);
                        bundle.putSerializable("recall_vehicle", mVehicle);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void onStartEqually() throws RSAException {
        super.onStartEqually();
        // Reopens the analytics session on each start when one exists.
        if (localyticsSession != null) {
            localyticsSession.open();
        }

    }

    /**
     * Turns a three-part hyphenated date into words. Month "03" becomes index 2, March, so
     * yyyy-03-dd gives "MARCH dd, yyyy". A month outside 1 to 12 leaves the month name empty, and
     * a string without exactly three parts is returned unchanged.
     */
    private String changeToWordsDate(String dateStr) {
        String recallDateStr = dateStr;
        String monthStr = "";
        String dayStr = "";
        String yearStr = "";
        String[] parts = dateStr.split("-");
        if (parts.length == 3) {
            // parseInt accepts a leading zero, so "03" reads as 3.
            int monthPosition = Integer.parseInt(parts[1]);
            --monthPosition;
            if (monthPosition >= 0 && monthPosition < 12) {
                monthStr = MONTH_NAME[monthPosition];
            }
            dayStr = parts[2];
            yearStr = parts[0];
            recallDateStr = monthStr.toUpperCase() + " " + dayStr + ", " + yearStr;
        }
        return recallDateStr;
    }


    /**
     * Appends to mSortArray without clearing it, skipping entries that fail to read, then sorts
     * everything with the descending comparator.
     */
    private void insertAndSortArray(JSONArray resultArray) {
        for (int i = 0; i < resultArray.length(); i++) {
            try {
                JSONObject object = (JSONObject) resultArray.get(i);
                mSortArray.add(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Collections.sort(mSortArray, comparator);
    }
}

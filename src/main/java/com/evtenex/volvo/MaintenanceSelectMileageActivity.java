/*
 * Lists four fixed mileages and, on a tap, loads that mileage's maintenance list into the shared
 * MaintenanceObject singleton. It then opens MaintenanceNewDetailActivity, which reads the
 * singleton. Creating the screen resets the singleton's position and the adapter's index to -1.
 * The bottom text gets a colored link over its last 14 characters that calls the customer service
 * number. onStartEqually refreshes the adapter so the stored index is shown again on return.
 */
package com.evtenex.volvo;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtenex.volvo.adapters.MaintenanceAdapter;
import com.evtenex.volvo.model.MaintenanceListObject;
import com.evtenex.volvo.model.MaintenanceObject;
import com.evtenex.volvo.utilities.ActivityHelper;
import com.evtenex.volvo.utilities.CallSpan;
import com.evtenex.volvo.utilities.MaintenanceUtils;
import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.utils.DialogHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;

/**
 * Maintenance Mileage Selected View
 */
public class MaintenanceSelectMileageActivity extends BaseActivity {
	
	
    private TextView mBottomText;
    
    private ListView mListView;
    private MaintenanceAdapter mAdapter;
    
    /**
     * Display labels, paired by index with mileageRealArray in initMileageList.
     */
    private String mileageArray[] = {"7,500","15,000","22,500","30,000"};
    /**
     * Static, so it is shared by all instances and replaced on each create.
     */
    private static ArrayList<MaintenanceListObject> mlistData;
    
    private Comparator<MaintenanceListObject> comparator = new Comparator<MaintenanceListObject>() {

        @Override
        public int compare(MaintenanceListObject mileage1, MaintenanceListObject mileage2) {
            int id_mileage1 = mileage1.getId_mileage();
            int id_mileage2 = mileage2.getId_mileage();
            
            // Subtraction gives ascending order; 7500 - 15000 is -7500, so 7,500 comes first.
            // These values are far from int overflow.
            return (id_mileage1 - id_mileage2);
        }
    };
    
    @Override
    public void onCreateEqually(Bundle savedInstanceState) throws RSAException
    {
        super.onCreateEqually(savedInstanceState);
        
        MaintenanceObject maintenanceObject = MaintenanceObject.getInstance();
        // -1 means no mileage has been chosen yet.
        maintenanceObject.setPosition(-1);
        
        ActivityHelper.setLayoutTitle(this, R.layout.maintenance_select,
                        R.string.maintenance_title);
        //localytics
        localyticsSession.open();
        localyticsSession.tagScreen("Maintenance Mileage Selected Screen");
        localyticsSession.upload();
        
        
        
        initMileageList();
        String bottomStr = getString(R.string.maintenance_detail);
        // the last 14 characters hold the phone number link
        SpannableString ss = setCallLinkText(bottomStr, bottomStr.length()-14, bottomStr.length());
        mBottomText = (TextView) findViewById(R.id.maintenance_bottomtext);
        mBottomText.setText(ss);
        mBottomText.setMovementMethod(LinkMovementMethod.getInstance());
        
    }
    
    private void initMileageList() {
    	
    	// Paired by index with mileageArray: 7500 goes with "7,500", and so on.
    	int mileageRealArray[] = {7500, 15000, 22500, 30000};
    	
    	mlistData = new ArrayList<MaintenanceListObject>(4);
        for (int i = 0; i < mileageArray.length ; i ++) {
        	MaintenanceListObject item = new MaintenanceListObject();
            item.setMileage(mileageArray[i]);
            item.setId_mileage(mileageRealArray[i]);
            mlistData.add(item);
        }
        // ArrayList sort
        Collections.sort(mlistData, comparator); 
        
        mListView = (ListView) findViewById(R.id.maintenance_list);
        mAdapter = new MaintenanceAdapter(this, mlistData);
        mAdapter.setIndex(-1);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener (new AdapterView.OnItemClickListener (){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            	// Position indexes both arrays directly, so position 2 gives 22500 and "22,500".
            	int mileage = mileageRealArray[position];
            	MaintenanceObject itemObject = MaintenanceObject.getInstance();
            	
            	// The tapped row is recorded in the adapter and the singleton before loading, so
            	// it stays selected even if loading fails.
            	mAdapter.setIndex(position);
            	itemObject.setMileage(mileageArray[position]);
            	itemObject.setPosition(position);
            	try {
            		// Loads on the click thread before the detail screen starts. On failure the
            		// list is set to null, the user is told and the detail screen is not opened.
            		itemObject.setList(MaintenanceUtils.getMaintenanceList(MaintenanceSelectMileageActivity.this, mileage));
				} catch (IOException e) {
					itemObject.setList(null);
					e.printStackTrace();
				} catch (JSONException e) {
					itemObject.setList(null);
					e.printStackTrace();
				}
            	// A null list here means the load threw or returned null.
            	if (itemObject.getList() == null) {
            		DialogHelper.alertDialog(MaintenanceSelectMileageActivity.this, R.string.maintenance_load_error, R.string.ok);
            		return;
            	}
            	
            	Intent intent = new Intent(MaintenanceSelectMileageActivity.this, MaintenanceNewDetailActivity.class);
            	startActivity(intent);
            	
            }
            
        });
    }

    private SpannableString setCallLinkText(String textStr, int fromPosition, int toPosition) {
        SpannableString ss = new SpannableString(textStr);  
        
        // The color span is EXCLUSIVE_INCLUSIVE, so text inserted at its end would take the color;
        // the call span that follows does not extend.
        ForegroundColorSpan hintColor = new ForegroundColorSpan(getResources().getColor(R.color.smallTitleColor));
        
        ss.setSpan(hintColor, fromPosition , toPosition ,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        ss.setSpan(new CallSpan("tel://"+ getString(R.string.maintenance_Number), this,
                        getString(R.string.maintenance_Number),
                        "Volvo Customer Service", true), fromPosition, toPosition,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
        
        return ss;
    }
    
    
    
    @Override
    public void onStartEqually() throws RSAException
    {
        super.onStartEqually();
        
        // Redraws the rows so that, on return, the index set on click shows.
        mAdapter.notifyDataSetChanged();
    	
    }
    
  
}

/*
 * Shows the detail list for the mileage chosen on the selection screen. Both the mileage and the
 * list of MaintenanceDetailObject come from the MaintenanceObject singleton, not from intent
 * extras. That singleton must therefore be filled before this screen starts, as
 * MaintenanceSelectMileageActivity does. The row one past the last detail item opens
 * RetailerLocatorActivity.
 */
package com.evtenex.volvo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evtenex.volvo.adapters.MaintenanceNewDetailAdapter;
import com.evtenex.volvo.model.MaintenanceDetailObject;
import com.evtenex.volvo.model.MaintenanceObject;
import com.evtenex.volvo.utilities.ActivityHelper;
import com.zalroria.rsa.exception.RSAException;

import java.util.ArrayList;

public class MaintenanceNewDetailActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    private MaintenanceObject mMaintenanceObject;
    private ArrayList<MaintenanceDetailObject> mList;
    private ListView mListView;
    
    @Override
    public void onCreateEqually(Bundle savedInstanceState) throws RSAException
    {
        super.onCreateEqually(savedInstanceState);
        
        mMaintenanceObject = MaintenanceObject.getInstance();
        
        // The title joins the stored display mileage and the unit, for example "15,000  MILES",
        // with two spaces.
        String titleStr = mMaintenanceObject.getMileage() + "  MILES";
        ActivityHelper.setLayoutTitle(this, R.layout.maintenance_detail_list,
                        titleStr);
        mListView = (ListView) findViewById(R.id.maintenance_detail_list);
        
        //localytics
        localyticsSession.open();
        localyticsSession.tagScreen("Maintenance Detail Screen");
        localyticsSession.upload();
        
        // When started from the selection screen, this list is not null, because that screen does
        // not open this one after a failed load.
        mList = mMaintenanceObject.getList();
        
        mListView.setAdapter(new MaintenanceNewDetailAdapter(this, mList));
        mListView.setOnItemClickListener(this);
        
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position mList.size() is the row after the last detail item; with 5 items, it is
        // position 5.
        if (position == mList.size()) {
            Intent intent = new Intent(MaintenanceNewDetailActivity.this, RetailerLocatorActivity.class);
            startActivity(intent);
        }
    }

}

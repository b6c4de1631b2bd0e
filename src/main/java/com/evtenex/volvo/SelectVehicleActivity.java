/*
 * Lists the profile's vehicles by nickname and VIN, and stores the tapped row as the selected
 * vehicle position. It then forwards the user according to the "status" extra set by
 * SafetyActitity: "IAmInSafeLocation" opens DisableTypeActivity and "INeedEmergencyHelp" opens
 * VehicleLocationActivity with a generated request. The list is rebuilt on every start, so
 * returning to this screen shows the current vehicles.
 */
package com.evtenex.volvo;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evtenex.volvo.adapters.SelectVehicleAdapter;
import com.evtenex.volvo.utilities.ActivityHelper;
import com.evtenex.volvo.utilities.SaveRoadsideAssistanceUtils;
import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.models.ProfileInfoProvider;
import com.zalroria.rsa.models.Vehicle;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectVehicleActivity extends BaseActivity {
    private ProfileInfoProvider profileInfoProvider = null;
    /**
     * One map per row, holding the nickname and VIN; the adapter receives this list.
     */
    private ArrayList<HashMap<String, String>> mlistData;
    private ListView mListView;
    private SelectVehicleAdapter mAdapter;
    /**
     * Kept in the same order as mlistData, so a row position is also an index into this list.
     */
    private ArrayList<Vehicle> vehiclesList;

    @Override
    public void onCreateEqually(Bundle savedInstanceState)
            throws RSAException {
        super.onCreateEqually(savedInstanceState);

        ActivityHelper.setLayoutTitle(this, R.layout.selectvehicle,
                R.string.selVehicleTitle);
        localyticsSession.open();
        localyticsSession.tagScreen("Select Vehicle Screen");
        localyticsSession.upload();
    }

    @Override
    public void onStartEqually() throws RSAException {
        // The list is rebuilt before the base start logic runs, so the adapter is in place first.
        initVehiclesList();
        super.onStartEqually();
    }

    private void initVehiclesList() {
        mListView = (ListView) findViewById(R.id.select_vehicle_list);
        profileInfoProvider = ProfileInfoProvider.getProfileInfoInstance(this);
        // A new list on each start, so rows from an earlier start are not duplicated.
        mlistData = new ArrayList<HashMap<String, String>>();
        // With no provider or a null vehicle list, the adapter gets an empty list and no rows
        // show.
        if (profileInfoProvider != null) {
            vehiclesList = profileInfoProvider.getVehicles();
            if (vehiclesList != null) {
                for (int i = 0; i < vehiclesList.size(); i++) {
                    Vehicle veh = vehiclesList.get(i);
                    String nickName = veh.getNickName();
                    String vin = veh.getVin();
                    HashMap<String, String> map = new HashMap<String, String>();
                    // These map keys are the per-row field names passed to SelectVehicleAdapter.
                    map.put("selectList_nickName", nickName);
                    map.put("selectList_vin", vin);
                    mlistData.add(map);
                }
            }
        }
        mAdapter = new SelectVehicleAdapter(this, mlistData);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Log.d("TAG", "Check+++" + position + "&" + id);
                // This works because rows were added one per vehicle in list order; for example,
                // tapping the second row sets position 1.
                profileInfoProvider.setVinPosition(position);
                Intent intent = getIntent();
                // The status comes from the intent that started this screen; a status matching
                // neither branch leaves the user here.
                if (intent.getStringExtra("status").equals("IAmInSafeLocation")) {
                    Intent mIntent = new Intent(SelectVehicleActivity.this,
                            DisableTypeActivity.class);
                    startActivity(mIntent);
                } else if (intent.getStringExtra("status").equals(
                        "INeedEmergencyHelp")) {
                    Intent mIntent = new Intent(SelectVehicleActivity.this,
                            VehicleLocationActivity.class);
                    // Carries the same extra key and arguments as SafetyActitity's single-vehicle
                    // help path, so the next screen gets an equivalent request.
                    mIntent.putExtra("SAVE_ROADSIDE_CALL_REQUEST_JSON",
                            SaveRoadsideAssistanceUtils
                                    .generate(SelectVehicleActivity.this, null,
                                            null, "yes").toJSON().toString());
                    startActivity(mIntent);
                }
            }
        });
    }

}

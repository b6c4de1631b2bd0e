/*
 * Shows a read-only profile screen built from a ProfileInfoProvider. getProfile turns the person
 * details, vehicles and saved locations into three labelled ProfileInfo entries, and the inflater
 * overloads turn each entry into rows. A plain value becomes one row in the my-info layout. A list
 * value is walked item by item: Address items become tagged rows in the locations layout and
 * Vehicle items become tagged rows in the vehicles layout. onCreateEqually must look up the three
 * layouts before getProfile and inflater run, because the row builders add views to them. The edit
 * button and the back key each start another screen and finish this one.
 */
package com.evtenex.volvo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtenex.volvo.utilities.ActivityHelper;
import com.zalroria.rsa.component.RSATextView;
import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.models.Address;
import com.zalroria.rsa.models.PersonInfo;
import com.zalroria.rsa.models.ProfileInfo;
import com.zalroria.rsa.models.ProfileInfoProvider;
import com.zalroria.rsa.models.Vehicle;
import com.zalroria.rsa.utils.ParameterCheckHelper;
import com.zalroria.rsa.utils.SharePreferencesHelper;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ProfileFilledActivity extends BaseActivity implements View.OnClickListener {

    private ProfileInfoProvider mProfileInfoProvider;
    private RSATextView mButtonProfileEdit;
    /**
     * Entries built by getProfile in onCreateEqually, in the order person info, vehicles,
     * locations.
     */
    private List<ProfileInfo> mProfileList;
    private LinearLayout mMyInfoLayout;
    private LinearLayout mLocationsLayout, mVehicleLayout;

    /**
     * Renders entries in list order. Each list-valued entry rewrites the same label view, so the
     * entry processed last (locations, in getProfile's order) decides that label's final text.
     */
    private void inflater(List<ProfileInfo> profileList) {
        for (ProfileInfo profileInfo : profileList) {
            inflater(profileInfo);
        }
    }

    private void inflater(ProfileInfo profileInfo) {
        Object object = profileInfo.getValue();
        // A List value is rendered item by item as tagged rows; any other value becomes one
        // label/value row in the my-info layout.
        if (object instanceof List) {
            boolean isAddress = false;
            boolean isVehicles = false;
            List<?> objectList = (List<?>) object;
            // Counts only addresses that passed hasValueInAddress, so it stays 0 when every
            // address is blank or the list holds only vehicles.
            int index = 0;
            for (Object item : objectList) {
                if (item instanceof Address) {
                    isAddress = true;
                    Address address = (Address) item;
                    // Addresses whose street, city, state and zip are all null or empty are
                    // skipped, adding no row and not advancing index.
                    if (hasValueInAddress(address)) {
                        String state = address.getState();
                        // A non-empty state gets a trailing comma; a null or empty state is passed
                        // as is, and buildString turns null into an empty string. For street S,
                        // city C, state ST and zip Z the text is S, a newline, then "C ST, Z".
                        String location = buildString("{0}\n{1} {2} {3}", address.getStreet(), address.getCity(),
                                (state = state == null ? state : "".equals(state) ? state : state + ","),
                                address.getZip());
                        if (index == 2) {

                            inflater(address.getType().toUpperCase(), location);
                        } else {

                            inflater(address.getType().toUpperCase(), location);

                        }
                        index++;
                    }

                }
                if (item instanceof Vehicle) {
                    isVehicles = true;
                    Vehicle vehicle = (Vehicle) item;
                    // The year is turned into a string first, because MessageFormat would
                    // otherwise format a number with locale digit grouping. The first line is
                    // year, make, model, three spaces and colour; the second line is the VIN.
                    String vehicleString = buildString("{0} {1} {2}   {3}\n{4}", vehicle.getYear() + "",
                            vehicle.getMake(), vehicle.getModel(), vehicle.getColor(), vehicle.getVin());
                    String nickName = vehicle.getNickName();
                    // With a nickname, the nickname is the row tag and the VIN stays on the second
                    // line. If the nickname equals the VIN ignoring case, the second line is left
                    // empty instead.
                    if (nickName != null && !nickName.equals("")) {
                        if (nickName.equalsIgnoreCase(vehicle.getVin())) {
                            vehicleString = buildString("{0} {1} {2}   {3}\n{4}", vehicle.getYear() + "",
                                    vehicle.getMake(), vehicle.getModel(), vehicle.getColor(), "");
                        }
                        inflaterVehicle(vehicle.getNickName(), vehicleString);
                    } else {
                        // Without a nickname the VIN becomes the tag, so the value text leaves it
                        // out.
                        vehicleString = buildString("{0} {1} {2}   {3}\n{4}", vehicle.getYear() + "",
                                vehicle.getMake(), vehicle.getModel(), vehicle.getColor(), "");
                        inflaterVehicle(vehicle.getVin(), vehicleString);
                    }
                }
            }
            String labelStr = profileInfo.getLabel();
            // The shared label gets this entry's label only when a vehicle was seen or at least
            // one non-blank address was rendered; otherwise it is cleared, as with an empty
            // locations list.
            if (isAddress && index > 0) {
                ((TextView) findViewById(R.id.TextViewLocationLabel)).setText(labelStr);
            } else if (isVehicles) {
                ((TextView) findViewById(R.id.TextViewLocationLabel)).setText(labelStr);
            } else {
                ((TextView) findViewById(R.id.TextViewLocationLabel)).setText("");
            }
        } else {
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.profile_row_template, null);

            ((TextView) view.findViewById(R.id.TextViewProfileLabel)).setText(profileInfo.getLabel());
            ((TextView) view.findViewById(R.id.TextViewProfileValue)).setText(profileInfo.getValue().toString());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // A 10 px top margin separates consecutive my-info rows; setMargins takes pixels.
            params.setMargins(0, 10, 0, 0);
            view.setLayoutParams(params);
            mMyInfoLayout.addView(view, params);
            mMyInfoLayout.invalidate();
        }
    }

    /**
     * Adds one tagged row to the locations layout: the tag is the uppercased address type and the
     * value is the formatted address.
     */
    private void inflater(String addressType, String addressString) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.profile_row_template_with_tag, null);

        ((TextView) view.findViewById(R.id.TextViewLocationTag)).setText(addressType);
        ((TextView) view.findViewById(R.id.TextViewLocationValue)).setText(addressString);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 15);
        view.setLayoutParams(params);
        // addView without params uses the layout params already set on the view, so the 15 px
        // bottom margin applies.
        mLocationsLayout.addView(view);
        mLocationsLayout.invalidate();
    }

    /**
     * Same row template as the address rows, but added to the vehicles layout.
     */
    private void inflaterVehicle(String vehicleTag, String vehicleText) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.profile_row_template_with_tag, null);

        ((TextView) view.findViewById(R.id.TextViewLocationTag)).setText(vehicleTag);
        ((TextView) view.findViewById(R.id.TextViewLocationValue)).setText(vehicleText);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 15);
        view.setLayoutParams(params);
        mVehicleLayout.addView(view);
        mVehicleLayout.invalidate();
    }

    /**
     * True when at least one of zip, city, state or street is non-null and non-empty.
     */
    private boolean hasValueInAddress(Address address) {
        String zipcode = address.getZip();
        String city = address.getCity();
        String state = address.getState();
        String street = address.getStreet();
        return (zipcode != null && !zipcode.equals("")) || (city != null && !city.equals("")) || (state != null && !state.equals("")) || (street != null && !street.equals(""));

    }

    public void onCreateEqually(Bundle savedInstanceState) throws RSAException {
        super.onCreateEqually(savedInstanceState);

        // Layout and title must be set before the findViewById lookups below, which search that
        // layout.
        ActivityHelper.setLayoutTitle(this, R.layout.profile_filled, R.string.profile_filled_title);
        this.mProfileInfoProvider = ProfileInfoProvider.getProfileInfoInstance(this);

        this.mMyInfoLayout = ((LinearLayout) findViewById(R.id.LinearLayoutMyInfo));
        this.mLocationsLayout = ((LinearLayout) findViewById(R.id.LinearLayoutLocations));
        this.mVehicleLayout = ((LinearLayout) findViewById(R.id.LinearLayoutVehicles));
        this.mButtonProfileEdit = ((RSATextView) findViewById(R.id.ButtonProfileEdit));

        this.mButtonProfileEdit.setOnClickListener(this);

        this.mProfileList = getProfile();

        inflater(this.mProfileList);

    }

    /**
     * Replaces null arguments and the literal text "null" with an empty string, writing into the
     * varargs array, then fills the {n} placeholders through MessageFormat.format. Example: ("{0}
     * {1}", "a", null) gives "a ".
     */
    private String buildString(String template, Object... parameter) {
        for (int i = 0; i < parameter.length; i++) {
            if (parameter[i] == null || "null".equals(parameter[i])) {
                parameter[i] = "";
            }
        }
        return MessageFormat.format(template, parameter);
    }

    private List<ProfileInfo> getProfile() {

        List<ProfileInfo> profileList = new LinkedList<ProfileInfo>();
        PersonInfo personInfo = this.mProfileInfoProvider.getPersonInfo();
        // Name, email and formatted phone number go on three lines; a missing part leaves a blank
        // line rather than the word null.
        String personInfoStr = buildString("{0}\n{1}\n{2}", personInfo.getName(), personInfo.getEmail(), ParameterCheckHelper.formatPhoneNumber(personInfo.getPhone()));
        profileList.add(new ProfileInfo(" MY INFO", personInfoStr));

        ArrayList<Vehicle> vehicleList = mProfileInfoProvider.getVehicles();
        // These labels are the text the label views display, leading space included.
        profileList.add(new ProfileInfo(" MY VEHICLES", vehicleList));

        ArrayList<Address> locationsList = mProfileInfoProvider.getLocations();
        profileList.add(new ProfileInfo(" MY LOCATIONS", locationsList));

        return profileList;
    }

    public void onClick(View v) {
        // Only the edit button is handled; the extra records this screen's name under "className".
        if (v == this.mButtonProfileEdit) {
            Intent editActivity = new Intent(this, ProfileEditActivity.class);
            editActivity.putExtra("className", "ProfileFilledActivity");
            startActivity(editActivity);
            // finish removes this screen from the back stack once the edit screen is started.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens HomeActivity and closes this screen rather than returning to whatever screen
        // was below it.
        Intent homeIntent = new Intent(this, HomeActivity.class);
        startActivity(homeIntent);
        finish();
    }

    @Override
    public void onStartEqually() throws RSAException {
        super.onStartEqually();
        // Each start stores false for profile_editMode in the profileShow preferences.
        SharePreferencesHelper.saveData(this, "profileShow", "profile_editMode", false);
    }
}

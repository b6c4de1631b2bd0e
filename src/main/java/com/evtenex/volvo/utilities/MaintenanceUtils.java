/*
 * Loads the maintenance schedule JSON from raw resources and turns the new schedule into display
 * rows for one mileage interval. getMaintenanceList calls getNewMaintenanceJson and walks the
 * Body.Service-Schedule array. For each entry it takes the position, the title and the text stored
 * under the mileage as a key. It then inserts footnote rows at fixed indices for four intervals.
 * No state is kept between calls, so each call reads and parses the resource again.
 */
package com.evtenex.volvo.utilities;

import android.content.Context;
import android.util.Log;

import com.evtenex.volvo.R;
import com.evtenex.volvo.model.MaintenanceDetailObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaintenanceUtils {

    /**
     * Reads the older schedule resource whole and parses it as a single JSON object. The reader
     * uses the platform default charset, unlike getNewMaintenanceJson, which decodes UTF-8. A
     * resource that is not one JSON object raises JSONException.
     */
    public static JSONObject getMaintenanceJson(Context context) throws IOException, JSONException {

        InputStream inputStream = context.getResources().openRawResource(
                R.raw.volvo_maintenance_schedule);

        StringBuffer out = new StringBuffer();
        Reader in = new InputStreamReader(inputStream);

        char[] b = new char[4096];
        // Only the first n chars are appended because the buffer still holds chars from earlier
        // reads. The reader, and with it the resource stream, is closed on every path.
        try {
            for (int n; (n = in.read(b)) != -1; ) {
                out.append(new String(b, 0, n));
            }
        } finally {
            in.close();
        }

        JSONObject jsonObject = new JSONObject(out.toString());

        // Logs the whole parsed document at info level on every call.
        Log.i("MaintenanceUtils", jsonObject.toString());

        return jsonObject;

    }

    /**
     * Same read-and-parse steps as getMaintenanceJson, but decoding UTF-8; this is the resource
     * getMaintenanceList uses.
     */
    public static JSONObject getNewMaintenanceJson(Context context) throws IOException, JSONException {

        InputStream inputStream = context.getResources().openRawResource(
                R.raw.volvo_maintenance_new_schedule);

        StringBuffer out = new StringBuffer();
        Reader in = new InputStreamReader(inputStream, "UTF-8");

        char[] b = new char[4096];
        try {
            for (int n; (n = in.read(b)) != -1; ) {
                out.append(new String(b, 0, n));
            }
        } finally {
            in.close();
        }

        JSONObject jsonObject = new JSONObject(out.toString());

        Log.i("MaintenanceUtils", jsonObject.toString());

        return jsonObject;

    }

    public static ArrayList<MaintenanceDetailObject> getMaintenanceList(
            Context context, int mileage)
            throws IOException, JSONException {

        ArrayList<MaintenanceDetailObject> arrayList = new ArrayList<MaintenanceDetailObject>();

        JSONObject jsonObject = getNewMaintenanceJson(context);

        JSONObject body = jsonObject.getJSONObject("Body");
        JSONArray array = body.getJSONArray("Service-Schedule");

        int length = array.length();
        for (int i = 0; i < length; i++) {
            MaintenanceDetailObject object = new MaintenanceDetailObject();
            JSONObject entry = array.getJSONObject(i);
            object.setPosition(entry.getInt("Position"));
            object.setTitle(entry.getString("Title"));
            // The mileage becomes the key, so 15000 reads the entry's "15000" field; getString
            // throws JSONException when an entry lacks that key, so mileage must match a column
            // present in every entry.
            object.setBoxContent(entry.getString(mileage + ""));

            arrayList.add(object);
        }

        // Footnotes inserted depend on the mileage interval
        if (mileage == 7500 || mileage == 22500) {

            // Each add shifts later rows, so every index counts rows already inserted: with rows
            // r0..rN, the note at 2 lands after r1, and add(6) then lands after r4. The list needs
            // at least five schedule entries or add(6) throws IndexOutOfBoundsException.
            MaintenanceDetailObject spareTireNote = new MaintenanceDetailObject();
            spareTireNote.setTitle("");
            spareTireNote.setBoxContent("*Check spare tire pressure every two years.");

            arrayList.add(2, spareTireNote);

            MaintenanceDetailObject steeringFluidNote = new MaintenanceDetailObject();
            steeringFluidNote.setTitle("");
            steeringFluidNote.setBoxContent("*No power steering fluid check on S40, V50, C70 " +
                    "and C30 models.");

            arrayList.add(6, steeringFluidNote);

            MaintenanceDetailObject coverageNote = new MaintenanceDetailObject();
            coverageNote.setTitle("");
            coverageNote.setBoxContent("Covered items may vary by model year. " +
                    "Please tap the button below to find a Volvo retailer");

            // Inserting at size() appends, so the coverage note is always the last row.
            arrayList.add(arrayList.size(), coverageNote);
        } else if (mileage == 15000 || mileage == 30000) {

            // Traced on r0..rN: add(1) puts this note after r0, add(3) puts the spare tire note
            // after r1, and add(7) puts the steering note after r4. As before, at least five
            // entries are needed.
            MaintenanceDetailObject replaceNote = new MaintenanceDetailObject();
            replaceNote.setTitle("");
            replaceNote.setBoxContent("*Recommended to replace at least once a year or more often in heavy traffic or dirty/dust areas.");

            arrayList.add(1, replaceNote);

            MaintenanceDetailObject spareTireNote = new MaintenanceDetailObject();
            spareTireNote.setTitle("");
            spareTireNote.setBoxContent("*Check spare tire pressure every two years.");

            arrayList.add(3, spareTireNote);

            MaintenanceDetailObject steeringFluidNote = new MaintenanceDetailObject();
            steeringFluidNote.setTitle("");
            steeringFluidNote.setBoxContent("*No power steering fluid check on S40, V50, C70 " +
                    "and C30 models.");

            arrayList.add(7, steeringFluidNote);

            MaintenanceDetailObject coverageNote = new MaintenanceDetailObject();
            coverageNote.setTitle("");
            coverageNote.setBoxContent("Covered items may vary by model year. " +
                    "Please tap the button below to find a Volvo retailer");

            arrayList.add(arrayList.size(), coverageNote);

        }

        // Mileages other than the four handled above get the schedule rows with no footnotes.
        return arrayList;
    }

}

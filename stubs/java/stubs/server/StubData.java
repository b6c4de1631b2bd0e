/*
 * Part of the stand-in for the roadside gateway and the recall search (see GatewayServer): the data
 * files in <stub.dir>/data, read once at start, plus the small computations on them (distances,
 * nearest row, VIN check digit and model year).
 */
package stubs.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

final class StubData {

	final Properties config = new Properties();
	/** latitude|longitude|street1|street2|city|state|zip|country */
	final List<String[]> places;
	/** zip|city|state|latitude|longitude */
	final List<String[]> centroids;
	/** name|phone|street1|street2|city|state|zip|country|latitude|longitude|weekdays|saturday|sunday */
	final List<String[]> providers;
	/** wmi|make */
	final List<String[]> wmi;
	/** positions 4-8|model|driveline */
	final List<String[]> models;
	/** make|model|year|number|date|subject|consequence|corrective */
	final List<String[]> recalls;

	StubData(File dir) throws IOException {
		FileInputStream in = new FileInputStream(new File(dir, "config.properties"));
		try {
			config.load(in);
		} finally {
			in.close();
		}
		places = table(new File(dir, "places.txt"), 8);
		centroids = table(new File(dir, "centroids.txt"), 5);
		providers = table(new File(dir, "providers.txt"), 13);
		wmi = table(new File(dir, "wmi.txt"), 2);
		models = table(new File(dir, "models.txt"), 3);
		recalls = table(new File(dir, "recalls.txt"), 8);
	}

	int number(String key, int fallback) {
		try {
			return Integer.parseInt(config.getProperty(key, "").trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/** Rows of a '|' separated file; '#' lines and blank lines are skipped. */
	private static List<String[]> table(File f, int columns) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
		try {
			String line;
			while ((line = r.readLine()) != null) {
				if (line.trim().length() == 0 || line.startsWith("#"))
					continue;
				String[] row = line.split("\\|", -1);
				if (row.length != columns)
					throw new IOException(f + ": " + columns + " columns expected: " + line);
				rows.add(row);
			}
		} finally {
			r.close();
		}
		return rows;
	}

	/** Great-circle distance in miles. */
	static double miles(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	static double milesTo(String[] row, int latColumn, double lat, double lng) {
		return miles(lat, lng, Double.parseDouble(row[latColumn]), Double.parseDouble(row[latColumn + 1]));
	}

	/** The row nearest to lat/lng, its latitude in latColumn and longitude after it; null for no rows. */
	static String[] nearest(List<String[]> rows, int latColumn, double lat, double lng) {
		String[] best = null;
		double bestMiles = Double.MAX_VALUE;
		for (String[] row : rows) {
			double d = milesTo(row, latColumn, lat, lng);
			if (d < bestMiles) {
				bestMiles = d;
				best = row;
			}
		}
		return best;
	}

	/** Centroid {lat, lng} of a zip (first 5 characters), else of city + state; null when unknown. */
	double[] centroid(String zip, String city, String state) {
		String z = zip.trim().length() >= 5 ? zip.trim().substring(0, 5) : "";
		for (String[] row : centroids)
			if (row[0].equals(z))
				return new double[] { Double.parseDouble(row[3]), Double.parseDouble(row[4]) };
		String c = key(city);
		String s = key(state);
		if (c.length() == 0 || s.length() == 0)
			return null;
		for (String[] row : centroids)
			if (key(row[1]).equals(c) && key(row[2]).equals(s))
				return new double[] { Double.parseDouble(row[3]), Double.parseDouble(row[4]) };
		return null;
	}

	/** Lower case, spaces removed: how names are compared. */
	static String key(String text) {
		return text == null ? "" : text.replace(" ", "").toLowerCase();
	}

	String lookup(List<String[]> rows, String key, int column) {
		for (String[] row : rows)
			if (row[0].equalsIgnoreCase(key))
				return row[column];
		return "";
	}

	private static final String LETTERS = "ABCDEFGHJKLMNPRSTUVWXYZ";
	private static final int[] LETTER_VALUES = { 1, 2, 3, 4, 5, 6, 7, 8, 1, 2, 3, 4, 5, 7, 9, 2, 3,
			4, 5, 6, 7, 8, 9 };
	private static final int[] WEIGHTS = { 8, 7, 6, 5, 4, 3, 2, 10, 0, 9, 8, 7, 6, 5, 4, 3, 2 };
	/** Model-year letters in order, from 2010 (or 1980 when position 7 is a digit). */
	private static final String YEAR_LETTERS = "ABCDEFGHJKLMNPRSTVWXY";

	/** True when the VIN has 17 allowed characters and its 9th one is the right check digit. */
	static boolean validVin(String vin) {
		if (vin.length() != 17)
			return false;
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			char c = vin.charAt(i);
			int value;
			if (c >= '0' && c <= '9')
				value = c - '0';
			else if (LETTERS.indexOf(c) >= 0)
				value = LETTER_VALUES[LETTERS.indexOf(c)];
			else
				return false;
			sum += value * WEIGHTS[i];
		}
		int check = sum % 11;
		return vin.charAt(8) == (check == 10 ? 'X' : (char) ('0' + check));
	}

	/** Model year from position 10; 0 when that character is no year code. */
	static int vinYear(String vin) {
		char c = vin.charAt(9);
		if (c >= '1' && c <= '9')
			return 2000 + (c - '0');
		int i = YEAR_LETTERS.indexOf(c);
		if (i < 0)
			return 0;
		return (Character.isDigit(vin.charAt(6)) ? 1980 : 2010) + i;
	}
}

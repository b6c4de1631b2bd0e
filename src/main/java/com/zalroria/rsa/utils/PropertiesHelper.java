package com.zalroria.rsa.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reads properties files from the app's assets, each once.
 */
public class PropertiesHelper {

	private static PropertiesHelper sInstance;

	private Context mContext;
	private Map<String, Properties> mCache = new HashMap<String, Properties>();

	private PropertiesHelper(Context context) {
		mContext = context;
	}

	public static synchronized PropertiesHelper getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		if (appContext == null) {
			appContext = context;
		}
		if (sInstance == null || sInstance.mContext != appContext) {
			sInstance = new PropertiesHelper(appContext);
		}
		return sInstance;
	}

	/**
	 * The value of key in the asset file assetPath, or def when the key or the file is missing.
	 */
	public synchronized String getProperty(String assetPath, String key, String def) {
		Properties properties = mCache.get(assetPath);
		if (properties == null) {
			properties = new Properties();
			InputStream in = null;
			try {
				in = mContext.getAssets().open(assetPath);
				properties.load(in);
			} catch (IOException e) {
				LogTool.d("PropertiesHelper", "cannot read " + assetPath + ": " + e);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						// ignore
					}
				}
			}
			mCache.put(assetPath, properties);
		}
		return properties.getProperty(key, def);
	}
}

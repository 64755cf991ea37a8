package com.peldato.login;

/*
 * Stand-in for the sign-in service client com.peldato.login.AmiLogin of the speech toolkit (an outside
 * library that is not available). It posts the user id and password as a form to the address given by the
 * manifest setting <meta-data android:name="com.peldato.login.URL" android:value="http://127.0.0.1:PORT/login"/>
 * and hands the JSON answer to the listener: {"Error": "..."} on failure, otherwise the fields that
 * AmiLoginData(JSONObject) reads. No setting, no answer or a body that is not JSON gives aferLogin(null, ...).
 */

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

public class AmiLogin {
	public static final String META_URL = "com.peldato.login.URL";

	private final Context mContext;
	private final AmiLoginListener mListener;

	public AmiLogin(Context context, AmiLoginListener listener) {
		mContext = context;
		mListener = listener;
	}

	/** Signs in on a background thread and calls the listener's aferLogin from that thread. */
	public void Login(final String userId, final String password, final boolean withBookmarks) {
		final String deviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		final String url = loginUrl();
		new Thread() {
			@Override
			public void run() {
				JSONObject json = null;
				try {
					if (url != null) {
						json = post(url, "userid=" + enc(userId) + "&password=" + enc(password)
								+ "&deviceid=" + enc(deviceId) + "&bookmarks=" + (withBookmarks ? 1 : 0));
					}
				} catch (Exception e) {
					json = null;
				}
				mListener.aferLogin(json, deviceId);
			}
		}.start();
	}

	private String loginUrl() {
		try {
			Bundle meta = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			return meta != null ? meta.getString(META_URL) : null;
		} catch (Exception e) {
			return null;
		}
	}

	private static String enc(String s) throws Exception {
		return URLEncoder.encode(s != null ? s : "", "UTF-8");
	}

	private static JSONObject post(String url, String form) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		try {
			con.setConnectTimeout(10000);
			con.setReadTimeout(10000);
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = con.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
			InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; in != null && (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			return new JSONObject(body.toString("UTF-8"));
		} finally {
			con.disconnect();
		}
	}
}

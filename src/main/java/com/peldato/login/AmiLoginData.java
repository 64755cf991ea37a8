/*
 * Connection settings obtained at login, convertible between three forms: the server's JSON reply,
 * a HashMap of Serializable values for storage, and a Parcel for passing in intents. The JSON
 * constructor fills only the server fields, so the caller sets the user ID, password and device ID
 * afterwards. externalize with the HashMap constructor round-trips every field, and so does
 * writeToParcel with the Parcel constructor. A null mBookmarks means no bookmark list was
 * received, and every form keeps it distinct from an empty list.
 */
package com.peldato.login;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ログインで得た接続情報。サーバーの JSON 応答、保存用の HashMap、Parcel の間で相互に変換する。
 */
public class AmiLoginData implements Parcelable {
	// JSON と HashMap 共通のキー
	private static final String KEY_DSR1 = "Dsr1";
	private static final String KEY_DSR2 = "Dsr2";
	private static final String KEY_PROXY1 = "Proxy1";
	private static final String KEY_PROXY2 = "Proxy2";
	private static final String KEY_ENCRYPTION = "Encryption";
	private static final String KEY_ENGINE = "EngineResource";
	private static final String KEY_BOOKMARKS = "Bookmarks";
	private static final String KEY_USERID = "UserId";
	private static final String KEY_PASSWORD = "Password";
	private static final String KEY_DEVICEID = "DeviceId";

	/** DSR サーバー(host:port) 第1/第2 */
	public String mDsr1, mDsr2;
	/** HTTP 中継サーバー 第1/第2 */
	public String mProxy1, mProxy2;
	/** SSL 接続 */
	public boolean mEncryption;
	/** 言語モデル名 */
	public String mEngineResource;
	/** ブックマーク(要求したときだけ) */
	public ArrayList<String> mBookmarks;

	private String mUserId;
	private String mPassword;
	private String mDeviceId;

	public AmiLoginData(JSONObject json) {
		mDsr1 = str(json, KEY_DSR1);
		mDsr2 = str(json, KEY_DSR2);
		mProxy1 = str(json, KEY_PROXY1);
		mProxy2 = str(json, KEY_PROXY2);
		// A missing key gives false.
		mEncryption = json.optBoolean(KEY_ENCRYPTION, false);
		mEngineResource = str(json, KEY_ENGINE);
		JSONArray bookmarks = json.optJSONArray(KEY_BOOKMARKS);
		if (bookmarks != null) {
			mBookmarks = new ArrayList<String>();
			for (int i = 0; i < bookmarks.length(); i++) {
				mBookmarks.add(bookmarks.optString(i));
			}
		}
	}

	@SuppressWarnings("unchecked")
	public AmiLoginData(HashMap<String, Object> map) {
		mDsr1 = (String) map.get(KEY_DSR1);
		mDsr2 = (String) map.get(KEY_DSR2);
		mProxy1 = (String) map.get(KEY_PROXY1);
		mProxy2 = (String) map.get(KEY_PROXY2);
		// Boolean.TRUE.equals turns a missing or null entry into false instead of failing on
		// unboxing.
		mEncryption = Boolean.TRUE.equals(map.get(KEY_ENCRYPTION));
		mEngineResource = (String) map.get(KEY_ENGINE);
		mBookmarks = (ArrayList<String>) map.get(KEY_BOOKMARKS);
		mUserId = (String) map.get(KEY_USERID);
		mPassword = (String) map.get(KEY_PASSWORD);
		mDeviceId = (String) map.get(KEY_DEVICEID);
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; changing one side without the
	 * other shifts every later field.
	 */
	private AmiLoginData(Parcel in) {
		mDsr1 = in.readString();
		mDsr2 = in.readString();
		mProxy1 = in.readString();
		mProxy2 = in.readString();
		mEncryption = in.readInt() != 0;
		mEngineResource = in.readString();
		// This is the presence flag from writeToParcel. A value of 0 leaves mBookmarks null, so
		// both null and empty lists survive the trip.
		if (in.readInt() != 0) {
			mBookmarks = new ArrayList<String>();
			in.readStringList(mBookmarks);
		}
		mUserId = in.readString();
		mPassword = in.readString();
		mDeviceId = in.readString();
	}

	private static String str(JSONObject json, String key) {
		// isNull is true for an absent key or a JSON null, so both become Java null rather than
		// whatever string optString would return.
		return json.isNull(key) ? null : json.optString(key);
	}

	/**
	 * 保存用に HashMap へ書き出す(値はすべて Serializable)。
	 */
	public HashMap<String, Object> externalize() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(KEY_DSR1, mDsr1);
		map.put(KEY_DSR2, mDsr2);
		map.put(KEY_PROXY1, mProxy1);
		map.put(KEY_PROXY2, mProxy2);
		// Wrapped as a Boolean so the map holds only objects; the HashMap constructor reads it
		// back with Boolean.TRUE.equals.
		map.put(KEY_ENCRYPTION, Boolean.valueOf(mEncryption));
		map.put(KEY_ENGINE, mEngineResource);
		map.put(KEY_BOOKMARKS, mBookmarks);
		map.put(KEY_USERID, mUserId);
		map.put(KEY_PASSWORD, mPassword);
		map.put(KEY_DEVICEID, mDeviceId);
		return map;
	}

	public String getUserId() {
		return mUserId;
	}

	public void setUserId(String userId) {
		mUserId = userId;
	}

	public String getPassword() {
		return mPassword;
	}

	public void setPassword(String password) {
		mPassword = password;
	}

	public String getDeviceId() {
		return mDeviceId;
	}

	public void setDeviceId(String deviceId) {
		mDeviceId = deviceId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mDsr1);
		dest.writeString(mDsr2);
		dest.writeString(mProxy1);
		dest.writeString(mProxy2);
		dest.writeInt(mEncryption ? 1 : 0);
		dest.writeString(mEngineResource);
		// An int flag comes before the list because the Parcel constructor must know whether to
		// create one.
		dest.writeInt(mBookmarks != null ? 1 : 0);
		if (mBookmarks != null) {
			dest.writeStringList(mBookmarks);
		}
		dest.writeString(mUserId);
		dest.writeString(mPassword);
		dest.writeString(mDeviceId);
	}

	/**
	 * Parcelable requires this static CREATOR; getParcelableExtra uses it to rebuild the object.
	 */
	public static final Creator<AmiLoginData> CREATOR = new Creator<AmiLoginData>() {
		@Override
		public AmiLoginData createFromParcel(Parcel in) {
			return new AmiLoginData(in);
		}

		@Override
		public AmiLoginData[] newArray(int size) {
			return new AmiLoginData[size];
		}
	};
}

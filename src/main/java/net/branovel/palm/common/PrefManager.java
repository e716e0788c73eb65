/*
 * Wraps SharedPreferences to read and write playback settings (the shuffle flag and repeat mode)
 * and account strings (UUID, token, skey, user id). Writes use apply, which commits
 * asynchronously. The string getters return an empty string when the key is unset.
 */
package net.branovel.palm.common;

import android.content.SharedPreferences;

import net.branovel.palm.player.RepeatStatus;

public class PrefManager {
	private SharedPreferences sharedPref;

	public PrefManager(SharedPreferences sharedPref) {
		this.sharedPref = sharedPref;
	}
	public boolean isShuffle() {
		boolean shuffle = sharedPref.getBoolean("PREF_SHUFFLE", false);
		DLog.i("isShuffle", shuffle ? "y" : "n");
		return shuffle;
	}

	public void toggleShuffle() {
		// Reads the flag and writes its negation; an unset flag counts as false, so the first
		// toggle stores true.
		boolean shuffle = sharedPref.getBoolean("PREF_SHUFFLE", false);
		sharedPref.edit().putBoolean("PREF_SHUFFLE", !shuffle).apply();
	}

	public RepeatStatus getRepeatMode() {
		// Repeat mode is stored as an enum ordinal; a stored ordinal outside values() throws
		// ArrayIndexOutOfBoundsException.
		RepeatStatus rs = RepeatStatus.values()[sharedPref.getInt("PREF_NEW_REPEAT_MODE", RepeatStatus.Normal.ordinal())];
		DLog.i("getRepeatMode", rs.name());
		return rs;
	}

	public void toggleRepeat() {
		int repeat = sharedPref.getInt("PREF_NEW_REPEAT_MODE", RepeatStatus.Normal.ordinal());
		// Cycles to the next RepeatStatus. From the last ordinal (length - 1) the increment
		// reaches length and wraps to 0.
		repeat++;
		if (repeat >= RepeatStatus.values().length) {
			repeat = 0;
		}

		sharedPref.edit().putInt("PREF_NEW_REPEAT_MODE", repeat).apply();
	}

	public void setUUID(String uuid) {
		sharedPref.edit().putString("PREF_UUID", uuid).apply();
	}

	public String getUUID() {
		return sharedPref.getString("PREF_UUID", "");
	}

	public String getToken() {
		return sharedPref.getString("PREF_TOKEN", "");
	}
	public void setToken(String token) {
		sharedPref.edit().putString("PREF_TOKEN", token).apply();
	}

	public String getSkey() {
		return sharedPref.getString("PREF_SKEY", "");
	}
	public void setSKey(String skey) {
		sharedPref.edit().putString("PREF_SKEY", skey).apply();
	}

	public String getUserId() {
		return sharedPref.getString("PREF_USER_ID", "");
	}
	public void setUserId(String userId) {
		sharedPref.edit().putString("PREF_USER_ID", userId).apply();
	}

}

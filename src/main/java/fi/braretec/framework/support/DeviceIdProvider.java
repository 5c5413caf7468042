/*
 * Returns a per-install device id that is computed once and afterwards read back from the prefs
 * store. It builds a name-based UUID from the platform's ANDROID_ID. When that id is missing or
 * equals a fixed constant, it uses the telephony device id instead, or a random UUID if that is
 * null too. Dashes are stripped before the result is stored.
 */
package fi.braretec.framework.support;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import fi.braretec.framework.Game;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public final class DeviceIdProvider {

	public static String getDeviceId2(Activity activity2) {
		Preferences prefs = Gdx.app.getPreferences("prefs");
		String deviceId = prefs.getString("deviceId", null);
		// Only the first call computes; later calls return the stored string unchanged.
		if (deviceId == null) {
			Activity activity = (Activity) activity2;
			String android_id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (android_id == null) {
				android_id = "9774d56d682e549c";
			}
			String deviceId2 = null;
			UUID uuid = null;
			if ("9774d56d682e549c".equals(android_id)) {
				TelephonyManager tel = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
				String imei = tel.getDeviceId();
				try {
					uuid = imei!=null ? UUID.nameUUIDFromBytes(imei.getBytes("utf8")) : UUID.randomUUID();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				try {
					uuid = UUID.nameUUIDFromBytes(android_id.getBytes("utf8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			deviceId2 = uuid.toString();
			// Removing the four dashes of a UUID string leaves 32 hexadecimal characters.
			deviceId = deviceId2.replace("-", "");
			prefs.putString("deviceId", deviceId);
			// The flush persists the id so later runs reuse it instead of computing a new one.
			prefs.flush();
			if (Game.debug) System.out.println("Device ID:"+deviceId);
		}
		return deviceId;
	}

}

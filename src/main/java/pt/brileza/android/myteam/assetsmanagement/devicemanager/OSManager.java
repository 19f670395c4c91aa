package pt.brileza.android.myteam.assetsmanagement.devicemanager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Access to the device's operating system state.
 */
public class OSManager {

	/**
	 * Checks if the device has an active network connection.
	 * @param context The context used to reach the connectivity service.
	 * @return True if there is a connected network.
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}

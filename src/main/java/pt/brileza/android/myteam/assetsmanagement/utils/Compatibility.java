package pt.brileza.android.myteam.assetsmanagement.utils;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;
import android.support.v4.app.FragmentActivity;

import java.lang.reflect.Method;

/**
 * Reflection wrappers for platform methods that may be absent on older API levels. Callers get a
 * fallback instead of a NoSuchMethodError.
 */
public class Compatibility {

	/**
	 * Uses reflection to invalidate the calling Activity's options menu.
	 * 
	 * @return whether the invalidate was successful or not.
	 */
	public static boolean invalidateOptionsMenu(Activity activity) {
		// Any failure, including a missing method, returns false and is not rethrown.
		try { // Try invalidating the options menu only if available
			Class<?> partypes[] = new Class[0];
			Method invalidate = Activity.class.getMethod("invalidateOptionsMenu", partypes);
			Object arglist[] = new Object[0];
			invalidate.invoke(activity, arglist);
			return true;
		} catch (Exception e) {
			// Cannot invalidate options menu...
			return false;
		}
	}

	/**
	 * Uses reflection to invoke setFinishOnTouchOutside(boolean) to the given Activity.
	 */
	public static void setFinishOnTouchOutside(android.support.v4.app.FragmentActivity activity, boolean b) {
		try {
			Class<?> partypes[] = new Class[1];
			partypes[0] = boolean.class;
			// getMethod also finds public methods inherited from Activity. Failures are only
			// logged.
			Method setFinishOnTouchOutside = android.support.v4.app.FragmentActivity.class.getMethod("setFinishOnTouchOutside", partypes);
			Object arglist[] = new Object[1];
			arglist[0] = Boolean.valueOf(b);
			setFinishOnTouchOutside.invoke(activity, arglist);
		} catch (Exception e) {
			Log.e("Compatibility", "Method not found: setFinishOnTouchOutside.", null);
		}
	}

	/**
	 * Uses reflection to invoke getUuids to the given BluetoothDevice.
	 * 
	 */
	public static ParcelUuid[] getUuids(BluetoothDevice device) {
		// Stays null when the method is missing or the call fails, so callers must handle a null
		// result.
		ParcelUuid[] retVal = null;
		try {
			Class<?> partypes[] = new Class[0];
			Method getUuids = BluetoothDevice.class.getMethod("getUuids", partypes);
			Object arglist[] = new Object[0];

			retVal = (ParcelUuid[]) getUuids.invoke(device, arglist);

		} catch (Exception e) {
			Log.e("Compatibility", "Method not found: getUuids.", null);
		}
		return retVal;
	}

}

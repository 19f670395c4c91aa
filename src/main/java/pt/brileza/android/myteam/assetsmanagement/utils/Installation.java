package pt.brileza.android.myteam.assetsmanagement.utils;

import android.content.Context;

import java.util.UUID;

/**
 * Identifier of this installation: a random UUID created on the first use and kept in the
 * application's preferences, so it stays the same across starts.
 */
public class Installation {
	private static final String INSTALLATION_UUID = "INSTALLATION_UUID";

	private Context context;

	public Installation(Context context) {
		this.context = context;
	}

	public UUID getDeviceUuid() {
		String uuid = Preferences.getString(context, INSTALLATION_UUID, Values.EMPTY_STRING);
		if(uuid.equals(Values.EMPTY_STRING)) {
			uuid = UUID.randomUUID().toString();
			Preferences.putString(context, INSTALLATION_UUID, uuid);
		}
		return UUID.fromString(uuid);
	}
}

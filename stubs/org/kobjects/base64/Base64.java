package org.kobjects.base64;

/**
 * Stand-in for kobjects' Base64, written from this app's calls (WebServiceManager), not the real
 * library.
 */
public class Base64 {

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}

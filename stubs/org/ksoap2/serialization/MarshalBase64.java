package org.ksoap2.serialization;

/**
 * Stand-in for ksoap2's MarshalBase64, written from this app's calls, not the real library. Once
 * registered, byte[] values of the envelope are written as base64 text.
 */
public class MarshalBase64 {

	public void register(SoapSerializationEnvelope envelope) {
		envelope.base64 = true;
	}
}

package org.ksoap2;

import java.io.IOException;

/**
 * Stand-in for ksoap2's SoapFault, written from this app's calls, not the real library. Thrown by
 * HttpTransportSE.call (and set to bodyIn) when the answer's Body holds a soap Fault; the message
 * is "faultcode: faultstring".
 */
public class SoapFault extends IOException {

	private static final long serialVersionUID = 1L;

	public SoapFault(String message) {
		super(message);
	}
}

package org.ksoap2;

/**
 * Stand-in for ksoap2's SoapEnvelope, written from this app's calls (WebServiceManager), not the
 * real library. Only SOAP 1.1 is written and read.
 */
public class SoapEnvelope {

	public static final int VER11 = 110;

	/** The response body: a SoapObject, or the SoapFault that call threw. */
	public Object bodyIn;

	/** When set, written as soap:encodingStyle on the request Body. */
	public String encodingStyle;
}

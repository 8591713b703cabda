/* Stand-in for the ksoap2 library (not served by any registry): a SOAP 1.1 envelope. */
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public Object bodyOut;
	/** The reply's result text, or the SoapFault it carried. */
	public Object bodyIn;
	public final int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}
}

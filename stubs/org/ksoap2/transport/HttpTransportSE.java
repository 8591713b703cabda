/* Stand-in for the ksoap2 library: POSTs the envelope over HTTP and parses the reply. */
package org.ksoap2.transport;

import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {
	private final String url;
	/**
	 * Stored only; unlike ksoap2, no requestDump or responseDump is kept when it is set.
	 */
	public boolean debug;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		// The envelope's version is not read: every request is written as SOAP 1.1, whatever
		// version ksoap2 would use.
		byte[] request = write((SoapObject) envelope.bodyOut,
				envelope instanceof SoapSerializationEnvelope && ((SoapSerializationEnvelope) envelope).dotNet);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			OutputStream out = conn.getOutputStream();
			out.write(request);
			out.close();
			int code = conn.getResponseCode();
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in == null) {
				throw new IOException("HTTP " + code);
			}
			envelope.bodyIn = read(in);
			if (code >= 400 && !(envelope.bodyIn instanceof SoapFault)) {
				throw new IOException("HTTP " + code);
			}
		} finally {
			conn.disconnect();
		}
	}

	private static byte[] write(SoapObject body, boolean dotNet) throws IOException {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<v:Envelope xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:v=\"")
				.append(SoapEnvelope.ENV).append("\"><v:Body>");
		xml.append("<n0:").append(body.getName()).append(" xmlns:n0=\"").append(escape(body.getNamespace())).append("\">");
		for (int i = 0; i < body.getPropertyCount(); i++) {
			String tag = (dotNet ? "n0:" : "") + body.getPropertyName(i);
			Object value = body.getProperty(i);
			if (value == null) {
				xml.append('<').append(tag).append(" i:nil=\"true\" />");
			} else {
				xml.append('<').append(tag).append('>').append(escape(value.toString())).append("</").append(tag).append('>');
			}
		}
		xml.append("</n0:").append(body.getName()).append("></v:Body></v:Envelope>");
		return xml.toString().getBytes("UTF-8");
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** The text of the Body's first grandchild, or the Fault the Body holds. */
	private static Object read(InputStream in) throws IOException, XmlPullParserException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		XmlPullParser parser = Xml.newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(new java.io.StringReader(bytes.toString("UTF-8")));
		int bodyDepth = -1;
		String faultcode = null, faultstring = null;
		boolean inFault = false;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (bodyDepth < 0) {
				if (name.equals("Body") && SoapEnvelope.ENV.equals(parser.getNamespace())) {
					bodyDepth = parser.getDepth();
				}
			} else if (name.equals("Fault") && parser.getDepth() == bodyDepth + 1) {
				inFault = true;
			} else if (inFault && name.equals("faultcode")) {
				faultcode = parser.nextText();
			} else if (inFault && name.equals("faultstring")) {
				faultstring = parser.nextText();
			} else if (!inFault && parser.getDepth() == bodyDepth + 2) {
				// Only the first grandchild's text is returned, where ksoap2 would parse the whole
				// result into a SoapPrimitive or SoapObject.
				return parser.nextText();
			}
		}
		if (inFault) {
			return new SoapFault(faultcode, faultstring);
		}
		if (bodyDepth < 0) {
			throw new XmlPullParserException("no SOAP Body in the reply");
		}
		return null;
	}
}

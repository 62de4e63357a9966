// Small stand-in for the ksoap2 library's API (org.ksoap2), written for this app: only the members
// the app calls, plus what the other stand-in classes need to build and read a SOAP 1.1 message.
package org.ksoap2;

import java.io.IOException;
import java.io.Writer;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A SOAP 1.1 envelope: bodyOut is the request object, bodyIn what the answer's Body held.
 */
public abstract class SoapEnvelope {

	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
	public static final String XSD = "http://www.w3.org/2001/XMLSchema";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	public int version;
	public Object bodyOut;
	public Object bodyIn;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** Writes the whole envelope, with no XML declaration, as ksoap2 does. */
	public void write(Writer w) throws IOException {
		w.write("<v:Envelope xmlns:i=\"" + XSI + "\" xmlns:d=\"" + XSD + "\" xmlns:c=\"" + ENC
				+ "\" xmlns:v=\"" + ENV + "\"><v:Header /><v:Body>");
		writeBody(w);
		w.write("</v:Body></v:Envelope>");
	}

	/** Moves the (namespace aware) parser to the first Body element and reads what it holds. */
	public void parse(XmlPullParser p) throws IOException, XmlPullParserException {
		int evento;
		while ((evento = p.next()) != XmlPullParser.END_DOCUMENT) {
			if (evento == XmlPullParser.START_TAG && "Body".equals(p.getName())) {
				parseBody(p);
				return;
			}
		}
		throw new XmlPullParserException("No SOAP Body in the answer");
	}

	protected abstract void writeBody(Writer w) throws IOException;

	/** Called with the parser on the Body start tag. */
	protected abstract void parseBody(XmlPullParser p) throws IOException, XmlPullParserException;

	/** Escapes text for element content and double-quoted attribute values. */
	protected static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}

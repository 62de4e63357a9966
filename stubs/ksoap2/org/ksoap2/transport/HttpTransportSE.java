// Small stand-in for the ksoap2 library's API (org.ksoap2), written for this app: POSTs the
// envelope to the service URL with HttpURLConnection and parses the answer with XmlPullParser.
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class HttpTransportSE {

	private static final int TIMEOUT = 20000;

	private String url;
	/** true: requestDump and responseDump keep the last request and answer. */
	public boolean debug;
	public String requestDump;
	public String responseDump;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	/**
	 * Sends the envelope's bodyOut and leaves the answer in its bodyIn. A soap:Fault (HTTP 500)
	 * is kept there and thrown by getResponse(); an answer that is not XML throws here.
	 */
	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		StringWriter sw = new StringWriter();
		envelope.write(sw);
		sw.write("\r\n");
		String request = sw.toString();
		requestDump = debug ? request : null;
		responseDump = null;
		byte[] body = request.getBytes("UTF-8");

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("User-Agent", "ksoap2-stub");
			conn.setRequestProperty("SOAPAction", soapAction);
			conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			conn.setRequestProperty("Connection", "close");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();

			int code = conn.getResponseCode();
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in == null || (code >= 300 && code != 500))
				throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;)
				answer.write(buffer, 0, n);
			in.close();
			if (debug)
				responseDump = answer.toString("UTF-8");

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new ByteArrayInputStream(answer.toByteArray()), null);
			envelope.parse(parser);
		} finally {
			conn.disconnect();
		}
	}
}

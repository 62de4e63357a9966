// Small stand-in for the ksoap2 library's API (org.ksoap2), written for this app: writes the
// request SoapObject as the SOAP 1.1 Body and reads the answer's Body back into SoapObject /
// SoapPrimitive values (or a SoapFault).
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/** true: operation element unprefixed with a default xmlns, so its children are qualified (.NET). */
	public boolean dotNet;
	/** true: no i:type attributes on the parameters. */
	public boolean implicitTypes;
	private boolean addAdornments = true;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/** false: no id / c:root attributes on the operation element. */
	public void setAddAdornments(boolean addAdornments) {
		this.addAdornments = addAdornments;
	}

	/** The single child of the answer element: null if none, a Vector if several. */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault)
			throw (SoapFault) bodyIn;
		if (!(bodyIn instanceof SoapObject))
			return null;
		ArrayList<Object> values = ((SoapObject) bodyIn).values;
		if (values.size() == 0)
			return null;
		return values.size() == 1 ? values.get(0) : new Vector<Object>(values);
	}

	@Override
	protected void writeBody(Writer w) throws IOException {
		SoapObject request = (SoapObject) bodyOut;
		String tag = dotNet ? request.name : "n0:" + request.name;
		w.write("<" + tag + (dotNet ? " xmlns=\"" : " xmlns:n0=\"") + escape(request.namespace) + "\"");
		if (addAdornments)
			w.write(" id=\"o0\" c:root=\"1\"");
		w.write(">");
		for (int i = 0; i < request.names.size(); i++) {
			String name = request.names.get(i);
			Object value = request.values.get(i);
			if (value == null) {
				w.write("<" + name + " i:null=\"true\" />");
				continue;
			}
			w.write("<" + name);
			if (!implicitTypes)
				w.write(" i:type=\"d:" + (value instanceof Integer ? "int" : value instanceof Boolean ? "boolean" : "string") + "\"");
			w.write(">" + escape(value.toString()) + "</" + name + ">");
		}
		w.write("</" + tag + ">");
	}

	@Override
	protected void parseBody(XmlPullParser p) throws IOException, XmlPullParserException {
		if (p.nextTag() != XmlPullParser.START_TAG) {
			bodyIn = null;
			return;
		}
		boolean fault = "Fault".equals(p.getName()) && ENV.equals(p.getNamespace());
		bodyIn = read(p);
		if (fault) {
			SoapObject f = (SoapObject) bodyIn;
			bodyIn = new SoapFault(text(f, "faultcode"), text(f, "faultstring"));
		}
	}

	/** Reads the element the parser is on, up to and including its end tag. */
	private Object read(XmlPullParser p) throws IOException, XmlPullParserException {
		String namespace = p.getNamespace();
		String name = p.getName();
		String nullo = p.getAttributeValue(XSI, "null");
		if (nullo == null)
			nullo = p.getAttributeValue(XSI, "nil");
		SoapObject object = null;
		StringBuilder text = new StringBuilder();
		int event;
		while ((event = p.next()) != XmlPullParser.END_TAG) {
			if (event == XmlPullParser.START_TAG) {
				if (object == null)
					object = new SoapObject(namespace, name);
				object.addProperty(p.getName(), read(p));
			} else if (event == XmlPullParser.TEXT) {
				text.append(p.getText());
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("Unexpected end of the answer");
			}
		}
		if ("true".equals(nullo) || "1".equals(nullo))
			return null;
		if (object != null)
			return object;
		// as in ksoap2, an empty element is an empty SoapObject, text-only one a SoapPrimitive
		return text.length() > 0 ? new SoapPrimitive(namespace, name, text.toString()) : new SoapObject(namespace, name);
	}

	private static String text(SoapObject o, String name) {
		int i = o.names.indexOf(name);
		return i < 0 ? null : String.valueOf(o.values.get(i));
	}
}

// Small stand-in for the ksoap2 library's API (org.ksoap2), written for this app: a request
// (operation and its parameters) or an element of the answer that has child elements.
package org.ksoap2.serialization;

import java.util.ArrayList;

public class SoapObject {

	String namespace;
	String name;
	final ArrayList<String> names = new ArrayList<String>();
	final ArrayList<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	/** Adds a parameter; it is written as a child element, in the order added. */
	public SoapObject addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
		return this;
	}

	/** The first child with that local name: a SoapObject, a SoapPrimitive or null (i:null). */
	public Object getProperty(String name) {
		int i = names.indexOf(name);
		if (i < 0)
			throw new RuntimeException("illegal property: " + name);
		return values.get(i);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(name).append('{');
		for (int i = 0; i < names.size(); i++)
			sb.append(names.get(i)).append('=').append(values.get(i)).append("; ");
		return sb.append('}').toString();
	}
}

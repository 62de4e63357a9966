// Small stand-in for the ksoap2 library's API (org.ksoap2), written for this app: an element of
// the answer that holds only text; toString() is that text.
package org.ksoap2.serialization;

public class SoapPrimitive {

	String namespace;
	String name;
	String value;

	public SoapPrimitive(String namespace, String name, String value) {
		this.namespace = namespace;
		this.name = name;
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}

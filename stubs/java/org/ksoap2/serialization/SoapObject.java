/*
 * Stand-in for the ksoap2 SOAP client, which no registry here serves: a SOAP call's method and its
 * name/value pairs, written from ClsCommon's calls.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
    final String namespace, name;
    final List<String[]> properties = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        // Only the value's text is kept, where ksoap2 keeps the object itself with its type.
        properties.add(new String[]{name, value == null ? null : value.toString()});
        return this;
    }
}

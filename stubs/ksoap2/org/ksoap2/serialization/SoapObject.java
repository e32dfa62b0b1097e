/*
 * SoapObject: a stand-in for the ksoap2 library, written for this project. An element of a SOAP
 * message: its namespace, its name and its child elements as properties, in order. A property is
 * a String for a text-only child or a nested SoapObject.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
    private final String namespace;
    private final String name;
    private final List<String> propertyNames = new ArrayList<>();
    private final List<Object> properties = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public SoapObject addProperty(String name, Object value) {
        propertyNames.add(name);
        properties.add(value);
        return this;
    }

    public int getPropertyCount() {
        return properties.size();
    }

    public Object getProperty(int index) {
        return properties.get(index);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(name).append('{');
        for (int i = 0; i < properties.size(); i++) {
            text.append(propertyNames.get(i)).append('=').append(properties.get(i)).append("; ");
        }
        return text.append('}').toString();
    }
}

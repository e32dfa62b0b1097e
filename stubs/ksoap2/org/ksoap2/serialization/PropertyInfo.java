/*
 * PropertyInfo: a stand-in for the ksoap2 library, written for this project. WebService only
 * constructs it, so it holds nothing.
 */
package org.ksoap2.serialization;

public class PropertyInfo {
}

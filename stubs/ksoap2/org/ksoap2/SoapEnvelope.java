/*
 * SoapEnvelope: a stand-in for the ksoap2 library, written for this project. It holds only what
 * WebService calls: the SOAP 1.1 version and the request and answer bodies.
 */
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;

    public final int version;
    /** The request body, sent by HttpTransportSE.call. */
    public Object bodyOut;
    /** The answer body, set by HttpTransportSE.call. */
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}

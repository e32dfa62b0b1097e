/*
 * HttpTransportSE: a stand-in for the ksoap2 library, written for this project. call() POSTs a
 * SOAP 1.1 envelope whose Body holds the request element (its properties are not sent: the app
 * adds none) and sets envelope.bodyIn to the answer's first Body element as a SoapObject.
 */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

public class HttpTransportSE {
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        SoapObject request = (SoapObject) envelope.bodyOut;
        // The request element is always written empty and envelope.version is ignored, so the SOAP
        // 1.1 envelope namespace is used every time; ksoap2 serializes the request's properties
        // and picks the envelope namespace from the version.
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<v:Envelope xmlns:v=\"" + ENV + "\"><v:Header/><v:Body>"
                + "<n0:" + request.getName() + " xmlns:n0=\"" + request.getNamespace() + "\"/>"
                + "</v:Body></v:Envelope>";
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            OutputStream out = connection.getOutputStream();
            out.write(xml.getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null) {
                throw new IOException("HTTP " + code);
            }
            Element body;
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(true);
                DocumentBuilder builder = factory.newDocumentBuilder();
                builder.setErrorHandler(new DefaultHandler()); // throws on fatal errors, prints nothing
                body = child(builder.parse(in).getDocumentElement(), "Body");
            } catch (Exception e) {
                throw new IOException("HTTP " + code + ", unreadable SOAP answer", e);
            } finally {
                in.close();
            }
            Element answer = body == null ? null : child(body, null);
            if (answer != null && "Fault".equals(answer.getLocalName()) && ENV.equals(answer.getNamespaceURI())) {
                Element reason = child(answer, "faultstring");
                throw new IOException("SOAP Fault: " + (reason == null ? "" : reason.getTextContent()));
            }
            if (code != HttpURLConnection.HTTP_OK || answer == null) {
                throw new IOException("HTTP " + code + ", no SOAP answer");
            }
            envelope.bodyIn = toSoapObject(answer);
        } finally {
            connection.disconnect();
        }
    }

    /** The first child element with this local name, or the first child element when name is null. */
    private static Element child(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (name == null || name.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        return null;
    }

    private static SoapObject toSoapObject(Element element) {
        SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                Element e = (Element) n;
                // A text-only child is stored as a plain String here; ksoap2 gives a
                // SoapPrimitive, whose toString returns the same text.
                object.addProperty(e.getLocalName(), child(e, null) == null ? e.getTextContent() : toSoapObject(e));
            }
        }
        return object;
    }
}

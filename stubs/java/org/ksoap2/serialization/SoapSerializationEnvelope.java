/*
 * Stand-in for the ksoap2 SOAP client, which no registry here serves: writes the request as a
 * SOAP 1.1 envelope and reads the result, or the fault, from the reply.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope {
    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public final int version;
    public String encodingStyle;
    /** Parameters in the method's namespace, as ASP.NET services read them. */
    public boolean dotNet;
    private SoapObject bodyOut;
    private String result, fault;

    public SoapSerializationEnvelope(int version) {
        this.version = version;
    }

    public void setOutputSoapObject(SoapObject soapObject) {
        bodyOut = soapObject;
    }

    /** The request envelope, for the transport. */
    public String toXml() {
        // version and encodingStyle are ignored, so the envelope is always SOAP 1.1, whereas
        // ksoap2 writes SOAP 1.2 for that version.
        String tag = dotNet ? bodyOut.name : "n0:" + bodyOut.name;
        StringBuilder xml = new StringBuilder("<soap:Envelope xmlns:soap=\"" + ENV
                + "\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><soap:Body><" + tag
                + (dotNet ? " xmlns=\"" : " xmlns:n0=\"") + bodyOut.namespace + "\">");
        for (String[] property : bodyOut.properties) {
            xml.append('<').append(property[0]).append(property[1] == null ? " xsi:nil=\"true\"/>"
                    : ">" + escape(property[1]) + "</" + property[0] + ">");
        }
        return xml.append("</").append(tag).append("></soap:Body></soap:Envelope>").toString();
    }

    /** Reads the reply: the first child of the response element, or a fault. */
    public void parse(InputStream in) throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element body = (Element) factory.newDocumentBuilder().parse(in)
                    .getElementsByTagNameNS(ENV, "Body").item(0);
            Element response = firstElement(body);
            if ("Fault".equals(response.getLocalName())) {
                fault = response.getTextContent();
            } else {
                Element value = firstElement(response);
                // The result is plain text, where ksoap2 gives a SoapPrimitive or a SoapObject.
                result = value == null ? null : value.getTextContent();
            }
        } catch (Exception e) {
            throw new IOException("Unreadable SOAP reply", e);
        }
    }

    public Object getResponse() throws IOException {
        if (fault != null) {
            // A plain IOException, where ksoap2 throws a SoapFault.
            throw new IOException("SOAP fault: " + fault);
        }
        return result;
    }

    static Element firstElement(Node parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}

/*
 * Stand-in for the ksoap2 SOAP client, which no registry here serves: POSTs the envelope with its
 * SOAPAction header. An unknown host or a refused connection surfaces as the JDK's
 * UnknownHostException or SocketException.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class HttpTransportSE {
    private final String url;
    private String xmlVersionTag = "";

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void setXmlVersionTag(String tag) {
        xmlVersionTag = tag;
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            try (OutputStream out = connection.getOutputStream()) {
                out.write((xmlVersionTag + envelope.toXml()).getBytes(StandardCharsets.UTF_8));
            }
            // A fault comes with status 500, and its envelope is read all the same.
            try (InputStream in = connection.getResponseCode() < 400
                    ? connection.getInputStream() : connection.getErrorStream()) {
                // Any status of 400 or more is parsed as an envelope, while ksoap2 throws
                // HttpResponseException for statuses other than 200 and 500.
                envelope.parse(in);
            }
        } finally {
            connection.disconnect();
        }
    }
}

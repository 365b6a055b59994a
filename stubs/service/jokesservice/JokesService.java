/*
 * Stand-in for the jokes SOAP service, which can't be reached from here. It serves /service.asmx in
 * the shape of an ASP.NET .asmx service on this machine, at the address of the service.url
 * property, and answers from jokes.json beside it; /images/ serves the category images.
 * Tests and the launcher start it.
 */
package jokesservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class JokesService {
    static final String NAMESPACE = "http://tempuri.org/";
    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** The DeviceIDs that InsertDeviceID recorded, in order. */
    public final List<String> devices = Collections.synchronizedList(new ArrayList<>());
    private final JSONObject data;
    private final HttpServer server;
    private final String base;

    /** Starts the service on the bundled jokes.json. */
    public static JokesService start() throws IOException, JSONException {
        try (InputStream in = JokesService.class.getResourceAsStream("jokes.json")) {
            return start(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Starts the service on the given data, in the shape of jokes.json. */
    public static JokesService start(String json) throws IOException, JSONException {
        return new JokesService(new JSONObject(json));
    }

    private JokesService(JSONObject data) throws IOException {
        this.data = data;
        URI uri = URI.create(System.getProperty("service.url"));
        base = uri.getScheme() + "://" + uri.getAuthority();
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext(uri.getPath(), this::soap);
        server.createContext("/images/", this::image);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void soap(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Node envelopeBody = factory.newDocumentBuilder().parse(exchange.getRequestBody())
                    .getElementsByTagNameNS(ENV, "Body").item(0);
            Element call = firstElement(envelopeBody);
            String method = call.getLocalName();
            String action = exchange.getRequestHeaders().getFirst("SOAPAction");
            if (action == null || !action.replace("\"", "").equals(NAMESPACE + method)
                    || !NAMESPACE.equals(call.getNamespaceURI())) {
                throw new IllegalArgumentException("Server did not recognize the value of HTTP Header SOAPAction: " + action);
            }
            body = "<" + method + "Response xmlns=\"" + NAMESPACE + "\"><" + method + "Result>"
                    + escape(answer(method, call)) + "</" + method + "Result></" + method + "Response>";
        } catch (Exception e) {
            status = 500;
            // Every failure is a soap:Client fault here, even an error from answer, where ASP.NET
            // reports exceptions in the web method as soap:Server.
            body = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
                    + "</faultstring></soap:Fault>";
        }
        send(exchange, status, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\""
                + ENV + "\"><soap:Body>" + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8));
    }

    private String answer(String method, Element call) throws JSONException {
        JSONArray categories = data.getJSONArray("Categories");
        JSONArray rows = new JSONArray();
        switch (method) {
            case "InsertDeviceID":
                String deviceId = parameter(call, "DeviceID");
                if (deviceId.isEmpty()) {
                    return "[{'Error':'Error'}]";
                }
                devices.add(deviceId);
                return "[{'Success':'Success'}]";
            case "getCategoryList":
                for (int c = 0; c < categories.length(); c++) {
                    JSONObject category = categories.getJSONObject(c);
                    rows.put(new JSONObject().put("CategoryID", String.valueOf(c + 1))
                            .put("CategoryName", category.getString("name")).put("SortOrder", String.valueOf(c + 1))
                            .put("IsActive", "True").put("CreatedBy", data.getString("CreatedBy"))
                            .put("CreatedDate", data.getString("CreatedDate"))
                            .put("ImagePath", base + "/images/" + category.getString("image")));
                }
                return result(rows);
            case "getItem":
                for (int c = 0; c < categories.length(); c++) {
                    JSONObject category = categories.getJSONObject(c);
                    JSONArray jokes = category.getJSONArray("jokes");
                    for (int j = 0; j < jokes.length(); j++) {
                        rows.put(new JSONObject().put("ItemID", String.valueOf((c + 1) * 100 + j + 1))
                                .put("CategoryID", String.valueOf(c + 1)).put("CategoryName", category.getString("name"))
                                .put("ItemName", category.getString("name") + " " + (j + 1))
                                .put("ItemContent", jokes.getString(j)).put("CreatedBy", data.getString("CreatedBy"))
                                .put("CreatedDate", data.getString("CreatedDate")));
                    }
                }
                return result(rows);
            default:
                throw new IllegalArgumentException("Unknown web method " + method);
        }
    }

    private String result(JSONArray rows) throws JSONException {
        return new JSONObject().put("Message", rows.length() == 0 ? "No data found" : "")
                .put("DatabaseVersion", data.getString("DatabaseVersion")).put("Data", rows).toString();
    }

    private static String parameter(Element call, String name) {
        Node value = call.getElementsByTagNameNS(NAMESPACE, name).item(0);
        return value == null ? "" : value.getTextContent();
    }

    private void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/images/".length());
        try (InputStream in = name.contains("/") ? null : JokesService.class.getResourceAsStream("images/" + name)) {
            if (in == null) {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "image/png", in.readAllBytes());
            }
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Element firstElement(Node parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        throw new IllegalArgumentException("No SOAP call in the request");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}

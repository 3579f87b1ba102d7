package za.co.minotix.calculator.webservice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Plain HTTP GET client for a web service's methods.
 */
public class WebServiceClient {

    /**
     * When set, this system property replaces the end point that the caller gives.
     */
    private static final String END_POINT_PROPERTY = "webservice.endpoint";

    private final String endPoint;

    public WebServiceClient(String endPoint) {
        // The property is read once, here. A client built before the property is set keeps the
        // caller's end point.
        this.endPoint = System.getProperty(END_POINT_PROPERTY, endPoint);
    }

    /**
     * GETs endPoint + method + "?" + the URL-encoded params, and returns the response body as
     * text; an error status's body is returned too.
     */
    public String webGet(String method, Map<String, String> params) throws IOException {
        // No separator is added between endPoint and method, so one of them must supply the "/".
        StringBuilder url = new StringBuilder(endPoint).append(method);
        // The first parameter gets '?' and the rest '&'. An empty map gives a URL with no query.
        char separator = '?';
        for (Map.Entry<String, String> param : params.entrySet()) {
            url.append(separator).append(URLEncoder.encode(param.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
            separator = '&';
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
        try {
            // Responses of 400 and above carry their body on the error stream. getInputStream
            // throws for them.
            InputStream in = connection.getResponseCode() < 400
                    ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            // The body is decoded as UTF-8, whatever charset the response names.
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}

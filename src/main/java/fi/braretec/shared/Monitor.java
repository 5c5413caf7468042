/*
 * Sends authenticated form-encoded POST requests to the monitoring REST service and wraps each
 * result in a Response. callWithRetry is the common path: it gets a cached token from Token, puts
 * the token and client fields before the caller's parameters, then posts either as text through
 * post or as bytes or an open stream through postForStream, with up to three attempts. The static
 * local flag and localUrl choose the base URL for every connection, and Token reads them as well.
 */
package fi.braretec.shared;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public final class Monitor {

    /**
     * The system property monitor.url (e.g. http://localhost:8080) sends all traffic to that server over plain
     * HTTP; without it, all traffic goes to the fixed HTTPS host.
     */
    public static boolean local = System.getProperty("monitor.url") != null;

    public static String key = "YOUR_CLIENT_KEY";
    public static String secret = "YOUR_CLIENT_SECRET";

    /**
     * Read only when local is true, which means the property is set, so the default here is not
     * used by openConnection2.
     */
    public static String localUrl = System.getProperty("monitor.url", "http://localhost:8080");

    /**
     * Builds a POST connection to the local or fixed HTTPS base, followed by /rest/monitor/ and
     * urlPath, with fixed User-Agent and Accept-Language headers.
     */
    private static HttpURLConnection openConnection2(final String urlPath) throws IOException {

        final String dataUrl;

        if (local) {
            dataUrl = Monitor.localUrl + "/rest/monitor/";
        } else {
            dataUrl = "https://monitor.example/rest/monitor/";
        }

        final String fullPath = dataUrl + urlPath;
        final URL url = new URL(fullPath);
        final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("User-Agent", "InstanceMonitor");
        connection.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
        return connection;
    }


    /**
     * Starts the form body with the token value and its client key; callers append their own
     * parameters, which begin with an ampersand, so token T for client K plus &a=1 gives
     * token=T&client=K&a=1.
     */
    private static StringBuilder authParams(final Token token) {

        final StringBuilder params = new StringBuilder();
        params.append("token=").append(token.value).append("&client=").append(token.client);
        return params;
    }

    /**
     * Posts the form body and, only for HTTP 200, returns the whole reply as a UTF-8 string with
     * ok true; any other status yields ok false and an empty body. IO errors propagate to
     * callWithRetry, which counts them as a failed attempt.
     */
    private static Response post(final String urlPath, final String params) throws IOException {

        Response response = null;

        final HttpURLConnection connection = openConnection2(urlPath);

        connection.setDoOutput(true);
        final DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
        wr.writeBytes(params);
        wr.flush();
        wr.close();

        final int code = connection.getResponseCode();
        if (code == 200) {

            // readLine drops line breaks, so a reply of several lines is joined into one string.
            final BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf8"));
            String inputLine;
            final StringBuilder resp = new StringBuilder();
            while ((inputLine = in.readLine()) != null) {
                resp.append(inputLine);
            }
            in.close();
            connection.disconnect();
            response = new Response(code, true, resp.toString(), null);

        } else {
            response = new Response(code, false, "", null);
        }

        return response;
    }

    /**
     * Like post but for binary replies: with keepOpen false the body is read fully into data and
     * the connection closed; with keepOpen true nothing is read and the Response takes over the
     * live stream and connection.
     */
    private static Response postForStream(final String urlPath, final String params, boolean keepOpen)
            throws IOException {

        Response response = null;

        final HttpURLConnection connection = openConnection2(urlPath);

        connection.setDoOutput(true);
        final DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
        wr.writeBytes(params);
        wr.flush();
        wr.close();

        final int code = connection.getResponseCode();
        if (code == 200) {

            final InputStream stream = connection.getInputStream();

            if (!keepOpen) {
                final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                final byte[] buffer = new byte[8096];
                int read;
                // Copies chunks until read returns -1 at end of stream.
                while ((read = stream.read(buffer, 0, buffer.length)) != -1) {
                    baos.write(buffer, 0, read);
                }
                baos.flush();
                stream.close();
                connection.disconnect();
                response = new Response(code, true, "", baos.toByteArray());

            } else {
                // stream and connection are set after construction because the constructor has no
                // parameters for them.
                response = new Response(code, true, "", null);
                response.stream = stream;
                response.connection = connection;
            }
        } else {
            response = new Response(code, false, "", null);
        }

        return response;
    }


    /**
     * Form of callWithRetry that never keeps a stream open; with isStream true the reply is
     * buffered into data.
     */
    protected static Response call(final String urlPath, final StringBuilder params, final String key,
                                   final String secret, boolean isStream) {
        return callWithRetry(urlPath, params, key, secret, isStream, false);
    }

    /**
     * Makes up to three attempts. A failed reply with code 113 replaces the token through
     * Token.refresh and rebuilds the body before the next attempt; code 204 ends the loop at once;
     * exceptions are printed and use up an attempt. When the loop ends without success the caller
     * gets a made-up code 404 with ok false.
     */
    protected static Response callWithRetry(final String urlPath, final StringBuilder params, final String key,
                                            final String secret, boolean isStream, boolean keepOpen) {

        final Token token = Token.get(key, secret);
        final StringBuilder mainParams = Monitor.authParams(token);
        // The caller's params builder stays unchanged so it can be appended again after a token
        // refresh.
        mainParams.append(params);

        String finalParams = mainParams.toString();

        int retry = 3;
        while (retry > 0) {
            try {

                Response response;
                if (!isStream) {
                    response = post(urlPath, finalParams);
                } else {
                    response = postForStream(urlPath, finalParams, keepOpen);
                }
                if (!response.ok) {

                    if (response.code == 113) {
                        // token expired
                        Token refreshedToken = Token.refresh(key, secret);
                        StringBuilder newParamsBuilder = Monitor.authParams(refreshedToken);
                        newParamsBuilder.append(params);
                        finalParams = newParamsBuilder.toString();
                    }
                    if (response.code == 204) { // no content, stop retrying
                        // Setting -1 and then decrementing to -2 leaves the loop with no further
                        // attempt, so the 404 fallback is returned.
                        retry = -1;
                    }
                    retry--;
                } else {
                    return response;
                }
            } catch (Exception e) {
                // Failures inside post or postForStream, such as connection errors, land here.
                retry--;
                e.printStackTrace();
            }
        }

        //oops, retry failed
        return new Response(404, false, "", null);
    }

    /**
     * Text call: on success the reply is in body.
     */
    public static Response callSimple(final String urlPath, final String params, final String key,
                                      final String secret) {
        return new SimpleRequest(urlPath, params, key, secret).execute();
    }

    /**
     * Streaming call: the returned Response holds the open stream and connection for the caller to
     * read and close.
     */
    public static Response callStream(final String urlPath, final String params, final String key,
                                      final String secret) {
        return new ChunkedRequest(urlPath, params, key, secret).execute();
    }
}

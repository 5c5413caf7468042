/*
 * Obtains and caches access tokens per client key for the monitor service. A token is requested by
 * posting the key, a date string and an HMAC-SHA256 of key plus date keyed with the secret, over
 * plain HTTP to localUrl when Monitor.local is set and otherwise over HTTPS to the fixed host. The
 * reply is parsed as comma-separated result, token and lifetime in seconds. get reuses the cached
 * token until under a minute remains, while refresh always replaces it; Monitor calls get before
 * each request and refresh on code 113.
 */
package fi.braretec.shared;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;

public final class Token {

    public enum Result {
        Error,
        Ok;
    }

    /**
     * Empty for an Error token.
     */
    public final String value;
    public final Result result;
    public final Expiry expiry;
    /**
     * The key that requested this token; Monitor sends it as the client parameter.
     */
    public final String client;

    private Token(final String value, final Result result, final String key, final Expiry expiry) {
        this.value = value;
        this.result = result;
        this.expiry = expiry;
        this.client = key;
    }

    /**
     * Keyed by client key only; concurrent callers may each request and store a token, and the
     * later put replaces the earlier one.
     */
    private static final Map<String, Token> cache = new ConcurrentHashMap<String, Token>();

    /**
     * Requests a new token unconditionally and caches it, even when the result is an Error token.
     */
    public static Token refresh(final String key, final String secret) {
        Token t = Token.request(key, secret);
        cache.put(key, t);
        return t;

    }

    /**
     * Returns the cached token, requesting a new one when none is cached or fewer than 60000 ms
     * remain; a token with 30 seconds left is replaced. Error tokens expire at creation, so the
     * next get tries the request again.
     */
    public static Token get(final String key, final String secret) {

        Token token = cache.get(key);
        if (token == null) {

            token = Token.request(key, secret);
            cache.put(key, token);
        }

        long remaining = token.expiry.remainingMillis();

        final long oneMin = 1000 * 60;
        if (remaining < oneMin) {

            token = Token.request(key, secret);
            cache.put(key, token);
        }
        return token;
    }

    /**
     * Up to three attempts; any exception, including a parse failure, waits one second before the
     * next. If all fail, returns an Error token with an empty value that has already expired.
     */
    private static Token request(final String key, final String secret) {

        int retry = 3;
        while (retry > 0) {
            retry--;
            try {
                if (Monitor.local) {

                    final String url = Monitor.localUrl + "/rest/auth/newToken";
                    final URL urlObj = new URL(url);
                    final HttpURLConnection connection = (HttpURLConnection) urlObj.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("User-Agent", "InstanceMonitor");
                    connection.setRequestProperty("Accept-Language", "en-US,en;q=0.5");

                    // The HMAC covers the key followed by the date string, keyed with the secret.
                    final String data = Token.timestamp();
                    final String toHash = key + data;
                    final String hmac = hmac(secret, toHash);

                    final String params = "key=" + key + "&data=" + data + "&hmac=" + hmac;

                    connection.setDoOutput(true);
                    final DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                    wr.writeBytes(params);
                    wr.flush();
                    wr.close();

                    final BufferedReader rd = new BufferedReader(new
                            InputStreamReader(connection.getInputStream()));
                    String line;
                    final StringBuffer buffer = new StringBuffer();
                    while ((line = rd.readLine()) != null) {
                        buffer.append(line);
                    }
                    rd.close();
                    connection.disconnect();

                    final Token t = parse(buffer.toString(), key);
                    return t;

                } else {
                    return requestSecure(key, secret);
                }
            } catch (final Exception e) {
                try {
                    Thread.sleep(1000);
                } catch (final InterruptedException e1) {
                    e1.printStackTrace();
                }
            }

        }

        return new Token("", Result.Error, key, Expiry.fromSeconds(0));
    }

    /**
     * Expects Result,token,seconds, so Ok,abc,3600 gives token abc expiring in 3600 s. The first
     * field must be exactly Ok or Error or valueOf throws, and a missing field throws an index
     * error; request catches both and retries.
     */
    private static Token parse(final String s, final String key) {

        Token t = null;

        final String[] r = s.split(",");

        final Result result = Result.valueOf(r[0]);

        if (result == Result.Ok) {

            final String token = r[1];

            final int sec = Integer.parseInt(r[2]);
            final Expiry expiry = Expiry.fromSeconds(sec);
            t = new Token(token, result, key, expiry);

        } else {
            // An Error reply ignores any further fields and gives a token that has already
            // expired.
            t = new Token("", Result.Error, key, Expiry.fromSeconds(0));
        }

        return t;
    }

    /**
     * Same exchange as the local branch of request but over HTTPS to the fixed host; exceptions
     * pass to the retry loop in request.
     */
    private static Token requestSecure(final String key, final String secret) throws IOException,
            InvalidKeyException, NoSuchAlgorithmException {

        final String url = "https://monitor.example/rest/auth/newToken";

        final URL obj = new URL(url);
        final HttpsURLConnection con = (HttpsURLConnection) obj.openConnection();

        //add request header
        con.setRequestMethod("POST");
        con.setRequestProperty("User-Agent", "InstanceMonitor");
        con.setRequestProperty("Accept-Language", "en-US,en;q=0.5");

        final String data = Token.timestamp();
        final String toHash = key + data;
        final String hmac = hmac(secret, toHash);

        final String params = "key=" + key + "&data=" + data + "&hmac=" + hmac;

        // Send post request
        con.setDoOutput(true);
        final DataOutputStream wr = new DataOutputStream(con.getOutputStream());
        wr.writeBytes(params);
        wr.flush();
        wr.close();

        final BufferedReader rd = new BufferedReader(new
                InputStreamReader(con.getInputStream()));
        String line;
        final StringBuffer buffer = new StringBuffer();
        while ((line = rd.readLine()) != null) {
            buffer.append(line);
        }
        rd.close();
        con.disconnect();

        final Token t = parse(buffer.toString(), key);
        return t;

    }

    /**
     * Builds day-month-year from the deprecated Date getters: getDay is the day of the week from 0
     * to 6, getMonth runs from 0 to 11 and getYear counts from 1900, all in the local time zone.
     */
    private static String timestamp() {

        final Date date = new Date();
        final int days = date.getDay();
        final int month = date.getMonth();
        final int year = date.getYear();
        final String time = days + "-" + month + "-" + year;
        return time;
    }

    /**
     * Calculates the HMAC with SHA256.
     *
     * @param key Key data
     * @param msg Message data
     * @return Hex string of bytes.
     */
    private static String hmac(final String key, final String msg) throws InvalidKeyException,
            NoSuchAlgorithmException {

        final String hashType = "HmacSHA256";
        final Mac mac = Mac.getInstance(hashType);
        // Both the key and the message are encoded as UTF-8 bytes.
        final SecretKeySpec sk = new SecretKeySpec(Utf8.toUtf8Bytes(key), hashType);
        mac.init(sk);
        final byte[] hashBytes = mac.doFinal(Utf8.toUtf8Bytes(msg));

        final StringBuilder hash = new StringBuilder();
        for (final byte hashByte : hashBytes) {

            // Masking turns the signed byte into 0 to 255; adding 0x100 and dropping the first
            // digit always leaves two hex digits, so 0x0a gives 10a then 0a, and byte -1 gives
            // 255, 1ff, then ff.
            final int hByte = hashByte & 0xff;
            final int total = hByte + 0x100;
            hash.append(Integer.toString(total, 16).substring(1));

        }
        final String hex = hash.toString();
        return hex;
    }
}

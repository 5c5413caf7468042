/*
 * Result of one monitor call: status code, success flag, and either a text body, buffered bytes,
 * or a live stream together with its connection.
 */
package fi.braretec.shared;

import java.io.InputStream;
import java.net.HttpURLConnection;

public final class Response {

    /**
     * Non-null only for kept-open stream replies, where the receiver must close the stream and
     * disconnect.
     */
    public volatile InputStream stream;
    public volatile HttpURLConnection connection;
    public final int code;
    public final boolean ok;
    public final String body;
    public final byte[] data;

    public Response(final int code, final boolean ok, final String body, final byte[] data) {
        this.ok = ok;
        this.body = body;
        this.data = data;
        this.code = code;
    }

}

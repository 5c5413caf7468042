/*
 * Request whose execute leaves the HTTP connection open and hands the caller the live input stream
 * instead of buffering the whole reply.
 */
package fi.braretec.shared;

public final class ChunkedRequest extends StreamRequest {
    public ChunkedRequest(final String path, final String parameter, final String key, final String secret) {
        super(path, parameter, key, secret);
    }

    @Override
    public final Response execute() {
        final StringBuilder parameters = new StringBuilder().append("&").append(parameter);
        // The last true is keepOpen, so the Response carries stream and connection, which the
        // receiver must read, close and disconnect.
        return Monitor.callWithRetry(path, parameters, key, secret, true, true);
    }
}

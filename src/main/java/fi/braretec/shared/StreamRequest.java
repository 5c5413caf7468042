/*
 * Binary request: execute posts the parameter and returns the reply fully buffered into data;
 * ChunkedRequest overrides execute to keep the stream open instead.
 */
package fi.braretec.shared;

public class StreamRequest {

    protected final String parameter;
    protected final String path;
    protected final String key;
    protected final String secret;

    public StreamRequest(final String path, final String parameter, final String key, final String secret) {

        this.parameter = parameter;
        this.path = path;
        this.key = key;
        this.secret = secret;
    }

    public Response execute() {
        final StringBuilder parameters = new StringBuilder().append("&").append(parameter);
        // Passes isStream true through Monitor.call, which fixes keepOpen to false, so the
        // connection is closed before returning.
        return Monitor.call(path, parameters, key, secret, true);
    }
}

/*
 * Text request: execute posts the parameter after the auth fields and returns the reply as a
 * string in body.
 */
package fi.braretec.shared;

public final class SimpleRequest {

    protected final String parameter, path, key, secret;

    public SimpleRequest(final String path, final String parameter, final String key, final String secret) {
        this.parameter = parameter;
        this.path = path;
        this.key = key;
        this.secret = secret;
    }

    public final Response execute() {
        // The leading ampersand separates the parameter from the token and client fields that
        // Monitor puts first.
        final StringBuilder parameters = new StringBuilder().append("&").append(parameter);
        return Monitor.call(path, parameters, key, secret, false);
    }

}

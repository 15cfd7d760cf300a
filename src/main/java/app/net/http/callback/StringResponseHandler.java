/*
 * Handler whose parse passes the text to the processString hook and returns the text unchanged,
 * whatever processString returns.
 */
package app.net.http.callback;

public abstract class StringResponseHandler extends ResponseHandler<Object> {
    @Override
    protected Object parse(String string) {
        this.processString(string);
        return string;
    }

    protected String processString(String string) {
        return string;
    }
}

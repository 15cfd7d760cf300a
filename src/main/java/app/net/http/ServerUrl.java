package app.net.http;

/**
 * Points the app's server URLs at another server: when the system property "simble.server"
 * (e.g. "http://127.0.0.1:8089") is set, it replaces the scheme and host of a URL; the path and
 * query stay. Unset, URLs are used as written.
 */
public final class ServerUrl {

    public static final String PROPERTY = "simble.server";

    private ServerUrl() {
    }

    public static String resolve(String url) {
        String server = System.getProperty(PROPERTY);
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        int hostStart = url.indexOf("://");
        if (hostStart < 0) {
            return url;
        }
        int pathStart = hostStart + 3;
        while (pathStart < url.length() && "/?#".indexOf(url.charAt(pathStart)) < 0) {
            pathStart++;
        }
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + url.substring(pathStart);
    }
}

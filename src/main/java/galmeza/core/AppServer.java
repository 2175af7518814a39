package galmeza.core;

import com.google.common.base.Optional;

import restx.server.Jetty11WebServer;
import restx.server.WebServer;

/**
 * Starts RESTX on Jetty 11, with the routes under /api, on the port of the PORT environment
 * variable (8080 when unset), and runs until stopped.
 */
public class AppServer {
    public static final String WEB_INF_LOCATION = "src/main/webapp/WEB-INF/web.xml";
    public static final String WEB_APP_LOCATION = "src/main/webapp";

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(Optional.fromNullable(System.getenv("PORT")).or("8080"));
        newServer(port).startAndAwait();
    }

    public static WebServer newServer(int port) {
        return new Jetty11WebServer(WEB_INF_LOCATION, WEB_APP_LOCATION, port, null);
    }
}

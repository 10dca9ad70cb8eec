/*
 * Gives three base URLs. Each is read at call time from the system property named PROPERTY and
 * falls back to its built-in host when that property is unset or empty. Because the property is
 * read on every call, setting it before any request redirects all three. A single value serves all
 * three groups of routes.
 */
package com.solvifen.alaya.server;

/**
 * The app server's three base URLs, read in this one place. The system property "alaya.server"
 * (for example http://127.0.0.1:8080) points all three at one server; without it they are the
 * hosts the app was written for.
 */
public final class ServerHost {
    public static final String PROPERTY = "alaya.server";

    private ServerHost() {
    }

    /** Base of the account, content and comment routes. */
    public static String app() {
        return base("https://api.app.example");
    }

    /** Base of the profile, follow and message routes. */
    public static String service() {
        return base("https://api.service.example");
    }

    /** Base of the home, list, search and collection routes. */
    public static String api() {
        return base("https://api.example");
    }

    private static String base(String defaultUrl) {
        String url = System.getProperty(PROPERTY);
        return url == null || url.isEmpty() ? defaultUrl : url;
    }
}

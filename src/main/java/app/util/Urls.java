package app.util;

/**
 * Joins the cabinet's base URL and an API path with exactly one slash between them.
 */
public final class Urls {
    private Urls() {}

    public static String buildUrl(String apiUrl, String path) {
        String base = apiUrl;
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return path.startsWith("/") ? base + path : base + "/" + path;
    }
}

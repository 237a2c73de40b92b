package api;

/**
 * URLs of the game's server: base URL + relative path. PaySdk.loadMetaData sets baseUrl from the
 * manifest meta-data ZENVONO_API_URL.
 */
public abstract class ApiUrls {

    public static String baseUrl = "";

    public static String getUrl(String path) {
        return baseUrl + path;
    }

    public static String buildUrl(String path) {
        return getUrl(path);
    }

    public static String forAccount(String path) {
        return getUrl(path);
    }
}

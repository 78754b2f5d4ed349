package com.taobao.monitor.olympic.plugins.bitmap;

public class UrlUtils {

    /**
     * Removes the query string and the http: or https: scheme from {@code url}.
     *
     * @param url url
     * @return new url.
     */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return null;
        }

        int index = url.indexOf("?");
        String noQueryUrl = index == -1 ? url : url.substring(0, index);
        if (noQueryUrl.startsWith("https://")) {
            noQueryUrl = noQueryUrl.substring(6);
        }

        return noQueryUrl.startsWith("http://") ? noQueryUrl.substring(5) : noQueryUrl;
    }
}

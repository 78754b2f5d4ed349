/*
 * Holder for one server entry: the IM host, the API URL and nested spare entries of the same type.
 */
package cn.talravia.kit.bean;

import java.util.List;

/**
 * One app server as the discovery reply names it: the IM host (host:port), the API URL and the
 * spare servers to try when the host does not answer.
 */
public class AppServerInfo {
    private String hostName;
    private String apiHostName;
    /**
     * No constructor or setter fills this, so an object made with the constructor returns null
     * here.
     */
    private List<AppServerInfo> spareHostName;

    public AppServerInfo(String hostName, String apiHostName) {
        this.hostName = hostName;
        this.apiHostName = apiHostName;
    }

    public String getHostName() {
        return hostName;
    }

    public String getApiHostName() {
        return apiHostName;
    }

    public List<AppServerInfo> getSpareHostName() {
        return spareHostName;
    }
}

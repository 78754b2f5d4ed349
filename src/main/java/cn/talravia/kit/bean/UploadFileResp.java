/*
 * Read-only holder of an upload's URL and size as received.
 */
package cn.talravia.kit.bean;

/**
 * Where an uploaded file can be fetched from.
 */
public class UploadFileResp {
    private String url;
    private long size;

    public String getUrl() {
        return url;
    }

    public long getSize() {
        return size;
    }
}

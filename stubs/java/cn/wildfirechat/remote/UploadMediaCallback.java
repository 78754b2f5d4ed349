/* Stand-in for the IM client SDK cn.wildfirechat (not served): outcome of a media upload. */
package cn.wildfirechat.remote;

public interface UploadMediaCallback {
    void onSuccess(String remoteUrl);

    void onProgress(long uploaded, long total);

    void onFail(int errorCode);
}

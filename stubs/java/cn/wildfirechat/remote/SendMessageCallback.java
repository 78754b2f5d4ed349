/* Stand-in for the IM client SDK cn.wildfirechat (not served): outcome of sending a message. */
package cn.wildfirechat.remote;

public interface SendMessageCallback {
    void onSuccess(long messageUid, long timestamp);

    void onFail(int errorCode);
}

/* Stand-in for the IM client SDK cn.wildfirechat (not served): outcome of an operation without data. */
package cn.wildfirechat.remote;

public interface GeneralCallback {
    void onSuccess();

    void onFail(int errorCode);
}

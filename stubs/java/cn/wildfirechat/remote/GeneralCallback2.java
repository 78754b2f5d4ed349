/* Stand-in for the IM client SDK cn.wildfirechat (not served): outcome of an operation that gives back a string (e.g. a new group's id). */
package cn.wildfirechat.remote;

public interface GeneralCallback2 {
    void onSuccess(String result);

    void onFail(int errorCode);
}

/* Stand-in for the IM client SDK cn.wildfirechat (not served): told each ConnectionStatus change. */
package cn.wildfirechat.remote;

public interface OnConnectionStatusChangeListener {
    void onConnectionStatusChange(int status);
}

/* Stand-in for the IM client SDK cn.wildfirechat (not served): the IM connection's states as OnConnectionStatusChangeListener gets them. */
package cn.wildfirechat.remote;

public interface ConnectionStatus {
    int ConnectionStatusTokenIncorrect = -6;
    int ConnectionStatusLogout = -2;
    int ConnectionStatusUnconnected = -1;
    int ConnectionStatusConnecting = 0;
    int ConnectionStatusConnected = 1;
    int ConnectionStatusReceiving = 2;
}

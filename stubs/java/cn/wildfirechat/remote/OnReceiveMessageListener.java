/* Stand-in for the IM client SDK cn.wildfirechat (not served): told the messages that arrived, on the main thread. */
package cn.wildfirechat.remote;

import cn.wildfirechat.message.Message;

import java.util.List;

public interface OnReceiveMessageListener {
    void onReceiveMessage(List<Message> messages);
}

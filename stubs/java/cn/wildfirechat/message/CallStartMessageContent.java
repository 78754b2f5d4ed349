/* Stand-in for the IM client SDK cn.wildfirechat (not served): the start of an audio/video call. */
package cn.wildfirechat.message;

import java.util.List;

public class CallStartMessageContent extends MessageContent {
    private String callId;
    private List<String> targetIds;
    private boolean audioOnly;
    private int status;

    public CallStartMessageContent() {
    }

    public CallStartMessageContent(String callId, List<String> targetIds, boolean audioOnly) {
        this.callId = callId;
        this.targetIds = targetIds;
        this.audioOnly = audioOnly;
    }

    public String getCallId() {
        return callId;
    }

    public List<String> getTargetIds() {
        return targetIds;
    }

    public boolean isAudioOnly() {
        return audioOnly;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String digest(Message message) {
        return audioOnly ? "[语音通话]" : "[视频通话]";
    }
}

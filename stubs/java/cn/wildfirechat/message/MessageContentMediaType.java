/* Stand-in for the IM client SDK cn.wildfirechat (not served): the kinds of media a media message carries. */
package cn.wildfirechat.message;

public enum MessageContentMediaType {
    GENERAL(0), IMAGE(1), VOICE(2), VIDEO(3), FILE(4), PORTRAIT(5), FAVORITE(6), STICKER(7), MOMENTS(8);

    private final int value;

    MessageContentMediaType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

/* Stand-in for the IM client SDK cn.wildfirechat (not served): a file message. */
package cn.wildfirechat.message;

public class FileMessageContent extends MediaMessageContent {
    private String name;
    private int size;

    public FileMessageContent() {
        mediaType = MessageContentMediaType.FILE;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public String digest(Message message) {
        return "[文件]" + (name == null ? "" : name);
    }
}

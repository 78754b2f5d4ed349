/*
 * Gson fills code and message from the reply; a missing code stays 0, so isSuccess then reports
 * true.
 */
package cn.talravia.kit.net.base;

/**
 * The server's reply envelope without data: code 0 is success, any other code comes with a
 * message.
 */
public class StatusResult {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}

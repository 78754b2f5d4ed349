/*
 * Gson fills result next to the inherited code and message when HttpUtils parses a whole envelope.
 */
package cn.talravia.kit.net.base;

/**
 * The whole reply envelope with its data in result.
 */
public class BaseResult<T> extends StatusResult {
    private T result;

    public T getResult() {
        return result;
    }
}

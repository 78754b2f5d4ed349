/*
 * Immutable pair of a result value and an error code.
 */
package cn.talravia.kit.common;

/**
 * The outcome of an operation handed through LiveData: its result, or the error code it failed
 * with (0 on success).
 */
public class OperateResult<T> {
    private final T result;
    private final int errorCode;

    public OperateResult(T result, int errorCode) {
        this.result = result;
        this.errorCode = errorCode;
    }

    public OperateResult(int errorCode) {
        this(null, errorCode);
    }

    /**
     * Only code 0 counts as success, whatever the result; for example, new OperateResult<>(5) has
     * a null result and fails.
     */
    public boolean isSuccess() {
        return errorCode == 0;
    }

    public T getResult() {
        return result;
    }

    public int getErrorCode() {
        return errorCode;
    }
}

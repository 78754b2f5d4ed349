/*
 * Wraps a non-null value that can be taken once: the first consume returns it and every later call
 * returns null, so a null from consume means the value was already taken.
 */
package cn.talravia.kit;

public class ConsumableEvent<T> {
    private boolean consumed = false;

    private T content;

    public ConsumableEvent(T content) {
        if (content == null) {
            throw new IllegalArgumentException("null values in Event are not allowed.");
        }

        this.content = content;
    }

    public T consume() {
        if (consumed) {
            return null;
        }
        consumed = true;
        return content;
    }

    public boolean isConsumed() {
        return consumed;
    }
}

/*
 * Photo picker result callback; code that ignores cancels only needs onSelected.
 */
package com.talravia.common.listener;

import java.util.List;

/**
 * The photo picker's result: the chosen file paths, or a cancel.
 */
public interface PhotoSelectListener {
    void onSelected(List<String> paths);

    default void onCancel() {
    }
}

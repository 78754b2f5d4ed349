package cn.talravia.file;

/**
 * 进度监听
 */

public interface ProgressListener {
    /**
     * 更新进度
     */
    void onProgress(long progress);
}

package com.tt.base.utils.download;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadList;
import com.liulishuo.filedownloader.notification.BaseNotificationItem;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper;

import org.jetbrains.annotations.NotNull;

/**
 * Used to provide a default implementation for the Download Listener interface
 *
 */
public abstract class AbstractDownloadListener implements DownloadListener {

    /**
     * Never null; the constructor rejects null.
     */
    private final FileDownloadNotificationHelper helper;

    public AbstractDownloadListener(FileDownloadNotificationHelper helper) {
        if (helper == null) {
            throw new IllegalArgumentException("helper must not be null!");
        }

        this.helper = helper;
    }

    /**
     * Id 0 and ids with no snapshot are ignored without touching the helper.
     */
    public void processTaskById(int id) {
        if (id == 0) {
            return;
        }

        BaseDownloadTask.IRunningTask snapshot = FileDownloadList.getImpl().get(id);
        if (snapshot == null) {
            return;
        }

        processTaskByStatus(snapshot.getOrigin());
    }

    /**
     * @param task download task
     */
    public void processTaskByStatus(BaseDownloadTask task) {
        // The default returns false, so nothing is skipped unless a subclass overrides it.
        if (this.isNullIgnored(task)) {
            return;
        }

        // A subclass may return null from buildRecode to skip handing a record to the helper.
        BaseNotificationItem recode = this.buildRecode(task);
        if (recode == null) {
            return;
        }

        helper.add(recode);
    }

    /**
     * @param task download task
     */
    public void updateTaskStatus(BaseDownloadTask task) {
        if (this.isNullIgnored(task)) {
            return;
        }

        helper.showIndeterminate(task.getId(), task.getStatus());
    }

    public void updateProgress(BaseDownloadTask task) {
        if (this.isNullIgnored(task)) {
            return;
        }
        helper.showIndeterminate(task.getId(), task.getStatus());
        // The old record may be null. When handleOldRecord returns false and a record exists,
        // old.cancel() runs.
        BaseNotificationItem old = helper.remove(task.getId());
        boolean handled = this.handleOldRecord(task, old);

        if (!handled && old != null) {
            old.cancel();
        }
    }

    // Pushes the task's current byte counts to the helper; the passed values are not used.
    public void refreshProgress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        if (this.isNullIgnored(task)) {
            return;
        }

        helper.showProgress(task.getId(), task.getSmallFileSoFarBytes(), task.getSmallFileTotalBytes());
    }

    public FileDownloadNotificationHelper getHelper() {
        return helper;
    }

    protected abstract BaseNotificationItem buildRecode(BaseDownloadTask task);

    /**
     * Return true to take over the old record and keep old.cancel() from being called.
     */
    protected boolean handleOldRecord(BaseDownloadTask task, BaseNotificationItem old) {
        return false;
    }

    public boolean isNullIgnored(BaseDownloadTask task) {
        return false;
    }

    /**
     * onPending, onProgress and onFailed go through updateProgress; onRetry and onCompleted only
     * update status; onStarted and onCancelled do nothing.
     */
    @Override
    public void onPending(@NotNull BaseDownloadTask task) {
        this.updateProgress(task);
    }

    @Override
    public void onStarted(@NotNull BaseDownloadTask task) {
    }

    @Override
    public void onProgress(@NotNull BaseDownloadTask task, int soFarBytes, int totalBytes) {
        this.updateProgress(task);
    }

    @Override
    public void onRetry(@NotNull BaseDownloadTask task, @NotNull Throwable ex, int retryingTimes, int soFarBytes) {
        this.updateTaskStatus(task);
    }

    @Override
    public void onCompleted(@NotNull BaseDownloadTask task) {
        this.updateTaskStatus(task);
    }

    @Override
    public void onFailed(@NotNull BaseDownloadTask task, @NotNull Throwable e) {
        this.updateProgress(task);
    }

    @Override
    public void onCancelled(@NotNull BaseDownloadTask task) {

    }

    @Override
    public void onBlockComplete(@NotNull BaseDownloadTask task, int blockIndex, int contentLength) {
        this.refreshProgress(task, blockIndex, contentLength);
    }

    @Override
    public void onResume(@NotNull BaseDownloadTask task, int soFarBytes, int totalBytes) {
        // The record is built and handed over before the status update.
        this.processTaskByStatus(task);
        this.updateTaskStatus(task);
    }
}

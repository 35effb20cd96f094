package com.tt.base.utils.download;

import b.f.a.k;

import org.jetbrains.annotations.NotNull;

/**
 * Used to provide a default implementation for the Download Listener interface
 *
 */
public abstract class AbstractDownloadListener implements DownloadListener {

    /**
     * Never null; the constructor rejects null.
     */
    private final b.f.a.k0.b_2 helper;

    public AbstractDownloadListener(b.f.a.k0.b_2 helper) {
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

        b.f.a.a.b_2 snapshot = k.j().h(id);
        if (snapshot == null) {
            return;
        }

        processTaskByStatus(snapshot.getOrigin());
    }

    /**
     * @param task download task
     */
    public void processTaskByStatus(b.f.a.a task) {
        // The default returns false, so nothing is skipped unless a subclass overrides it.
        if (this.isNullIgnored(task)) {
            return;
        }

        // A subclass may return null from buildRecode to skip handing a record to the helper.
        b.f.a.k0.a recode = this.buildRecode(task);
        if (recode == null) {
            return;
        }

        helper.a(recode);
    }

    /**
     * @param task download task
     */
    public void updateTaskStatus(b.f.a.a task) {
        if (this.isNullIgnored(task)) {
            return;
        }

        helper.g(task.getId(), task.a());
    }

    public void updateProgress(b.f.a.a task) {
        if (this.isNullIgnored(task)) {
            return;
        }
        helper.g(task.getId(), task.a());
        // The old record may be null. When handleOldRecord returns false and a record exists,
        // old.a() runs.
        b.f.a.k0.a old = helper.f(task.getId());
        boolean handled = this.handleOldRecord(task, old);

        if (!handled && old != null) {
            old.a();
        }
    }

    // Pushes the task's current byte counts to the helper; the passed values are not used.
    public void refreshProgress(b.f.a.a task, int soFarBytes, int totalBytes) {
        if (this.isNullIgnored(task)) {
            return;
        }

        helper.h(task.getId(), task.B(), task.l());
    }

    public b.f.a.k0.b_2 getHelper() {
        return helper;
    }

    protected abstract b.f.a.k0.a buildRecode(b.f.a.a task);

    /**
     * Return true to take over the old record and keep old.a() from being called.
     */
    protected boolean handleOldRecord(b.f.a.a task, b.f.a.k0.a old) {
        return false;
    }

    public boolean isNullIgnored(b.f.a.a task) {
        return false;
    }

    /**
     * pending, progress and error go through updateProgress; retry and completed only update
     * status; started and warn do nothing.
     */
    @Override
    public void pending(@NotNull b.f.a.a task) {
        this.updateProgress(task);
    }

    @Override
    public void started(@NotNull b.f.a.a task) {
    }

    @Override
    public void progress(@NotNull b.f.a.a task, int soFarBytes, int totalBytes) {
        this.updateProgress(task);
    }

    @Override
    public void retry(@NotNull b.f.a.a task, @NotNull Throwable ex, int retryingTimes, int soFarBytes) {
        this.updateTaskStatus(task);
    }

    @Override
    public void completed(@NotNull b.f.a.a task) {
        this.updateTaskStatus(task);
    }

    @Override
    public void error(@NotNull b.f.a.a task, @NotNull Throwable e) {
        this.updateProgress(task);
    }

    @Override
    public void warn(@NotNull b.f.a.a task) {

    }

    @Override
    public void blockComplete(@NotNull b.f.a.a task, int blockIndex, int contentLength) {
        this.refreshProgress(task, blockIndex, contentLength);
    }

    @Override
    public void resume(@NotNull b.f.a.a task, int soFarBytes, int totalBytes) {
        // The record is built and handed over before the status update.
        this.processTaskByStatus(task);
        this.updateTaskStatus(task);
    }
}

/*
 * Stand-in for lib.download.task.DownloadTask of a download library that no registry serves:
 * only the type, which its callers name as a callback parameter.
 */
package lib.download.task;

public class DownloadTask {
}

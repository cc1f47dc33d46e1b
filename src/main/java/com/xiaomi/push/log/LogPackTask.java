/*
 * Packs the log files of a time window into an archive under the app's external .logcache
 * directory, then hands it to the owning LogFileManager's upload queue. zipLogs must run before
 * finishTask, because finishTask queues only the file that zipLogs produced.
 */
package com.xiaomi.push.log;

import com.xiaomi.channel.commonutils.file.StorageUtils;

import java.io.File;
import java.util.Date;

class LogPackTask extends LogFileManager.LogTask {
    File logFile;
    final String label;
    final int sizeLimit;
    final Date startTime;
    final Date endTime;
    final String description;
    final boolean uploadNow;
    final LogFileManager owner;

    LogPackTask(LogFileManager owner, int sizeLimit, Date startTime, Date endTime, String label, String description, boolean uploadNow) {
        // The superclass is an inner class of LogFileManager, so it needs the owner as its
        // enclosing instance.
        owner.super();
        this.owner = owner;
        this.sizeLimit = sizeLimit;
        this.startTime = startTime;
        this.endTime = endTime;
        this.label = label;
        this.description = description;
        this.uploadNow = uploadNow;
    }

    @Override
    public void zipLogs() {
        if (StorageUtils.isExternalStorageAvailable()) {
            try {
                File file = new File(this.owner.context.getExternalFilesDir(null) + "/" + ".logcache");
                file.mkdirs();
                // mkdirs ignores the case where the directory already exists, so this check covers
                // both new and existing directories.
                if (file.isDirectory()) {
                    LogZipper logZipper = new LogZipper();
                    logZipper.setSizeLimit(this.sizeLimit);
                    this.logFile = logZipper.pack(this.owner.context, this.startTime, this.endTime, file);
                }
            }
            catch (NullPointerException nullPointerException) {}
        }
    }

    @Override
    public void finishTask() {
        // When storage was unavailable or packing hit a NullPointerException, logFile is still
        // null and nothing is queued.
        if (this.logFile != null && this.logFile.exists()) {
            this.owner.uploadQueue.add(this.owner.new UploadTask(this.label, this.description, this.logFile, this.uploadNow));
        }
        // Log files are deleted whether or not an upload was queued.
        this.owner.deleteLogFiles(0L);
    }
}

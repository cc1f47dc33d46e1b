/*
 * Runs a single background query on a named thread. It loads a PushRecord using the manager's
 * context and query parameters, falls back to a record built from the context alone when nothing
 * loads, and hands valid records to the manager. Invalid records and exceptions are only logged.
 */
package com.huawei.android.pushagent.query;

import com.huawei.android.pushagent.data.PushRecord;
import com.huawei.android.pushagent.util.PushLog;
import com.huawei.android.pushagent.util.trs.TrsDataLoader;

class TrsQueryThread extends Thread {
    final TrsQueryManager queryManager;

    TrsQueryThread(TrsQueryManager trsQueryManager, String str) {
        super(str);
        this.queryManager = trsQueryManager;
    }

    @Override
    public void run() {
        try {
            PushRecord loadRecord = TrsDataLoader.loadRecord(this.queryManager.context, this.queryManager.getQueryParams());
            // A null load still passes through isValid, so the fallback record's validity decides
            // whether the error is logged.
            if (loadRecord == null) {
                loadRecord = new PushRecord(this.queryManager.context);
            }
            if (loadRecord.isValid()) {
                this.queryManager.handleRecord(loadRecord);
            } else {
                PushLog.error("PushLogSC2559", "query trs error:" + this.queryManager.describeQuery());
            }
        } catch (Exception e) {
            PushLog.error("PushLogSC2559", e.toString(), e);
        }
    }
}

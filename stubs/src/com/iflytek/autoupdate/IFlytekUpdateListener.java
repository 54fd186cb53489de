// Stand-in for the iFlytek auto-update SDK (not served by any registry here): receives the result of an update check.
package com.iflytek.autoupdate;

public interface IFlytekUpdateListener {
    /** errorcode 0 means the check worked and result says whether an update is needed. */
    void onResult(int errorcode, UpdateInfo result);
}

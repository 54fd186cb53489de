// Stand-in for the iFlytek auto-update SDK (not served by any registry here): the answer of an update check.
package com.iflytek.autoupdate;

public class UpdateInfo {

    private final UpdateType updateType;
    private final String versionName;
    private final String updateDetail;

    public UpdateInfo(UpdateType updateType, String versionName, String updateDetail) {
        this.updateType = updateType;
        this.versionName = versionName;
        this.updateDetail = updateDetail;
    }

    public UpdateType getUpdateType() {
        return updateType;
    }

    /** The newest version name; for NoNeed the installed one. */
    public String getVersionName() {
        return versionName;
    }

    public String getUpdateDetail() {
        return updateDetail;
    }
}

// Stand-in for the iFlytek auto-update SDK (not served by any registry here): what kind of update a check found.
package com.iflytek.autoupdate;

public enum UpdateType {
    /** The installed version is the newest. */
    NoNeed,
    /** A newer version exists and may be skipped. */
    Normal,
    /** A newer version exists and must be installed. */
    Forced
}

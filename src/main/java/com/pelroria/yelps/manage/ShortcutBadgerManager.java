/*
 * Keeps a process-wide unread count in a static field and pushes it to the launcher icon badge
 * through ShortcutBadger. The count starts at 0 in each new process.
 */
package com.pelroria.yelps.manage;

import android.content.Context;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * 桌面图标提示数字
 */
public class ShortcutBadgerManager {
    public static int ShortcutBadgerCount = 0;

    private static void showShortcutBadger(Context context) {
        ShortcutBadger.applyCount(context, ShortcutBadgerCount);
    }

    public static void shortcutBadgerCountAdd(Context context) {
        ShortcutBadgerCount++;
        showShortcutBadger(context);
    }

    /**
     * Resets the counter along with the badge, so the next add shows 1.
     */
    public static void removeShortcutBadger(Context context) {
        ShortcutBadgerCount = 0;
        ShortcutBadger.removeCount(context);
    }
}

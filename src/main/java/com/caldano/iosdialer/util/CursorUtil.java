package com.caldano.iosdialer.util;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.socks.library.KLog;

/**
 * Cursor debugging.
 */
public class CursorUtil {

    /**
     * Logs the cursor's current row.
     */
    public static void dump(Cursor cursor) {
        KLog.d(DatabaseUtils.dumpCurrentRowToString(cursor));
    }
}

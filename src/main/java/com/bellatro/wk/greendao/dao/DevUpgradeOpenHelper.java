package com.bellatro.wk.greendao.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

/**
 * The open helper DbManager builds: creates all tables on first open and, on a schema change,
 * drops and recreates them as {@link DaoMaster.DevOpenHelper} does.
 */
public class DevUpgradeOpenHelper extends DaoMaster.DevOpenHelper {
    public DevUpgradeOpenHelper(Context context, String name, CursorFactory factory) {
        super(context, name, factory);
    }
}

/*
 * Stores ignored package names in a one-column SQLite table in ignore.db, whose primary key keeps
 * each name at most once. Each getInstance call makes a new helper on the application context, and
 * each method opens the database, does its work and closes it again.
 */
package com.allario.datausesmonitor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.allario.datausesmonitor.App;
import com.allario.datausesmonitor.model.AppItem;

import java.util.HashSet;
import java.util.Set;

/**
 * The packages the user chose to ignore, kept in a SQLite table.
 */
public class DbIgnoreExecutor extends SQLiteOpenHelper {

    private static final String TABLE = "ignore_list";
    private static final String COLUMN_PACKAGE = "package_name";

    private DbIgnoreExecutor(Context context) {
        super(context, "ignore.db", null, 1);
    }

    public static DbIgnoreExecutor getInstance() {
        return new DbIgnoreExecutor(App.getContext());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_PACKAGE + " TEXT PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertItem(AppItem item) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_PACKAGE, item.mPackageName);
        // CONFLICT_IGNORE turns a second insert of the same package into a no-op instead of an
        // error.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        close();
    }

    public Set<String> getPackageNames() {
        Set<String> packageNames = new HashSet<>();
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{COLUMN_PACKAGE}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            // Column 0 is package_name, the only column asked for.
            packageNames.add(cursor.getString(0));
        }
        cursor.close();
        // Closes the database once the cursor is done with it; the next call reopens it.
        close();
        return packageNames;
    }
}

/*
 * Stores saved news items in one SQLite table, Notizie, in the MIUR database. The constructor only
 * builds the helper; open() must be called before inserting, deleting or querying, because db
 * stays null until then, and close() releases the connection. Each row gets an autoincrement r_id,
 * while the item's own id is a separate text column used for lookup and deletion. Nothing makes
 * that id unique, so inserting the same item twice stores two rows. Queries return cursors over
 * all ten columns, which the caller owns and must close.
 */
package com.tormeno.miuristruzione.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class serviceDB {

    private static final int DATABASE_VERSIONE = 1;
    private static final String DATABASE_NOME = "MIUR";
    private static final String DATABASE_TABELLA = "Notizie";

    private static final String KEY_RIGAID = "r_id";
    private static final String KEY_ID="id";
    private static final String KEY_CODE="code";
    private static final String KEY_PAGELINK="pagelink";
    private static final String KEY_SHORTLINK="shortlink";
    private static final String KEY_CATEGORY="category";
    private static final String KEY_TITLE="title";
    private static final String KEY_SUBTITLE="subtitle";
    private static final String KEY_DATONA="datona";
    private static final String KEY_TYPE="type";

    /**
     * Every column except r_id is text, so sorting by datona compares strings character by
     * character rather than as dates or numbers.
     */
    private static final String DATABASE_CREAZIONE =
            "CREATE TABLE " + DATABASE_TABELLA + " (" + KEY_RIGAID + " integer primary key autoincrement, " +
                    KEY_ID + " text, " +
                    KEY_CODE + " text, " +
                    KEY_PAGELINK + " text, " +
                    KEY_SHORTLINK + " text, " +
                    KEY_CATEGORY + " text, " +
                    KEY_TITLE + " text, " +
                    KEY_SUBTITLE + " text, " +
                    KEY_DATONA + " text, " +
                    KEY_TYPE + " text);";

    private final DatabaseHelper DBHelper;
    private SQLiteDatabase db;

    public serviceDB(Context ctx) {
        DBHelper = new DatabaseHelper(ctx);
    }

    /**
     * SQLiteOpenHelper calls onCreate the first time the database file is opened and onUpgrade
     * when the stored version is below DATABASE_VERSIONE.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NOME, null, DATABASE_VERSIONE);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                db.execSQL(DATABASE_CREAZIONE);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Runs the same CREATE TABLE again. When the table already exists, the SQLException is
            // caught in onCreate, so the existing table and its rows stay unchanged.
            onCreate(db);
        }
    }

    public void open() throws SQLException {
        // The first call creates the database file and table through the helper. It throws
        // SQLException if the database cannot be opened for writing.
        db = DBHelper.getWritableDatabase();
    }

    public void close() {
        DBHelper.close();
    }

    public void inserisciFavorito(String id,String code,String pagelink,String shortlink,String category,String title,String subtitle,String datona,String type) {
        ContentValues values = new ContentValues();
        values.put(KEY_ID,id);
        values.put(KEY_CODE,code);
        values.put(KEY_PAGELINK,pagelink);
        values.put(KEY_SHORTLINK,shortlink);
        values.put(KEY_CATEGORY, category);
        values.put(KEY_TITLE, title);
        values.put(KEY_SUBTITLE, subtitle);
        values.put(KEY_DATONA, datona);
        values.put(KEY_TYPE, type);
        db.insert(DATABASE_TABELLA, null, values);
    }

    public void cancellaFavorito(String id) {
        // Removes every row whose id column matches, so duplicate saves of the same item all go at
        // once.
        db.delete(DATABASE_TABELLA, KEY_ID + "=?", new String[]{String.valueOf(id)});
    }

    public Cursor ottieniFavoriti() {
        // Returns all saved items, newest first by the text order of datona.
        return db.query(DATABASE_TABELLA, new String[]{KEY_RIGAID,KEY_ID,KEY_CODE,KEY_PAGELINK,KEY_SHORTLINK,KEY_CATEGORY,KEY_TITLE,KEY_SUBTITLE,KEY_DATONA,KEY_TYPE}, null, null, null, null, KEY_DATONA+" DESC");
    }

    public Cursor ottieniFavorito(String id) throws SQLException {
        // Runs a DISTINCT query on the item id. When nothing matches, moveToFirst returns false
        // and the cursor is empty, so callers should check getCount before reading columns.
        Cursor mCursor = db.query(true, DATABASE_TABELLA, new String[]{KEY_RIGAID,KEY_ID,KEY_CODE,KEY_PAGELINK,KEY_SHORTLINK,KEY_CATEGORY,KEY_TITLE,KEY_SUBTITLE, KEY_DATONA, KEY_TYPE }, KEY_ID + "=?", new String[]{String.valueOf(id)}, null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

}

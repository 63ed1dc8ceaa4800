/*
 * Maps a currency quote onto the SQLite table quote. getSql builds its CREATE statement and findId
 * looks up the row already kept for a symbol. save inserts a new row, update rewrites the row
 * whose id is set, and both write symbol and price through values. reset clears symbol and price
 * so one instance can be reused row after row.
 */
package com.telronia.nuovoutils.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telronia.nuovoutils.util.NuovoUtil;

/**
 * One row of the quote table: a currency code and its price per US dollar.
 */
public class Quote extends AbstractModel {

    public static final String TABLE_NAME = "quote";

    public static final String COL_ID = "_id";
    public static final String COL_SYMBOL = "symbol";
    public static final String COL_PRICE = "price";

    private String symbol;
    private float price;

    public static String getSql() {

        // COLLATE NOCASE on symbol makes the equality in findId ignore letter case, so "krw" and
        // "KRW" find the same row.
        return NuovoUtil.concat( "CREATE TABLE ",
                TABLE_NAME,
                " (",
                COL_ID, " INTEGER PRIMARY KEY AUTOINCREMENT, ",
                COL_SYMBOL, " TEXT COLLATE NOCASE, ",
                COL_PRICE, " REAL ",
                ");"
        );
    }

    /**
     * The id of the row kept for the symbol, or 0 when there is none yet.
     */
    public static long findId( SQLiteDatabase db, String symbol ) {
        long rowId = 0;
        Cursor cursor = db.query( TABLE_NAME, new String[]{COL_ID}, COL_SYMBOL + " = ?",
                new String[]{symbol}, null, null, null );
        // When several rows share the symbol, only the first row the query returns is read.
        if ( cursor.moveToFirst() ) {
            rowId = cursor.getLong( 0 );
        }
        // The cursor is closed before returning, whether or not a row was found.
        cursor.close();
        return rowId;
    }

    @Override
    public void reset() {
        super.reset();

        symbol = null;
        price = 0;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol( String symbol ) {
        this.symbol = symbol;
    }

    public void setPrice( float price ) {
        this.price = price;
    }

    @Override
    long save( SQLiteDatabase db ) {
        return db.insert( TABLE_NAME, null, values() );
    }

    @Override
    boolean update( SQLiteDatabase db ) {
        int countSaved = db.update( TABLE_NAME, values(), COL_ID
                + " = ?", new String[]{String.valueOf( this.id )} );

        // Counts as success only when exactly one row matched the id; 0 rows means no row had that
        // id.
        return countSaved == 1;
    }

    private ContentValues values() {
        ContentValues cv = new ContentValues();
        // A null symbol is stored as an empty string rather than SQL NULL.
        cv.put( COL_SYMBOL, this.symbol == null ? "" : this.symbol );
        cv.put( COL_PRICE, this.price );
        return cv;
    }
}

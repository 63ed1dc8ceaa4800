/*
 * Opens the nuovoutils SQLite database at version 1 through SQLiteOpenHelper and creates the quote
 * and currsymbols tables when the database is first created. getCurrencies runs a join of those
 * two tables and turns each row into a CurrConvSpinnerData. onUpgrade is empty, so raising
 * DB_VERSION leaves existing tables as they are.
 */
package com.telronia.nuovoutils.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.telronia.nuovoutils.model.CurrSymbol;
import com.telronia.nuovoutils.model.Quote;
import com.telronia.nuovoutils.util.NuovoUtil;
import com.telronia.nuovoutils.vo.CurrConvSpinnerData;

import java.util.ArrayList;

public class NuovoDBHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "nuovoutils";
    public static final int DB_VERSION = 1;
    public static final String COL_CURRENCY_NAME = "currency_name";

    /**
     * getCurrencies reads columns by index in this select order: 0 _id, 1 currency_code, 2 flag, 3
     * currency, 4 native_symbol, 5 country, 6 price. The inner join drops any currency that has no
     * quote row whose symbol matches its code.
     */
    private final String listCurSQL = NuovoUtil.concat( "SELECT ",
            "s._id, ",
            "s.currency_code, ",
            "s.flag, ",
            "s.currency, ",
            "s.native_symbol, ",
            "s.country, ",
            "q.price",
            " FROM currsymbols AS s",
            " JOIN quote AS q",
            " ON s.currency_code = q.symbol" );

    public NuovoDBHelper( Context context ) {
        super( context, DB_NAME, null, DB_VERSION );
    }

    @Override
    public void onCreate( SQLiteDatabase db ) {
        // onCreate runs only when the database file does not exist yet, and it creates the quote
        // table before currsymbols.
        db.execSQL( Quote.getSql() );
        Log.e( "nuovodbhelper", Quote.getSql() );

        db.execSQL( CurrSymbol.getSql() );
    }

    @Override
    public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion ) {
    }

    /**
     * Passes code, flag, price as float, currency and native symbol, and leaves out country. Both
     * the cursor and the caller's database are closed before returning, so the caller cannot use
     * db afterwards.
     */
    public ArrayList<CurrConvSpinnerData> getCurrencies( SQLiteDatabase db ) {

        ArrayList<CurrConvSpinnerData> currLabels = new ArrayList<CurrConvSpinnerData>();

        Cursor curCursor = db.rawQuery( listCurSQL, null );
        // moveToFirst returns false when there are no rows, so the loop body never runs and an
        // empty list is returned.
        if ( curCursor.moveToFirst() ) {
            do {
                CurrConvSpinnerData spnData = new CurrConvSpinnerData(
                        curCursor.getString( 1 ),
                        curCursor.getString( 2 ),
                        curCursor.getFloat( 6 ),
                        curCursor.getString( 3 ),
                        curCursor.getString( 4 ) );
                currLabels.add( spnData );
            } while ( curCursor.moveToNext() );
        }

        curCursor.close();
        db.close();
        return currLabels;
    }
}

/*
 * Models one currsymbols row. getSql gives its CREATE TABLE statement, and the fields hold the
 * five text columns. save and update, reached through the inherited persist, write those columns
 * with nulls stored as empty strings. update targets the row whose _id equals the model's id.
 */
package com.telronia.nuovoutils.model;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.telronia.nuovoutils.util.NuovoUtil;

public class CurrSymbol extends AbstractModel {

    public static final String TABLE_NAME = "currsymbols";

    /**
     * Holds the same value as AbstractModel.COL_ID and hides it within this class.
     */
    public static final String COL_ID = "_id";
    public static final String COL_COUNTRY = "country";
    public static final String COL_CURRENCY = "currency";
    public static final String COL_CURRENCY_CODE = "currency_code";
    public static final String COL_FLAG = "flag";
    public static final String COL_NATIVE_SYMBOL = "native_symbol";

    private String country;
    private String currency;
    private String currencyCode;
    private String flag;
    private String nativeSymbol;
    private Long order;

    /**
     * Every text column except flag uses COLLATE NOCASE, so comparisons ignore ASCII case. In
     * NuovoDBHelper's join, s.currency_code is the left operand, so 'usd' matches a quote symbol
     * 'USD'.
     */
    public static String getSql() {

        return NuovoUtil.concat( "CREATE TABLE ",
                TABLE_NAME,
                " (",
                COL_ID, " INTEGER PRIMARY KEY AUTOINCREMENT, ",
                COL_COUNTRY, " TEXT COLLATE NOCASE, ",
                COL_CURRENCY, " TEXT COLLATE NOCASE, ",
                COL_CURRENCY_CODE, " TEXT COLLATE NOCASE, ",
                COL_FLAG, " TEXT, ",
                COL_NATIVE_SYMBOL, " TEXT COLLATE NOCASE ",
                ");"
        );
    }

    /**
     * The base reset sets id to 0, so a later persist inserts a new row instead of updating the
     * old one.
     */
    @Override
    public void reset() {
        super.reset();

        country = null;
        currency = null;
        currencyCode = null;
        flag = null;
        nativeSymbol = null;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry( String country ) {
        this.country = country;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency( String currency ) {
        this.currency = currency;
    }

    public String getCurrencyCode() {
        return currencyCode;

    }

    public void setCurrencyCode( String currencyCode ) {
        this.currencyCode = currencyCode;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag( String flag ) {
        this.flag = flag;
    }

    public String getNativeSymbol() {
        return nativeSymbol;
    }

    public void setNativeSymbol( String nativeSymbol ) {
        this.nativeSymbol = nativeSymbol;
    }

    /**
     * Nulls become empty strings, so each column gets a value. db.insert returns the new row id,
     * or -1 on error, and persist passes that back unchanged.
     */
    @Override
    long save( SQLiteDatabase db ) {
        ContentValues cv = new ContentValues();

        cv.put( COL_COUNTRY, this.country == null ? "" : this.country );
        cv.put( COL_CURRENCY, this.currency == null ? "" : this.currency );
        cv.put( COL_CURRENCY_CODE, this.currencyCode == null ? "" : this.currencyCode );
        cv.put( COL_FLAG, this.flag == null ? "" : this.flag );
        cv.put( COL_NATIVE_SYMBOL, this.nativeSymbol == null ? "" : this.nativeSymbol );

        return db.insert( TABLE_NAME, null, cv );
    }

    @Override
    boolean update( SQLiteDatabase db ) {
        ContentValues cv = new ContentValues();
        // SQLiteDatabase.update rejects empty values, so write the same columns as save
        cv.put( COL_COUNTRY, this.country == null ? "" : this.country );
        cv.put( COL_CURRENCY, this.currency == null ? "" : this.currency );
        cv.put( COL_CURRENCY_CODE, this.currencyCode == null ? "" : this.currencyCode );
        cv.put( COL_FLAG, this.flag == null ? "" : this.flag );
        cv.put( COL_NATIVE_SYMBOL, this.nativeSymbol == null ? "" : this.nativeSymbol );
        // Because _id is the primary key, countSaved is either 0 or 1. True means the row with
        // this id existed and was rewritten, while 0 makes persist return 0.
        int countSaved = db.update( TABLE_NAME, cv, COL_ID
                + " = ?", new String[]{String.valueOf( this.id )} );

        return countSaved == 1;
    }
}

/*
 * Reads the currsymbol.txt asset once, in the constructor, into one string wrapped in square
 * brackets, and hands record lists to NuovoUtil.populate along with the database given to the
 * constructor. After construction, getJsonCurrSybol returns that text until setJsonCurrSybol
 * replaces it.
 */
package com.telronia.nuovoutils.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.telronia.nuovoutils.util.NuovoUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class CurrSymbolLoader {

    private static final String FILENAME_CURRSYMBOL = "currsymbol.txt";
    private Context context;
    private SQLiteDatabase db;
    private String jsonCurrSybol;

    public CurrSymbolLoader( Context mycontext, SQLiteDatabase db ) {
        this.context = mycontext;
        this.db = db;
        initialize( context );
    }

    public String getJsonCurrSybol() {
        return jsonCurrSybol;
    }

    public void setJsonCurrSybol( String jsonCurrSybol ) {
        this.jsonCurrSybol = jsonCurrSybol;
    }

    /**
     * Lines are joined with no separator, so the asset's line breaks are dropped. If the lines
     * hold comma-separated items, the brackets make one array string: lines {"a":1}, and {"b":2}
     * give [{"a":1},{"b":2}].
     */
    private void initialize( Context mContext ) {
        BufferedReader br = null;
        try {
            // Any exception while opening or reading the asset is caught, leaving jsonCurrSybol
            // null.
            final InputStream jsonfile = mContext.getAssets().open( FILENAME_CURRSYMBOL );
            br = new BufferedReader( new InputStreamReader( jsonfile ) );

            String str;
            StringBuffer buf = new StringBuffer();
            while ( ( str = br.readLine() ) != null ) {
                buf.append( str );
            }

            jsonCurrSybol = "[" + buf.toString() + "]";

        } catch ( Exception t ) {
            // ignore

        } finally {
            // br is still null if opening the asset failed, hence the check; closing the reader
            // also closes the stream it wraps.
            try {
                if ( br != null ) {
                    br.close();
                }
            } catch ( IOException e ) {
                // ignore
            }
        }
    }

    /**
     * Each call builds a new NuovoUtil and passes it the constructor's database; an IOException
     * from it reaches the caller.
     */
    public void populate( List<Object> sl, int recordSize, String objectName ) throws IOException {
        NuovoUtil nvUtil = new NuovoUtil();

        nvUtil.populate( sl, recordSize, objectName, db );
    }
}

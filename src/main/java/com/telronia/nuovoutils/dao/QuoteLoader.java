/*
 * Keeps a context and a database and forwards record lists to NuovoUtil.populate with that
 * database. Each populate call creates a new NuovoUtil, and any IOException passes to the caller.
 */
package com.telronia.nuovoutils.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.telronia.nuovoutils.util.NuovoUtil;

import java.io.IOException;
import java.util.List;

public class QuoteLoader {
    private Context context;
    private SQLiteDatabase db;

    public QuoteLoader( Context context, SQLiteDatabase db ) {
        this.context = context;
        this.db = db;

    }

    public void populate( List<?> sl, int recordSize, String objectName ) throws IOException {
        NuovoUtil nvUtil = new NuovoUtil();

        nvUtil.populate( sl, recordSize, objectName, db );
    }

}

/*
 * Base for table-backed models: persist chooses insert or update by id, and subclasses supply save
 * and update.
 */
package com.telronia.nuovoutils.model;

import android.database.sqlite.SQLiteDatabase;

abstract class AbstractModel {
    static final String COL_ID = "_id";

    protected long id;

    protected void reset() {
        id = 0;
    }

    public long getId() {
        return id;
    }

    public void setId( long pID ) {
        id = pID;
    }

    /**
     * An id of zero or less inserts and returns what save returns. A positive id updates and
     * returns that id, or 0 if the update fails.
     */
    public long persist( SQLiteDatabase db ) {
        long rowId = 0;
        if ( id > 0 ) {
            if ( update( db ) == true ) {// update
                rowId = id;
            }
        } else {// insert
            rowId = save( db );
        }

        return rowId;
    }

    abstract long save( SQLiteDatabase db );

    abstract boolean update( SQLiteDatabase db );

}

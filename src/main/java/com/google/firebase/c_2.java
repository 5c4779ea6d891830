/*
 * One class whose int selects which of several callback roles it plays: a library version
 * extractor, a SQLite query step and a task continuation.
 */
package com.google.firebase;

import D.b_2;

import T.i;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.google.firebase.messaging.FcmBroadcastProcessor;
import com.google.firebase.platforminfo.LibraryVersionComponent;

import java.util.ArrayList;

import o.k_2;

import v.f_2;

public final class c_2 implements LibraryVersionComponent.VersionExtractor, T.a_2, f_2 {
    /**
     * Set once by the constructor. extract uses 0 to 2 and sends anything else to its default
     * branch; c uses 4 and sends anything else to its default.
     */
    public final int a;

    public c_2(int kind) {
        this.a = kind;
    }

    @Override
    public String extract(Object context) {
        switch (this.a) {
            case 0:
                return FirebaseCommonRegistrar.c((Context) context);
            case 1:
                return FirebaseCommonRegistrar.b((Context) context);
            case 2:
                return FirebaseCommonRegistrar.d((Context) context);
            default:
                return FirebaseCommonRegistrar.a((Context) context);
        }
    }

    @Override
    public Object b(Object db) {
        SQLiteDatabase database = (SQLiteDatabase) db;
        // Only transport contexts that have at least one row in events are returned, and distinct
        // lists each one once.
        Cursor cursor = database.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]);
        try {
            ArrayList arrayList = new ArrayList();
            while (cursor.moveToNext()) {
                b_2 builder = k_2.a();
                builder.j(cursor.getString(1));
                builder.d = y.a_2.b(cursor.getInt(2));
                String string = cursor.getString(3);
                // Extras are stored as Base64 text; a null column stays null instead of being
                // decoded.
                builder.c = string == null ? null : Base64.decode(string, 0);
                arrayList.add(builder.a());
            }
            return arrayList;
        } finally {
            cursor.close();
        }
    }

    @Override
    public Object c(i task) {
        switch (this.a) {
            case 4:
                return FcmBroadcastProcessor.d(task);
            default:
                return FcmBroadcastProcessor.c(task);
        }
    }
}

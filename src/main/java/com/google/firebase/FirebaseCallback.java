/*
 * One class whose int selects which of several callback roles it plays: a library version
 * extractor, a SQLite query step and a task continuation.
 */
package com.google.firebase;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import com.google.android.datatransport.runtime.util.PriorityMapping;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FcmBroadcastProcessor;
import com.google.firebase.platforminfo.LibraryVersionComponent;

import java.util.ArrayList;

public final class FirebaseCallback implements LibraryVersionComponent.VersionExtractor, Continuation, SQLiteEventStore.Function {
    /**
     * Set once by the constructor. extract uses 0 to 2 and sends anything else to its default
     * branch; then uses 4 and sends anything else to its default.
     */
    public final int kind;

    public FirebaseCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public String extract(Object context) {
        switch (this.kind) {
            case 0:
                return FirebaseCommonRegistrar.targetSdkVersion((Context) context);
            case 1:
                return FirebaseCommonRegistrar.minSdkVersion((Context) context);
            case 2:
                return FirebaseCommonRegistrar.deviceKind((Context) context);
            default:
                return FirebaseCommonRegistrar.installerPackage((Context) context);
        }
    }

    @Override
    public Object apply(Object db) {
        SQLiteDatabase database = (SQLiteDatabase) db;
        // Only transport contexts that have at least one row in events are returned, and distinct
        // lists each one once.
        Cursor cursor = database.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]);
        try {
            ArrayList contexts = new ArrayList();
            while (cursor.moveToNext()) {
                TransportContext.Builder builder = TransportContext.builder();
                builder.setBackendName(cursor.getString(1));
                builder.setPriority(PriorityMapping.valueOf(cursor.getInt(2)));
                String extras = cursor.getString(3);
                // Extras are stored as Base64 text; a null column stays null instead of being
                // decoded.
                builder.setExtras(extras == null ? null : Base64.decode(extras, Base64.DEFAULT));
                contexts.add(builder.build());
            }
            return contexts;
        } finally {
            cursor.close();
        }
    }

    @Override
    public Object then(Task task) {
        switch (this.kind) {
            case 4:
                return FcmBroadcastProcessor.fallbackToBindResult(task);
            default:
                return FcmBroadcastProcessor.bindResult(task);
        }
    }
}

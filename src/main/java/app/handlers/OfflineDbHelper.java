/*
 * Process-wide SQLite helper for the offline.db file. The cola table holds rows with a uuid,
 * server, body, creation time, state, error and attempt count. The catalogo table caches one JSON
 * document per server. getInstance is synchronized and keeps only the application context, so
 * every caller shares one helper without holding on to an activity.
 */
package app.handlers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class OfflineDbHelper extends SQLiteOpenHelper {
    public static OfflineDbHelper instance;

    public OfflineDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public static synchronized OfflineDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new OfflineDbHelper(context.getApplicationContext(), "offline.db", null, 1);
        }
        return instance;
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE cola (id INTEGER PRIMARY KEY AUTOINCREMENT,uuid TEXT,servidor TEXT,body TEXT,creado_en INTEGER,estado TEXT,error TEXT,intentos INTEGER DEFAULT 0)");
        database.execSQL("CREATE TABLE catalogo (servidor TEXT PRIMARY KEY,json TEXT,actualizado INTEGER)");
    }

    /**
     * Any version change drops both tables and recreates them, so queued rows and cached catalogs
     * do not survive an upgrade.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        database.execSQL("DROP TABLE IF EXISTS cola");
        database.execSQL("DROP TABLE IF EXISTS catalogo");
        onCreate(database);
    }
}

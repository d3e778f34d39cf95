/*
 * Runs an incremental refresh of ConferenceDB: update asks the network helper for the status and
 * fetches the delta only when the data part reports hasUpdate, then passes it to applyDelta.
 * applyDelta writes every table inside one SQLite transaction. It checks each table and its key
 * against the live schema through getColumns and hasColumns, and upserts rows through writeRow. It
 * records the delta's lastUpdate for the locale in that same transaction and notifies table
 * listeners after it commits. updateInBackground wraps update in an AsyncTask for callers on the
 * main thread.
 */
package com.dralatix.core.conference.update;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dralatix.core.QMContext;
import com.dralatix.core.conference.update.service.DataUpdateNetworkHelper;
import com.dralatix.core.conference.update.service.DataUpdateNetworkHelperImpl;
import com.dralatix.core.conference.update.service.QMDataUpdateStatusCheckResponse;
import com.dralatix.core.dagger.modules.NetworkManagerModule;
import com.dralatix.core.dagger.modules.TrustedDomainBaseModule;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import dagger.ObjectGraph;

/**
 * The event's data update: asks the server (getStatus) whether rows newer than the last update
 * exist; if so fetches them (getDeltaDb) and writes them to the conference database, then keeps
 * the server time of the newest so the next update asks only for what is newer.
 * <p>
 * The delta is {"lastUpdate": serverTime, "tables": [{"name": table, "key": [columns], "rows":
 * [{column: value}]}]}: each row replaces the row with the same key values, or is added. Tables
 * and columns the database does not have are left out.
 */
public class QMDataUpdater {

    private static final String DB_NAME = "ConferenceDB";

    private final QMQuickEvent quickEvent;

    private final QMContext qmContext;

    private final DataUpdateNetworkHelper networkHelper;

    public QMDataUpdater(QMQuickEvent quickEvent) {
        this.quickEvent = quickEvent;
        this.qmContext = quickEvent.getQMContext();
        DataUpdateNetworkHelperImpl helper = new DataUpdateNetworkHelperImpl(quickEvent);
        // The helper gets its network manager and trusted domains from this Dagger graph; it must
        // be injected before checkStatus or getDeltaDB is used.
        ObjectGraph.create(new TrustedDomainBaseModule(quickEvent.getTrustedDomains()), new NetworkManagerModule()).inject(helper);
        this.networkHelper = helper;
    }

    /**
     * Runs the update on the calling thread (not the main thread) in the event's locale. Returns
     * the tables that received rows; empty when nothing was newer.
     */
    public List<String> update() throws Exception {
        String locale = quickEvent.getQMEventLocaleManager().getSelectedLocale();
        QMDataUpdateStatusCheckResponse status = networkHelper.checkStatus(locale);
        // No data section in the status, or no update, returns an empty list without fetching the
        // delta or touching the database.
        if (status.dataData == null || !status.dataData.hasUpdate) {
            return new ArrayList<>();
        }
        return applyDelta(new JSONObject(networkHelper.getDeltaDB(locale)), locale);
    }

    /**
     * Runs the update in the background; the callback gets the tables that received rows, or the
     * failure, on the main thread.
     */
    public void updateInBackground(final QMCallback<List<String>> callback) {
        new AsyncTask<Void, Void, Void>() {
            // Written in doInBackground and read in onPostExecute; since update never returns
            // null, exactly one of the two is non-null when the callback runs.
            private List<String> tables;
            private Exception failure;

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    tables = update();
                } catch (Exception e) {
                    QL.with(qmContext, QMDataUpdater.this).e("The data update failed", e);
                    failure = e;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                if (callback != null) {
                    callback.done(tables, failure);
                }
            }
        }.execute();
    }

    List<String> applyDelta(JSONObject delta, String locale) throws JSONException {
        List<String> changedTables = new ArrayList<>();
        SQLiteDatabase db = quickEvent.getDatabaseManager().getDatabase(qmContext, DB_NAME);
        JSONArray tables = delta.optJSONArray("tables");
        // One transaction covers all tables and the timestamp: if any row or the lastUpdate read
        // throws, endTransaction rolls all of it back, timestamp included.
        db.beginTransaction();
        try {
            // A delta without a tables array still runs and stores lastUpdate.
            for (int t = 0; tables != null && t < tables.length(); t++) {
                JSONObject table = tables.getJSONObject(t);
                String name = table.getString("name");
                Set<String> columns = getColumns(db, name);
                if (columns.isEmpty()) {
                    QL.with(qmContext, this).w("The update has rows for " + name + ", a table the database does not have");
                    continue;
                }
                JSONArray key = table.getJSONArray("key");
                if (!hasColumns(columns, key)) {
                    QL.with(qmContext, this).w("The update keys rows of " + name + " by columns the table does not have");
                    continue;
                }
                JSONArray rows = table.getJSONArray("rows");
                for (int r = 0; r < rows.length(); r++) {
                    writeRow(db, name, columns, key, rows.getJSONObject(r));
                }
                // A table is reported only if it had at least one row; an empty rows array leaves
                // it out.
                if (rows.length() > 0) {
                    changedTables.add(name);
                }
            }
            quickEvent.getLastServerUpdateDAO().setLastServerUpdate(null, LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.dbUpdate.name(),
                    locale, delta.getLong("lastUpdate"));
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Listeners hear of changes only after the transaction has ended, so they never read
        // uncommitted rows; after a rollback this point is not reached.
        for (String name : changedTables) {
            quickEvent.getDatabaseManager().notifyTableChanged(qmContext, name);
        }
        return changedTables;
    }

    private void writeRow(SQLiteDatabase db, String table, Set<String> columns, JSONArray key, JSONObject row) throws JSONException {
        ContentValues values = new ContentValues();
        Iterator<String> names = row.keys();
        while (names.hasNext()) {
            String column = names.next();
            // Fields with no matching column are dropped rather than failing the write.
            if (!columns.contains(column)) {
                continue;
            }
            Object value = row.get(column);
            if (value == JSONObject.NULL) {
                values.putNull(column);
            } else if (value instanceof Integer || value instanceof Long) {
                values.put(column, ((Number) value).longValue());
            } else if (value instanceof Number) {
                values.put(column, ((Number) value).doubleValue());
            } else if (value instanceof Boolean) {
                values.put(column, (Boolean) value ? 1 : 0);
            } else {
                values.put(column, value.toString());
            }
        }
        String[] where = new String[key.length()];
        String[] args = new String[key.length()];
        for (int i = 0; i < key.length(); i++) {
            where[i] = key.getString(i) + " = ?";
            // With key ["sessionId", "locale"] and a row holding "s1" and "en", these give
            // "sessionId = ? AND locale = ?" with args s1, en; a row missing a key field throws
            // and rolls back the whole update.
            args[i] = row.getString(key.getString(i));
        }
        // Updates first and inserts only when no row matched; a row whose key matches several
        // stored rows updates all of them.
        if (db.update(table, values, TextUtils.join(" AND ", where), args) == 0) {
            db.insert(table, null, values);
        }
    }

    private static boolean hasColumns(Set<String> columns, JSONArray key) throws JSONException {
        for (int i = 0; i < key.length(); i++) {
            if (!columns.contains(key.getString(i))) {
                return false;
            }
        }
        // An empty key returns false, so a table without key columns is skipped rather than having
        // an unconditioned update touch every row.
        return key.length() > 0;
    }

    private Set<String> getColumns(SQLiteDatabase db, String table) {
        Set<String> columns = new HashSet<>();
        Cursor exists = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
        boolean found = exists.moveToFirst();
        exists.close();
        if (found) {
            Cursor info = db.rawQuery("PRAGMA table_info(" + table + ")", null);
            while (info.moveToNext()) {
                columns.add(info.getString(info.getColumnIndex("name")));
            }
            info.close();
        }
        return columns;
    }
}

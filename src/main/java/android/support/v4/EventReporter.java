/*
 * Keeps stat events in a SQLite table and sends them in batches, and keeps server config in a
 * second table. A row moves from status 1 (pending) to 2 when loadEvents picks it for a batch.
 * SendResultListener then either deletes it through deleteEvents or puts it back to 1 through
 * updateEvents, raising send_count. Calls flagged now run on the caller's thread, and the rest are
 * queued on executor. Every method that touches the database holds the instance lock, so selecting
 * and marking a batch cannot interleave with other writes through this object. Rows left at 2 by
 * an earlier process are only picked up again after start.
 */
package android.support.v4;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件存储(SQLite)及其批次发送。
 * 事件行的status: 1待发送, 2发送中; 发送成功的行删除, 失败的行回到1并累计send_count。
 * impt列把重要事件与普通事件分开存放和发送。config表保存服务端下发的配置(JsonBuffer)。
 */
public class EventReporter {

    /**
     * Created on the first getInstance call under the class lock and kept for the process; start,
     * EventSender and NetworkManager reach the store through it.
     */
    public static EventReporter instance = null;

    public Context context;

    public StoreHelper helper;

    /**
     * Takes the calls made without now, so database work and sending run off the caller's thread.
     */
    public SerialExecutor executor = new SerialExecutor();

    public static synchronized EventReporter getInstance(Context context) {
        if (instance == null) {
            instance = new EventReporter(context);
        }
        return instance;
    }

    public EventReporter(Context context) {
        // Keeping the application context stops the singleton from holding an Activity.
        this.context = context.getApplicationContext();
        this.helper = new StoreHelper(this.context);
    }

    /**
     * 启动: 上次未发完的行恢复为待发送
     */
    public static void start(Context context) {
        EventReporter reporter = getInstance(context);
        try {
            // Rows left at status 2 would never be loaded again, since loadEvents selects only
            // status 1; errors are logged and start continues.
            reporter.resetSending();
        } catch (Throwable t) {
            StatCore.getLogger().verboseThrowable(t);
        }
    }

    /**
     * 存储事件; now为true时在当前线程写入, 否则在存储线程写入
     */
    public void report(final StatEvent event, final ResultListener listener, final boolean important, boolean now) {
        if (now) {
            storeEvent(event, listener, important);
        } else {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    storeEvent(event, listener, important);
                }
            });
        }
    }

    /**
     * 在当前线程发送待发送的事件, max为本次最多发送条数, -1为全部
     */
    public void sendEvents(int max) {
        // Important events go first, and each kind is loaded and sent separately by the impt
        // column.
        runLoadEvents(this, max, true);
        runLoadEvents(this, max, false);
    }

    /**
     * 在存储线程发送待发送的事件
     */
    public void sendEventsAsync(int max) {
        executor.execute(new DualSendTask(this, max));
    }

    /**
     * 发送全部待发送的事件; now为true时在当前线程发送
     */
    public void flush(boolean now) {
        if (now) {
            runFlush(this);
        } else {
            executor.execute(new SenderTask(this));
        }
    }

    public void deleteEvents(List items, boolean important, boolean now) {
        if (now) {
            runDeleteEvents(this, items, important);
        } else {
            executor.execute(new DeleteEventsTask(this, items, important, true));
        }
    }

    public void updateEvents(List items, int status, boolean important, boolean now) {
        if (now) {
            runUpdateEvents(this, items, status, important);
        } else {
            executor.execute(new UpdateEventsTask(this, items, status, important, true));
        }
    }

    public void updateConfig(JsonBuffer config) {
        executor.execute(new ReportSendTask(this, config));
    }

    public StatUser getUserInfo(Context context) {
        return StatUserManager.getInstance(context).buildStatUser(context);
    }

    public NetworkManager getNetworkManager(Context context) {
        return NetworkManager.getInstance(context);
    }

    public synchronized long getEventCount() {
        // Counts pending rows of both kinds; rows at status 2 are not included. EventSender
        // compares this count with getEventLimit for the batch strategy.
        return DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), "events", "status=?", new String[] { "1" });
    }

    public static void runLoadEvents(EventReporter reporter, int max, boolean important) {
        reporter.loadAndSend(max, important);
    }

    public static void runFlush(EventReporter reporter) {
        reporter.sendEvents(-1);
    }

    public static void runDeleteEvents(EventReporter reporter, List items, boolean important) {
        // The important flag is not used; rows are deleted by id whatever their kind.
        reporter.deleteRows(items);
    }

    public static void runUpdateEvents(EventReporter reporter, List items, int status, boolean important) {
        reporter.updateRows(items, status, important);
    }

    public static void runStoreEvent(EventReporter reporter, JsonBuffer config) {
        reporter.storeConfig(config);
    }

    public void storeEvent(StatEvent event, ResultListener listener, boolean important) {
        try {
            // The event is turned into JSON before the lock is taken, so the lock covers only the
            // count and the insert.
            String content = event.toJsonString();
            synchronized (this) {
                SQLiteDatabase db = helper.getWritableDatabase();
                // The cap applies only to normal events and counts every row of both kinds,
                // pending or in flight; important events are always inserted. A dropped event
                // calls neither listener method.
                if (!important && DatabaseUtils.queryNumEntries(db, "events") >= StatConfig.getMaxStoreEvents()) {
                    StatCore.getLogger().w("Too many events stored in db.");
                    return;
                }
                ContentValues values = new ContentValues();
                values.put("content", content);
                values.put("status", Integer.valueOf(1));
                values.put("send_count", Integer.valueOf(0));
                values.put("impt", Integer.valueOf(important ? 1 : 0));
                values.put("timestamp", Long.valueOf(event.getTimestamp()));
                db.insert("events", null, values);
            }
            if (listener != null) {
                listener.onSuccess(event);
            }
        } catch (Throwable t) {
            StatCore.getLogger().verboseThrowable(t);
            if (listener != null) {
                listener.onFailure(event);
            }
        }
    }

    /**
     * 分批读取并发送; 发送失败或(max>0时)发完一批即停止
     */
    public void loadAndSend(int max, boolean important) {
        int batch = StatConfig.getMaxBatchEvents();
        // Example with a batch size of 30: max 10 gives limit 10, max -1 or 0 gives 30, and max 50
        // also gives 30.
        int limit = (max > 0 && max < batch) ? max : batch;
        while (true) {
            List<TimedValue> rows = loadEvents(limit, important);
            if (rows.isEmpty()) {
                return;
            }
            boolean ok = EventBatchSender.getInstance(context).dispatch(rows, new SendResultListener(this, rows, important));
            // A refused dispatch stops the loop. A positive max means one batch only, so max 50
            // sends at most 30 rows. With max 0 or below, the loop ends once a batch comes back
            // smaller than the limit.
            if (!ok || max > 0 || rows.size() < limit) {
                return;
            }
        }
    }

    /**
     * 读取待发送的行并标为发送中
     */
    public synchronized List<TimedValue> loadEvents(int limit, boolean important) {
        List<TimedValue> rows = new ArrayList<TimedValue>();
        SQLiteDatabase db = helper.getWritableDatabase();
        // Oldest rows first by event_id, at most limit of them, matching the impt flag.
        Cursor cursor = db.query("events", new String[] { "event_id", "content", "status", "send_count" },
                "status=? AND impt=?", new String[] { "1", important ? "1" : "0" }, null, null, "event_id",
                Integer.toString(limit));
        try {
            while (cursor.moveToNext()) {
                rows.add(new TimedValue(cursor.getLong(0), cursor.getString(1), cursor.getInt(2), cursor.getInt(3)));
            }
        } finally {
            cursor.close();
        }
        // Marking the rows 2 in the same locked call keeps the next pass of loadAndSend, and any
        // other loader, from picking them again while they are out.
        db.beginTransaction();
        try {
            for (TimedValue row : rows) {
                // TimedValue.time carries the event_id read above.
                db.execSQL("UPDATE events SET status=? WHERE event_id=?", new Object[] { Integer.valueOf(2), Long.valueOf(row.time) });
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return rows;
    }

    public synchronized void deleteRows(List items) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Object item : items) {
                db.execSQL("DELETE FROM events WHERE event_id=?", new Object[] { Long.valueOf(((TimedValue) item).time) });
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 发送失败的行: 改为status并累计send_count; 普通事件超过StatConfig.getMaxSendRetry()次后删除
     */
    public synchronized void updateRows(List items, int status, boolean important) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Object item : items) {
                Long id = Long.valueOf(((TimedValue) item).time);
                // send_count rises by one per failure. Example with a retry limit of 3: the fourth
                // failure makes it 4, which is above 3, so a normal row is deleted; important rows
                // are kept however often they fail.
                db.execSQL("UPDATE events SET status=?, send_count=send_count+1 WHERE event_id=?", new Object[] { Integer.valueOf(status), id });
                if (!important) {
                    db.execSQL("DELETE FROM events WHERE event_id=? AND send_count>?", new Object[] { id, Integer.valueOf(StatConfig.getMaxSendRetry()) });
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized void resetSending() {
        helper.getWritableDatabase().execSQL("UPDATE events SET status=? WHERE status=?", new Object[] { Integer.valueOf(1), Integer.valueOf(2) });
    }

    public synchronized void storeConfig(JsonBuffer config) {
        try {
            ContentValues values = new ContentValues();
            values.put("type", Integer.valueOf(config.type));
            values.put("content", config.toJsonString());
            values.put("name", config.name);
            values.put("version", Integer.valueOf(config.version));
            // type is the primary key, so replace keeps one row per type and a newer config
            // overwrites the older one.
            helper.getWritableDatabase().replace("config", null, values);
        } catch (Throwable t) {
            StatCore.getLogger().verboseThrowable(t);
        }
    }

    public static class StoreHelper extends SQLiteOpenHelper {

        public StoreHelper(Context context) {
            // The database file is stat_events.db at version 1; onUpgrade does nothing, so
            // onCreate is the only place the schema is set.
            super(context, "stat_events.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS events (event_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT, "
                    + "status INTEGER, send_count INTEGER, impt INTEGER, timestamp INTEGER)");
            db.execSQL("CREATE TABLE IF NOT EXISTS config (type INTEGER PRIMARY KEY, content TEXT, name TEXT, version INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}

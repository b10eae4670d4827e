/*
 * Stand-in for Realm (io.realm.Realm): the real library needs Android's native code and Realm's
 * bytecode transformer. Rows live in memory, one store per app files folder; only the members that
 * the app calls are here.
 */
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class Realm {
    private static final Map<String, Store> stores = new HashMap<>();
    private static String filesDir;
    private static RealmConfiguration defaultConfiguration;

    /** The rows of one app files folder; one write transaction at a time, as in Realm. */
    static class Store {
        final Map<Class<?>, List<RealmObject>> rows = new HashMap<>();
        final ReentrantLock writeLock = new ReentrantLock();
        /** The rows as they were when the open write transaction began, for cancelTransaction. */
        Map<Class<?>, List<RealmObject>> before;
    }

    final Store store;
    private boolean closed;

    private Realm(Store store) {
        this.store = store;
    }

    public static synchronized void init(Context context) {
        filesDir = context.getFilesDir().getAbsolutePath();
        if (!stores.containsKey(filesDir)) stores.put(filesDir, new Store());
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    /**
     * The configuration is only checked for null, and its contents are ignored. The store is
     * chosen by the files folder given to init, whereas Realm opens the file that the
     * configuration names.
     */
    public static synchronized Realm getDefaultInstance() {
        if (filesDir == null || defaultConfiguration == null)
            throw new IllegalStateException("Call Realm.init(Context) and setDefaultConfiguration first");
        return new Realm(stores.get(filesDir));
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        checkOpen();
        if (isInTransaction()) throw new IllegalStateException("The Realm is already in a write transaction.");
        store.writeLock.lock();
        synchronized (store.rows) {
            store.before = new HashMap<>();
            for (Map.Entry<Class<?>, List<RealmObject>> e : store.rows.entrySet())
                store.before.put(e.getKey(), new ArrayList<>(e.getValue()));
        }
    }

    public void commitTransaction() {
        checkInTransaction();
        store.before = null;
        store.writeLock.unlock();
    }

    /** Undoes the rows added and deleted since beginTransaction and ends the transaction. */
    public void cancelTransaction() {
        checkInTransaction();
        synchronized (store.rows) {
            store.rows.clear();
            // Only the row lists are restored. Field values set on existing rows during the
            // transaction stay changed, unlike Realm, which rolls back every change.
            store.rows.putAll(store.before);
            for (List<RealmObject> rows : store.rows.values()) for (RealmObject row : rows) row.realm = this;
        }
        store.before = null;
        store.writeLock.unlock();
    }

    public boolean isInTransaction() {
        return store.writeLock.isHeldByCurrentThread();
    }

    public void close() {
        closed = true;
    }

    private void checkOpen() {
        if (closed) throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
    }

    void checkInTransaction() {
        if (!isInTransaction()) throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        checkInTransaction();
        E row = copy(object);
        row.realm = this;
        synchronized (store.rows) {
            List<RealmObject> rows = store.rows.get(object.getClass());
            if (rows == null) store.rows.put(object.getClass(), rows = new ArrayList<>());
            rows.add(row);
        }
        return row;
    }

    /**
     * Accepts rows that were never stored and does not check that the instance is open, unlike
     * Realm, which throws IllegalArgumentException for unmanaged objects.
     */
    public <E extends RealmObject> E copyFromRealm(E object) {
        return copy(object);
    }

    List<RealmObject> rows(Class<?> clazz) {
        synchronized (store.rows) {
            List<RealmObject> rows = store.rows.get(clazz);
            // Reads see the shared rows at once, including rows added by an uncommitted
            // transaction on another thread; in Realm, an instance reads only committed versions.
            return rows == null ? new ArrayList<RealmObject>() : new ArrayList<>(rows);
        }
    }

    @SuppressWarnings("unchecked")
    private static <E extends RealmObject> E copy(E object) {
        try {
            E copy = (E) object.getClass().getConstructor().newInstance();
            for (Field field : object.getClass().getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) continue;
                field.setAccessible(true);
                Object value = field.get(object);
                if (value instanceof RealmList) {
                    RealmList<Object> list = new RealmList<>();
                    list.addAll((RealmList<?>) value);
                    value = list;
                }
                field.set(copy, value);
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(object.getClass() + " needs a public no-argument constructor", e);
        }
    }

    /** Runs the transaction on a background Realm, then posts onSuccess to the caller's looper. */
    public void executeTransactionAsync(final Transaction transaction, final Transaction.OnSuccess onSuccess) {
        final Handler handler = new Handler(Looper.myLooper());
        new Thread(new Runnable() {
            public void run() {
                Realm bgRealm = new Realm(store);
                bgRealm.beginTransaction();
                try {
                    transaction.execute(bgRealm);
                } catch (final RuntimeException e) {
                    // As in Realm: the transaction is cancelled and, with no error callback, the
                    // failure is thrown on the caller's looper.
                    bgRealm.cancelTransaction();
                    handler.post(new Runnable() {
                        public void run() {
                            throw new IllegalStateException("Async transaction failed", e);
                        }
                    });
                    return;
                }
                bgRealm.commitTransaction();
                if (onSuccess != null) handler.post(new Runnable() {
                    public void run() {
                        onSuccess.onSuccess();
                    }
                });
            }
        }).start();
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }
    }
}

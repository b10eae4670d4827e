/*
 * Stand-in for Realm's RealmObject: a row knows the in-memory store that holds it, so that it can
 * delete itself.
 */
package io.realm;

import java.util.List;

public abstract class RealmObject {
    transient Realm realm;

    public final void deleteFromRealm() {
        if (realm == null) throw new IllegalStateException("Object is not managed by Realm, so it cannot be removed.");
        realm.checkInTransaction();
        synchronized (realm.store.rows) {
            List<RealmObject> rows = realm.store.rows.get(getClass());
            if (rows != null) rows.remove(this);
        }
        realm = null;
    }
}

/*
 * Stand-in for Realm's RealmQuery: matches rows of one class by the value of a named field.
 */
package io.realm;

import java.util.ArrayList;
import java.util.List;

/**
 * Matches rows by public fields only and returns a fixed list, unlike Realm, whose queries reach
 * private model fields and whose results update live.
 */
public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<String[]> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        try {
            clazz.getField(fieldName);
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException("Invalid query: field '" + fieldName + "' not found in class '" + clazz.getSimpleName() + "'.");
        }
        conditions.add(new String[]{fieldName, value});
        return this;
    }

    public E findFirst() {
        RealmResults<E> all = findAll();
        return all.isEmpty() ? null : all.get(0);
    }

    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>();
        try {
            rows:
            for (RealmObject row : realm.rows(clazz)) {
                for (String[] condition : conditions) {
                    Object value = clazz.getField(condition[0]).get(row);
                    if (value == null ? condition[1] != null : !value.equals(condition[1])) continue rows;
                }
                results.add(clazz.cast(row));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return results;
    }
}

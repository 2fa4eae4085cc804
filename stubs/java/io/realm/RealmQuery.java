// Stand-in for Realm (io.realm.RealmQuery): conditions on String fields, read by reflection.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<String[]> conditions = new ArrayList<>(); // {kind, field, value}

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        conditions.add(new String[]{"eq", fieldName, value});
        return this;
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        conditions.add(new String[]{"contains", fieldName, value});
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this);
    }

    public E findFirst() {
        List<E> found = matches();
        return found.isEmpty() ? null : found.get(0);
    }

    List<E> matches() {
        List<E> found = new ArrayList<>();
        for (E object : realm.objectsOf(clazz)) {
            boolean ok = true;
            for (String[] c : conditions) {
                // An unknown field name throws only here, while a stored object is being matched,
                // not when the condition is added as in Realm.
                Object v = Realm.fieldValue(object, c[1]);
                if ("eq".equals(c[0])) {
                    ok &= c[2] == null ? v == null : c[2].equals(v);
                } else {
                    ok &= v != null && c[2] != null && v.toString().contains(c[2]);
                }
            }
            if (ok) {
                found.add(object);
            }
        }
        return found;
    }
}

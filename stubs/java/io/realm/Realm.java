// Stand-in for Realm (io.realm.Realm): Realm's native library can't load here, so this is a small in-memory
// object store with write transactions and the @PrimaryKey uniqueness check. There is one store per running
// app (a Realm file lives in the app's data, which each Robolectric test gets fresh).
package io.realm;

import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class Realm {

    private static Realm defaultInstance;
    private static final Map<Object, Store> STORES = new WeakHashMap<>();

    private static final class Store {
        final Map<Class<?>, List<RealmObject>> objects = new HashMap<>();
        boolean inTransaction;
    }

    private static synchronized Store store() {
        Object app = android.app.ActivityThread.currentApplication();
        Object key = app == null ? Realm.class : app;
        Store store = STORES.get(key);
        if (store == null) {
            store = new Store();
            STORES.put(key, store);
        }
        return store;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultInstance == null) {
            // This single instance is shared and never closed, and it needs no Realm.init, whereas
            // real Realm throws without init and counts instances per thread.
            defaultInstance = new Realm();
        }
        return defaultInstance;
    }

    /**
     * Empty here because every read goes straight to the shared store, while real Realm moves to
     * the newest version.
     */
    public void refresh() {
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        if (store().inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        store().inTransaction = true;
    }

    public void commitTransaction() {
        if (!store().inTransaction) {
            throw new IllegalStateException("Not in a write transaction");
        }
        store().inTransaction = false;
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        checkInTransaction();
        Class<?> clazz = object.getClass();
        Field key = primaryKey(clazz);
        if (key != null) {
            Object value = fieldValue(object, key.getName());
            for (RealmObject stored : list(clazz)) {
                Object other = fieldValue(stored, key.getName());
                if (value == null ? other == null : value.equals(other)) {
                    throw new RealmPrimaryKeyConstraintException("Primary key value already exists: " + value);
                }
            }
        }
        try {
            @SuppressWarnings("unchecked")
            E copy = (E) clazz.getDeclaredConstructor().newInstance();
            // The fields are copied shallowly, so a linked RealmObject stays the caller's
            // unmanaged instance, whereas Realm copies linked objects too.
            for (Field f : clazz.getDeclaredFields()) {
                if (!java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(copy, f.get(object));
                }
            }
            copy.realm = this;
            list(clazz).add(copy);
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    void remove(RealmObject object) {
        checkInTransaction();
        list(object.getClass()).remove(object);
    }

    @SuppressWarnings("unchecked")
    <E extends RealmObject> List<E> objectsOf(Class<E> clazz) {
        return (List<E>) (List<?>) list(clazz);
    }

    private List<RealmObject> list(Class<?> clazz) {
        List<RealmObject> objects = store().objects.get(clazz);
        if (objects == null) {
            objects = new ArrayList<>();
            store().objects.put(clazz, objects);
        }
        return objects;
    }

    private void checkInTransaction() {
        if (!store().inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field f : clazz.getDeclaredFields()) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                return f;
            }
        }
        return null;
    }

    static Object fieldValue(Object object, String name) {
        try {
            Field f = object.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Invalid field name: " + name, e);
        }
    }
}

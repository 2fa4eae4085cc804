// Stand-in for Realm (io.realm.RealmObject): base of stored classes; a copy made by copyToRealm is "managed".
package io.realm;

public abstract class RealmObject {

    Realm realm;

    public void deleteFromRealm() {
        if (realm == null) {
            throw new IllegalStateException("Object not managed by Realm, so it cannot be removed.");
        }
        realm.remove(this);
        realm = null;
    }
}

/*
 * Stand-in for Realm's RealmConfiguration: the in-memory Realm stand-in has no schema to migrate,
 * so a configuration holds nothing.
 */
package io.realm;

public class RealmConfiguration {

    public static class Builder {
        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}

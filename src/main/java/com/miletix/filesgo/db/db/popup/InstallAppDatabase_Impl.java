package com.miletix.filesgo.db.db.popup;

import androidx.room.g;
import androidx.room.j;
import androidx.room.l;

import app.home.hp;
import app.home.hr;
import app.home.ht;
import app.home.hu;

import java.util.HashMap;
import java.util.HashSet;

public final class InstallAppDatabase_Impl extends InstallAppDatabase {
    private volatile InstallAppDao installAppDao;

    @Override
    protected hu b(androidx.room.a configuration) {
        l openHelper = new l(configuration, new l.a(1) {
            @Override
            public void b(ht db) {
                // This column list must match the expected map in e(), or opening an existing file
                // throws IllegalStateException.
                db.c("CREATE TABLE IF NOT EXISTS `already_install_app` (`uuid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `package_name` TEXT, `app_name` TEXT)");
                db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash literal is the same string passed as the first hash argument below, so
                // change both together.
                db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"b4834cdcf92cb40e8066dc2eaf18b4af\")");
            }

            @Override
            public void a(ht db) {
                // Drops only already_install_app and leaves room_master_table in place.
                db.c("DROP TABLE IF EXISTS `already_install_app`");
            }

            @Override
            protected void d(ht db) {
                // Skipped entirely when c_3 is null.
                if (InstallAppDatabase_Impl.this.c_3 != null) {
                    int size = InstallAppDatabase_Impl.this.c_3.size();

                    for (int i = 0; i < size; ++i) {
                        ((j.b) InstallAppDatabase_Impl.this.c_3.get(i)).a(db);
                    }
                }

            }

            @Override
            public void c(ht db) {
                // The field a is set before a(db) and the c_3 callbacks run.
                InstallAppDatabase_Impl.this.a = db;
                InstallAppDatabase_Impl.this.a(db);
                if (InstallAppDatabase_Impl.this.c_3 != null) {
                    int size = InstallAppDatabase_Impl.this.c_3.size();

                    for (int i = 0; i < size; ++i) {
                        ((j.b) InstallAppDatabase_Impl.this.c_3.get(i)).b(db);
                    }
                }

            }

            @Override
            public void f(ht db) {
                hp.a(db);
            }

            @Override
            protected void e(ht db) {
                HashMap columns = new HashMap(3);
                columns.put("uuid", new hr.a("uuid", "INTEGER", true, 1));
                columns.put("package_name", new hr.a("package_name", "TEXT", false, 0));
                columns.put("app_name", new hr.a("app_name", "TEXT", false, 0));
                HashSet foreignKeys = new HashSet(0);
                HashSet indices = new HashSet(0);
                hr expected = new hr("already_install_app", columns, foreignKeys, indices);
                hr existing = hr.a(db, "already_install_app");
                // The expected layout mirrors the CREATE TABLE above: uuid is the NOT NULL key and
                // both text columns allow null. Any difference from the table on disk aborts
                // opening.
                if (!expected.equals(existing)) {
                    throw new IllegalStateException("Migration didn\'t properly handle already_install_app(com.miletix.filesgo.db.db.popup.InstallApp).\n Expected:\n" + expected + "\n" + " Found:\n" + existing);
                }
            }

            @Override
            public void g(ht db) {
            }
        }, "b4834cdcf92cb40e8066dc2eaf18b4af", "d6e2e28f3ec768b8d8bbba43dc1442a9");
        hu.b helperConfig = hu.b.a(configuration.b).a(configuration.c).a(openHelper).a();
        return configuration.a.a(helperConfig);
    }

    @Override
    protected g c() {
        HashMap shadowTables = new HashMap(0);
        HashMap viewTables = new HashMap(0);
        // already_install_app is the only table listed, with no shadow or view tables.
        return new g(this, shadowTables, viewTables, "already_install_app");
    }

    @Override
    public InstallAppDao installAppDao() {
        // Double-checked creation on a volatile field gives at most one InstallAppDaoImpl per
        // database. The lock is taken only until the field is set.
        if (this.installAppDao != null) {
            return this.installAppDao;
        } else {
            synchronized(this) {
                if (this.installAppDao == null) {
                    this.installAppDao = new InstallAppDaoImpl(this);
                }

                return this.installAppDao;
            }
        }
    }
}

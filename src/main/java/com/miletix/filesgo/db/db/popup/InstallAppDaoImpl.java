package com.miletix.filesgo.db.db.popup;

import androidx.room.j;
import androidx.room.n;

import app.home.hx;

public final class InstallAppDaoImpl implements InstallAppDao {
    private final j database;

    private final androidx.room.c insertionAdapter;

    private final androidx.room.b deletionAdapter;

    private final n deleteAllStatement;

    public InstallAppDaoImpl(j database) {
        this.database = database;
        this.insertionAdapter = new androidx.room.c<AlreadyInstallApp>(database) {
            @Override
            public void a(hx statement, AlreadyInstallApp alreadyInstallApp) {
                statement.a(1, alreadyInstallApp.uuid);
                // Null names take the one-argument call, and both text columns allow null.
                if (alreadyInstallApp.packageName == null) {
                    statement.a(2);
                } else {
                    statement.a(2, alreadyInstallApp.packageName);
                }

                if (alreadyInstallApp.appName == null) {
                    statement.a(3);
                } else {
                    statement.a(3, alreadyInstallApp.appName);
                }
            }

            @Override
            public String a() {
                // nullif turns a uuid of 0 into NULL, so AUTOINCREMENT picks the next key. Two
                // entries with uuid 0 get two distinct rows, but reusing an existing non-zero uuid
                // aborts.
                return "INSERT OR ABORT INTO `already_install_app`(`uuid`,`package_name`,`app_name`) VALUES (nullif(?, 0),?,?)";
            }
        };
        this.deletionAdapter = new androidx.room.b<AlreadyInstallApp>(database) {
            @Override
            public String a() {
                return "DELETE FROM `already_install_app` WHERE `uuid` = ?";
            }
        };
        this.deleteAllStatement = new n(database) {
            @Override
            public String a() {
                String query = "DELETE FROM already_install_app";
                return query;
            }
        };
    }

    @Override
    public void insert(AlreadyInstallApp... alreadyInstallApp) {
        this.database.f();

        try {
            this.insertionAdapter.a(alreadyInstallApp);
            this.database.i();
        } finally {
            // This runs in finally, so it is reached whether the batch succeeds or throws. i() is
            // reached only after every row has gone through.
            this.database.g();
        }
    }

}

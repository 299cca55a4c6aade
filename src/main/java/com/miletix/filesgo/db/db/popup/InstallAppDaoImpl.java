/*
 * Room-style data access object for the already_install_app table. The constructor prepares three
 * statements on the given database: an insert, a delete by uuid and a delete of every row.
 * insert() runs the insert adapter over the whole argument array inside one transaction, so a
 * batch is committed together or not at all.
 */
package com.miletix.filesgo.db.db.popup;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class InstallAppDaoImpl implements InstallAppDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter insertionAdapter;

    private final EntityDeletionOrUpdateAdapter deletionAdapter;

    private final SharedSQLiteStatement deleteAllStatement;

    public InstallAppDaoImpl(RoomDatabase database) {
        this.database = database;
        // Binds each object's fields by position to the three placeholders of the INSERT, and
        // turns null strings into SQL NULL, since bindString does not take null.
        this.insertionAdapter = new EntityInsertionAdapter<AlreadyInstallApp>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, AlreadyInstallApp alreadyInstallApp) {
                // The query wraps this value in nullif(?, 0). A uuid of 0 becomes NULL and gets
                // the next AUTOINCREMENT key, while a uuid of 5 is stored as 5.
                statement.bindLong(1, alreadyInstallApp.uuid);
                if (alreadyInstallApp.packageName == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, alreadyInstallApp.packageName);
                }

                if (alreadyInstallApp.appName == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, alreadyInstallApp.appName);
                }
            }

            @Override
            public String createQuery() {
                // OR ABORT makes a row whose nonzero uuid already exists fail with a constraint
                // error instead of replacing the stored row.
                return "INSERT OR ABORT INTO `already_install_app`(`uuid`,`package_name`,`app_name`) VALUES (nullif(?, 0),?,?)";
            }
        };
        // Matches rows by uuid alone. Package and app name are not bound, so only the key of the
        // passed object matters.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<AlreadyInstallApp>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `already_install_app` WHERE `uuid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, AlreadyInstallApp alreadyInstallApp) {
                statement.bindLong(1, alreadyInstallApp.uuid);
            }
        };
        // Deletes every row of the table, with no arguments to bind.
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                String query = "DELETE FROM already_install_app";
                return query;
            }
        };
    }

    @Override
    public void insert(AlreadyInstallApp... alreadyInstallApp) {
        // Opening the transaction before the adapter runs means that if a later row fails, rows
        // already inserted in the same call are discarded.
        this.database.beginTransaction();

        try {
            this.insertionAdapter.insert(alreadyInstallApp);
            this.database.setTransactionSuccessful();
        } finally {
            // This runs in finally, so it is reached whether the batch succeeds or throws. setTransactionSuccessful() is
            // reached only after every row has gone through.
            this.database.endTransaction();
        }
    }

}

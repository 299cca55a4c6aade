/*
 * Declares a single write operation that inserts one or more app rows per call.
 */
package com.miletix.filesgo.db.db.popup;

public interface InstallAppDao {

    void insert(AlreadyInstallApp... alreadyInstallApps);

}

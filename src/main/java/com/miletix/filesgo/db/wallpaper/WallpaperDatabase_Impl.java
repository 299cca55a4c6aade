package com.miletix.filesgo.db.wallpaper;

import androidx.room.g;
import androidx.room.j;
import androidx.room.l;

import app.home.hp;
import app.home.hr;
import app.home.ht;
import app.home.hu;

import java.util.HashMap;
import java.util.HashSet;

public final class WallpaperDatabase_Impl extends WallpaperDatabase {

    @Override
    protected hu b(androidx.room.a configuration) {
        l openHelper = new l(configuration, new l.a(1) {
            @Override
            public void b(ht db) {
                // dbId is a plain NOT NULL key without AUTOINCREMENT, so callers must supply
                // distinct values. This column list must match the map in e().
                db.c("CREATE TABLE IF NOT EXISTS `wallpaper_info` (`dbId` INTEGER NOT NULL, `id` INTEGER NOT NULL, `url` TEXT, PRIMARY KEY(`dbId`))");
                db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This is the same hash literal as the first hash argument passed below, so keep
                // them identical.
                db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"f3488f05946cc5b0994c206eb9575c7f\")");
            }

            @Override
            public void a(ht db) {
                // Drops only wallpaper_info and leaves room_master_table in place.
                db.c("DROP TABLE IF EXISTS `wallpaper_info`");
            }

            @Override
            protected void d(ht db) {
                // Skipped entirely when c_3 is null.
                if (WallpaperDatabase_Impl.this.c_3 != null) {
                    int size = WallpaperDatabase_Impl.this.c_3.size();

                    for (int i = 0; i < size; ++i) {
                        ((j.b) WallpaperDatabase_Impl.this.c_3.get(i)).a(db);
                    }
                }

            }

            @Override
            public void c(ht db) {
                // The field a is set before a(db) and any c_3 callbacks run.
                WallpaperDatabase_Impl.this.a = db;
                WallpaperDatabase_Impl.this.a(db);
                if (WallpaperDatabase_Impl.this.c_3 != null) {
                    int size = WallpaperDatabase_Impl.this.c_3.size();

                    for (int i = 0; i < size; ++i) {
                        ((j.b) WallpaperDatabase_Impl.this.c_3.get(i)).b(db);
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
                columns.put("dbId", new hr.a("dbId", "INTEGER", true, 1));
                columns.put("id", new hr.a("id", "INTEGER", true, 0));
                columns.put("url", new hr.a("url", "TEXT", false, 0));
                HashSet foreignKeys = new HashSet(0);
                HashSet indices = new HashSet(0);
                hr expected = new hr("wallpaper_info", columns, foreignKeys, indices);
                hr existing = hr.a(db, "wallpaper_info");
                // dbId is the NOT NULL key, id is NOT NULL and url allows null. Any difference
                // from the table in the file throws, and opening fails.
                if (!expected.equals(existing)) {
                    throw new IllegalStateException("Migration didn\'t properly handle wallpaper_info(com.miletix.filesgo.db.wallpaper.WallpaperInfo).\n Expected:\n" + expected + "\n" + " Found:\n" + existing);
                }
            }

            @Override
            public void g(ht db) {
            }
        }, "f3488f05946cc5b0994c206eb9575c7f", "71593ac883079f9083f28c380af49729");
        hu.b helperConfig = hu.b.a(configuration.b).a(configuration.c).a(openHelper).a();
        return configuration.a.a(helperConfig);
    }

    @Override
    protected g c() {
        HashMap shadowTables = new HashMap(0);
        HashMap viewTables = new HashMap(0);
        // Only wallpaper_info is tracked, with no shadow or view tables.
        return new g(this, shadowTables, viewTables, "wallpaper_info");
    }

}

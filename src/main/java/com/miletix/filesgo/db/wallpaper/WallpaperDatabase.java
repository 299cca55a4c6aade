/*
 * Abstract Room database type for wallpaper data that declares no DAO accessors.
 */
package com.miletix.filesgo.db.wallpaper;

import androidx.room.RoomDatabase;

public abstract class WallpaperDatabase extends RoomDatabase {

}

package com.prisanex.Fortnite.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * One database per process, built with the application context; queries may run on the main
 * thread.
 */
@Database(entities = Favorite.class, version = 1, exportSchema = false)
public abstract class FavoriteDatabase extends RoomDatabase {

    private static FavoriteDatabase instance;

    public abstract FavoriteDao get();

    public static synchronized FavoriteDatabase getDb(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), FavoriteDatabase.class, "favorite.db")
                    .allowMainThreadQueries()
                    .build();
        }
        return instance;
    }
}

package com.prisanex.Fortnite.database;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A favourite wallpaper, keyed by its id.
 */
@Entity(tableName = "favorite")
public class Favorite {

    @PrimaryKey
    @NonNull
    public String id;
    public String imageUrl;
    public boolean licensed;
    public String title;
}

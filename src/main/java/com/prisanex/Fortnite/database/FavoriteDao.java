/*
 * Room queries on the favorite table: look up one wallpaper by id, save or remove one, and list
 * every row.
 */
package com.prisanex.Fortnite.database;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

@Dao
public interface FavoriteDao {

    /**
     * Returns null when the wallpaper is not a favourite.
     */
    @Query("SELECT * FROM favorite WHERE id = :id")
    Favorite getfav(String id);

    /**
     * INSERT OR REPLACE makes saving an id that is already stored overwrite its row instead of
     * failing.
     */
    @Query("INSERT OR REPLACE INTO favorite (id, imageUrl, licensed, title) VALUES (:id, :imageUrl, :licensed, :title)")
    void insertFavorite(String id, String imageUrl, boolean licensed, String title);

    @Query("DELETE FROM favorite WHERE id = :id")
    void deleteFavorite(String id);

    @Query("SELECT * FROM favorite")
    List<Favorite> getAll();
}

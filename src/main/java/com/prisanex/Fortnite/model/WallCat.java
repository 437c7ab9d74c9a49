package com.prisanex.Fortnite.model;

/**
 * A wallpaper category: the title it is searched by and the image of its tile.
 */
public class WallCat {

    private final String title_search;
    private final String image_url;

    public WallCat(String title_search, String image_url) {
        this.title_search = title_search;
        this.image_url = image_url;
    }

    public String getTitle_search() {
        return title_search;
    }

    public String getImage_url() {
        return image_url;
    }
}

package android.app.wallpaper;

/** Robolectric 4.18.1 ShadowWallpaperManager names this API 36 class, absent from the SDK 35 jar. */
public final class WallpaperDescription {
}

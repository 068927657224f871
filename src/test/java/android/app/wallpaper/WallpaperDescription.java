// Stand-in for the Android 16 (SDK 36) class that Robolectric 4.18.1's ShadowWallpaperManager names in a
// method signature: without it WallpaperManager cannot even load on SDK 35 (NoClassDefFoundError).
package android.app.wallpaper;

public final class WallpaperDescription {
}

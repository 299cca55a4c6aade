package app.home;

/**
 * Thumbnail entry kept by the image and duplicate cards' maps.
 */
public class ThumbnailInfo {
}

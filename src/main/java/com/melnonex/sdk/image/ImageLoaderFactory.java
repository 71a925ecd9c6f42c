package com.melnonex.sdk.image;

/**
 * Creates the image loader implementation
 */
public class ImageLoaderFactory {
    /**
     * Each call returns a new loader with its own callback slot.
     */
    public static ImageLoader createImageLoader() {
        return new ImageLoaderImpl();
    }
}

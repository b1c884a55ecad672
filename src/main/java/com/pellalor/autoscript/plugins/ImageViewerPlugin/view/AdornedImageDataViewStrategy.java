package com.pellalor.autoscript.plugins.ImageViewerPlugin.view;

/**
 * How a Python type is viewed; only the type AdornedImage has a strategy.
 */
public class AdornedImageDataViewStrategy {

    private static final String TYPE = "AdornedImage";
    private static final AdornedImageDataViewStrategy INSTANCE = new AdornedImageDataViewStrategy();

    /**
     * Null, and any type but AdornedImage, gives null; every match returns the one shared
     * instance.
     */
    public static AdornedImageDataViewStrategy getStrategy(String type) {
        return TYPE.equals(type) ? INSTANCE : null;
    }
}

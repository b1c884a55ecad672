/*
 * Marker interface with no members for the models that ModelFactory caches one per name.
 */
package com.pellalor.autoscript.plugins.ImageViewerPlugin.model;

public interface Model {

}

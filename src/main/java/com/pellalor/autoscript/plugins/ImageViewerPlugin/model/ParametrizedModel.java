/*
 * Marker interface with no members for the models that ModelFactory caches per name and key.
 */
package com.pellalor.autoscript.plugins.ImageViewerPlugin.model;

public interface ParametrizedModel {

}

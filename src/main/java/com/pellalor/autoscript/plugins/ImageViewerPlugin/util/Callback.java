/*
 * Hook with no arguments that CallbackTask calls after its task finishes without an exception.
 */
package com.pellalor.autoscript.plugins.ImageViewerPlugin.util;

public interface Callback {

    void complete();

}

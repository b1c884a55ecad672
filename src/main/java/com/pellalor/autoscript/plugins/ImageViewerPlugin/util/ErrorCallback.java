/*
 * Hook with no arguments that CallbackTask calls when its task or its success callback throws; the
 * exception itself is not passed.
 */
package com.pellalor.autoscript.plugins.ImageViewerPlugin.util;

public interface ErrorCallback {

    void handleException();

}

package com.pellalor.autoscript.plugins.ImageViewerPlugin.view;

import javax.swing.JLabel;

/**
 * The label the image is shown in, as its icon.
 */
public class ImageLabel extends JLabel {

    /**
     * Only a text constructor; the image arrives later as the icon.
     */
    public ImageLabel(String text) {
        super(text);
    }
}

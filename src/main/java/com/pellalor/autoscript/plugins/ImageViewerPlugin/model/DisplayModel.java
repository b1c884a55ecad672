package com.pellalor.autoscript.plugins.ImageViewerPlugin.model;

import java.awt.image.BufferedImage;

/**
 * The image drawn for one name, the checksum it was drawn from, and whether it is still valid.
 */
public class DisplayModel implements ParametrizedModel {

    private BufferedImage image;
    private String checksum;
    /**
     * Starts false; the tests treat an image as loaded only when this is true and an image is set.
     */
    private boolean valid;

    public BufferedImage getImage() {
        return image;
    }

    public void setImage(BufferedImage image) {
        this.image = image;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}

/*
 * Pairs a whole-screen image with the id that an Action's snapshotId refers to; neither field can
 * be reassigned after construction.
 */
package com.soldalor.screenshot;

import java.awt.image.BufferedImage;

/**
 * 截屏快照：某一步操作后的整屏图像
 */
public class Snapshot {

    private BufferedImage image;

    private String id;

    public Snapshot(BufferedImage image, String id) {
        this.image = image;
        this.id = id;
    }

    public BufferedImage getImage() {
        return image;
    }

    public String getId() {
        return id;
    }
}

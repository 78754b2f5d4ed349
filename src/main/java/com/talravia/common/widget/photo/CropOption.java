/*
 * Holds crop parameters: an aspect ratio and an output size, where the two-argument constructor
 * leaves the output size at 0.
 */
package com.talravia.common.widget.photo;

/**
 *    裁剪选项
 */
public class CropOption {
    public int aspectX=0;
    public int aspectY=0;
    public int outputX=0;
    public int outputY=0;

    public CropOption(int aspectX, int aspectY, int outputX, int outputY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        this.outputX = outputX;
        this.outputY = outputY;
    }

    public CropOption(int aspectX, int aspectY) {
        this(aspectX, aspectY,0, 0);
    }
}

/*
 * Integer ids shared by buttons, styles and the context: 1–10 are tool and action commands, 11–13
 * thicknesses, 14–19 colours, and -1 is none. Because the ranges don't overlap,
 * buildSecondaryToolPanel can compare one button with both a colour and a thickness.
 */
package com.soldalor.screenshot;

public class IdentifierConstance {
    public static final int NONE = -1;
    public static final int RECT = 1;
    public static final int OVEL = 2;
    public static final int ARROW = 3;
    public static final int BRUSH = 4;
    public static final int MOSAIC = 5;
    public static final int WORDS = 6;
    public static final int REVOKE = 7;
    public static final int SAVE = 8;
    public static final int CANCEL = 9;
    public static final int OK = 10;

    public static final int SMALL = 11;
    public static final int MEDIUM = 12;
    public static final int LARGE = 13;

    public static final int RED = 14;
    public static final int YELLOW = 15;
    public static final int BLUE = 16;
    public static final int GREEN = 17;
    public static final int GREY = 18;
    public static final int WHITE = 19;
}

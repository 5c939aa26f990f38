/*
 * Screen geometry and capture helpers. getScreenSize yields a rectangle only on Windows, where
 * getWindowsScreenSize merges every device's bounds into one bounding rectangle, scaling offsets
 * by the ratio of display-mode size to logical bounds; other systems get null. getMacScreenSize
 * reports the size of the screen under the mouse pointer, and createScreenCapture grabs the pixels
 * of a rectangle with a fresh Robot on each call.
 */
package com.soldalor.screenshot;

import com.sun.jna.Platform;

import java.awt.AWTException;
import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.MouseInfo;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;

public class ScreenUtils {

    /**
     * 获取用户屏幕尺寸，只有Windows下有结果，其它系统返回null
     */
    public static Rectangle getScreenSize() {
        if (Platform.isWindows()) {
            return getWindowsScreenSize();
        } else if (Platform.isMac()) {
            // Mac and every other system both yield null, so callers must not use the result
            // there; ScreenShot calls it only on Windows.
            return null;
        } else {
            return null;
        }
    }

    /**
     * 计算能覆盖所有屏幕的矩形区域
     */
    public static Rectangle getWindowsScreenSize() {
        // 获取本地GraphicsEnvironment
        GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
        // 获取ScreenDevice数组
        GraphicsDevice[] graphicsDevices = graphicsEnvironment.getScreenDevices();
        // The extremes start at 0, so the primary screen's origin is always inside the result even
        // when no device covers it.
        int width = 0;
        int height = 0;

        // 最小X坐标
        int x1 = 0;
        // 最大X坐标
        int x2 = 0;
        // 最小Y坐标
        int y1 = 0;
        // 最大Y坐标
        int y2 = 0;

        for (int j = 0; j < graphicsDevices.length; j++) {
            // 获取ID
            String deviceId = graphicsDevices[j].getIDstring();
            DisplayMode mode = graphicsDevices[j].getDisplayMode();
            GraphicsConfiguration cf = graphicsDevices[j].getDefaultConfiguration();
            Rectangle bounds = cf.getBounds();

            // 实际宽度
            int realW = mode.getWidth();
            // 实际高度
            int realH = mode.getHeight();

            // 实际X坐标位置
            int realX = bounds.width <= realW ? bounds.x : bounds.x * realW / bounds.width;
            // 实际Y坐标位置
            int realY = bounds.height <= realH ? bounds.y : bounds.y * realH / bounds.height;

            // ID含"1"且位于主屏左上方的屏幕，直接用其逻辑坐标和尺寸
            if (deviceId.indexOf("1") > -1 && (bounds.x < 0 && bounds.y < 0)) {
                realW = bounds.width;
                realH = bounds.height;
                realX = bounds.x;
                realY = bounds.y;
            }

            // 最小X坐标
            x1 = x1 < realX ? x1 : realX;
            // 最大X坐标
            x2 = x2 > (realX + realW) ? x2 : (realX + realW);
            // 最小Y坐标
            y1 = y1 < realY ? y1 : realY;
            // 最大Y坐标
            y2 = y2 > (realY + realH) ? y2 : (realY + realH);

            // 窗口宽度（借助上面4个坐标动态计算出来）
            width = x2 - x1;
            // 窗口高度（借助上面4个坐标动态计算出来）
            height = y2 - y1;
        }

        // With no devices the loop never runs and the result is a 0x0 rectangle at the origin.
        return new Rectangle(x1, y1, width, height);

    }

    /**
     * 获取鼠标所在屏幕的尺寸
     */
    public static Dimension getMacScreenSize() {
        // The device is the one the pointer is on at call time, so the result changes as the mouse
        // moves between screens.
        GraphicsDevice device = MouseInfo.getPointerInfo().getDevice();
        final GraphicsConfiguration graphicsConfiguration = device.getDefaultConfiguration();
        Rectangle rectangle = graphicsConfiguration.getBounds();

        return new Dimension(rectangle.width, rectangle.height);
    }

    /**
     * 屏幕某一区域画面截取
     */
    public static BufferedImage createScreenCapture(Rectangle rectangle) {
        Robot rb = null;
        try {
            rb = new Robot();
        } catch (AWTException e) {
            // The checked AWTException from Robot construction is rethrown unchecked, so callers
            // need no checked handling.
            throw new IllegalStateException(e);
        }
        // The rectangle is in screen coordinates, the same bounds the frame is placed at.
        return rb.createScreenCapture(rectangle);
    }

}

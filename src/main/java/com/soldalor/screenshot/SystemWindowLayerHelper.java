/*
 * Maps application windows' screen rectangles to their place in a stacking order, numbered from 0.
 * getSystemWindowLayers branches on JNA's Platform check: on Windows it walks the native z-order
 * through User32, on macOS it reads window records from WindowCapture, and other systems get an
 * empty map. Keys are given only to the windows that are kept, so they run 0, 1, 2 without gaps.
 */
package com.soldalor.screenshot;

import com.braledex.cocoa4java.WindowCapture;
import com.braledex.cocoa4java.WindowInfo;
import com.sun.jna.Platform;
import com.sun.jna.platform.win32.User32;
import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.platform.win32.WinUser;

import java.awt.Rectangle;
import java.util.HashMap;

public class SystemWindowLayerHelper {

    /**
     * 获取系统应用窗口对应的z轴的Map
     * @return 系统应用窗口对应的z轴的Map
     */
    public static HashMap<Integer, Rectangle> getSystemWindowLayers() {
        if (Platform.isWindows()) {
            return getWindowsLayers();
        }
        if (Platform.isMac()) {
            return getMacLayers();
        }
        return new HashMap<>();
    }

    private static HashMap<Integer, Rectangle> getWindowsLayers() {
        User32 u32 = User32.INSTANCE;
        // Starts from the first window in the z-order among the foreground window's siblings, then
        // steps down with GW_HWNDNEXT until GetWindow returns null, so lower keys belong to
        // windows nearer the top.
        WinDef.HWND hwnd = u32.GetWindow(u32.GetForegroundWindow(), new WinDef.DWORD(WinUser.GW_HWNDFIRST));
        HashMap<Integer, Rectangle> windowLayers = new HashMap<>();
        WinDef.RECT rect = new WinDef.RECT();
        int layerPos = 0;
        for (; hwnd != null; hwnd = u32.GetWindow(hwnd, new WinDef.DWORD(WinUser.GW_HWNDNEXT))) {
            u32.GetWindowRect(hwnd, rect);
            Rectangle rectangle = rect.toRectangle();
            WinUser.WINDOWINFO winInfo = new WinUser.WINDOWINFO();
            u32.GetWindowInfo(hwnd, winInfo);
            int style = winInfo.dwStyle;
            if ((style & WinUser.WS_VISIBLE) == 0) {
                continue;
            }
            if ((style & WinUser.WS_DISABLED) != 0) {
                continue;
            }
            // Windows less than 10 pixels wide or high are skipped: a 9 x 300 window is dropped, a
            // 10 x 10 one is kept.
            if (rectangle.width < 10 || rectangle.height < 10) {
                continue;
            }
            if ((style & WinUser.WS_MINIMIZE) != 0) {
                continue;
            }
            // layerPos grows only here, so with A visible, B minimized and C visible the map holds
            // 0 to A and 1 to C.
            windowLayers.put(layerPos++, rectangle);
        }
        return windowLayers;
    }

    private static HashMap<Integer, Rectangle> getMacLayers() {
        int pid = -1;
        int layerPost = 0;
        HashMap<Integer, Rectangle> windowLayers = new HashMap<>();
        WindowInfo[] windowInfos = WindowCapture.findWindowsForPID(pid);
        if (windowInfos != null && windowInfos.length > 0) {
            for (WindowInfo windowInfo : windowInfos) {
                int layer = windowInfo.windowLayer;
                // Windows at layers 25, 20 or -20 get no key; the rest keep the order of the
                // returned array, and a null or empty array leaves the map empty.
                if (layer == 25 || layer == 20 || layer == -20) {
                    continue;
                }
                int x = windowInfo.x;
                int y = windowInfo.y;
                int width = windowInfo.width;
                int height = windowInfo.height;
                Rectangle rectangle = new Rectangle();
                rectangle.setBounds(x, y, width, height);
                windowLayers.put(layerPost, rectangle);
                layerPost++;
            }
        }
        return windowLayers;
    }


}

/*
 * Runs one screen-capture session through static shared state. start() refuses to run while a
 * session is active, reads the system window layers, then has shotProcess() build the capture
 * frames. On Windows a single frame spans the union rectangle of all screens under key "1";
 * elsewhere each graphics device gets its own full-screen frame keyed by its device ID. The frames
 * map, winLayer and the isShoting flag are shared by every frame, and ESC on any frame or panel
 * calls clear(), which disposes all frames and resets the flag so start() can run again. Once one
 * frame finishes a selection, clearFrameListener and ignore neutralise the other frames.
 */
package com.soldalor.screenshot;

import com.sun.jna.Platform;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 截屏程序
 */
public class ScreenShot {


    /**
     * Set by start() and reset by clear() and by ScreenshotContext.destroy(); volatile so a reset
     * made on one thread is seen by the next start().
     */
    private static volatile boolean isShoting = false;

    /**
     * Created eagerly; main() builds its own separate instance, which works the same because
     * start() and shotProcess() use only static state.
     */
    private static ScreenShot instance = new ScreenShot();

    /**
     * ESC键取消截屏；
     * 用类变量记录，各画面和面板共用同一个监听器
     */
    public static KeyAdapter keyAdapter = new KeyAdapter() {
        @Override
        public void keyPressed(KeyEvent e) {
            // Only ESC reacts, and the same adapter object is attached to every frame and panel,
            // so ESC anywhere tears down all frames at once.
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                clear();
            }
        }
    };

    /**
     * Null until the first start(); clear() empties the map but keeps the reference.
     */
    public static HashMap<Integer, Rectangle> winLayer = null;

    // 画面列表
    public static Map<String, ScreenshotFrame> frames = new HashMap<String, ScreenshotFrame>();

    private ScreenShot() {

    }

    public static void setIsShoting(boolean isShoting) {
        ScreenShot.isShoting = isShoting;
    }

    public static boolean isIsShoting() {
        return isShoting;
    }

    public static ScreenShot getInstance() {
        return instance;
    }

    public static void main(String[] args) {
        new ScreenShot().start();
    }

    /**
     * 开始截屏
     */
    public void start() {
        // A repeated start() is a no-op while a session's frames are still open.
        if (isShoting) {
            return;
        } else {
            isShoting = true;
        }
        // Layers are read before shotProcess() creates any frame, so the capture windows are not
        // among them.
        winLayer = SystemWindowLayerHelper.getSystemWindowLayers();

        shotProcess();
    }

    /**
     * 取消截屏时把相关句柄去掉，为后续截屏做准备
     */
    public synchronized static void clear() {
        if (winLayer != null) {
            winLayer.clear();
        }
        if (!frames.isEmpty()) {
            Set<String> keys = frames.keySet();
            for (String key : keys) {
                ScreenshotFrame frame = frames.get(key);
                // Context and children are detached before dispose so the frame no longer holds
                // session state.
                frame.setContext(null);
                frame.removeAll();
                frame.dispose();
            }
        }
        // Emptied after the loop rather than inside it, so the keySet() iteration is not disturbed
        // by removals.
        frames.clear();
        // Reset last, so a new start() can only begin after every frame is gone.
        isShoting = false;
    }

    /**
     * 清除除了本画面以外的监听器
     *
     * @param frame 本画面
     */
    public static void clearFrameListener(ScreenshotFrame frame) {
        if (!frames.isEmpty()) {
            Set<String> keys = frames.keySet();
            for (String key : keys) {
                ScreenshotFrame f = frames.get(key);
                // Identity comparison skips exactly the frame passed in; every other frame loses
                // its mouse handlers and child components.
                if (f == frame)
                    continue;
                ContentPanel panel = f.getContentPanel();
                MouseListener[] ms = panel.getMouseListeners();
                if (ms != null) {
                    for (MouseListener m : ms) {
                        panel.removeMouseListener(m);
                        // Each mouse listener is also removed as a motion listener, which relies
                        // on every registered mouse listener being a MouseMotionListener.
                        panel.removeMouseMotionListener((MouseMotionListener) m);
                    }
                }
                panel.removeAll();
            }
        }
    }

    /**
     * 把除了本画面以外的画面置为忽略状态
     *
     * @param frame 本画面
     */
    public static void ignore(ScreenshotFrame frame) {
        if (!frames.isEmpty()) {
            Set<String> keys = frames.keySet();
            for (String key : keys) {
                ScreenshotFrame f = frames.get(key);
                if (f == frame)
                    continue;
                // Each other frame's magnifier is hidden, its status set to IGNORE and its hover
                // rectangle dropped, then its panel is refreshed through updateUI.
                ScreenshotContext context = f.getContext();
                MagnifierPanel panel = context.getMagnifierPanel();
                if (panel != null) {
                    panel.setVisible(false);
                }
                context.setStatus(ScreenshotConstants.IGNORE);
                context.setWillSelectRectangle(null);
                f.getContentPanel().updateUI();
            }
        }
    }

    /**
     * 截屏过程
     */
    public void shotProcess() {
        // Windows gets one frame over the combined rectangle; passing a null gc and device there
        // skips full-screen mode and the transparent background in the frame constructor.
        boolean isWindows = Platform.isWindows();
        if (isWindows) {
            Rectangle screenSize = ScreenUtils.getScreenSize();
            ScreenshotFrame frame = new ScreenshotFrame(new ScreenshotContext(), screenSize, null, null);
            // The fixed key means Windows sessions always hold at most one frame.
            frames.put("1", frame);
        } else {
            // 获取本地GraphicsEnvironment
            GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
            // 获取ScreenDevice数组
            GraphicsDevice[] graphicsDevices = graphicsEnvironment.getScreenDevices();
            for (GraphicsDevice device : graphicsDevices) {
                // 获取ID
                String deviceId = device.getIDstring();
                GraphicsConfiguration gc = device.getDefaultConfiguration();
                Rectangle bounds = gc.getBounds();
                ScreenshotFrame frame = new ScreenshotFrame(new ScreenshotContext(), bounds, gc, device);
                // The device ID is the map key, so a repeated ID would replace the earlier frame.
                frames.put(deviceId, frame);

                // Applied after the frame has been constructed and already made visible.
                MacUIManager.metalUI(frame);
            }
        }
    }
}

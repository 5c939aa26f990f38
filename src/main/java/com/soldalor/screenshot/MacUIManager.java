/*
 * Switches the Swing look and feel to Metal or Aqua and refreshes a frame's component tree, but
 * only on macOS as JNA's Platform reports it; on other systems both calls return at once. Failures
 * are printed, not thrown.
 */
package com.soldalor.screenshot;

import com.sun.jna.Platform;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Mac下切换界面风格，其它系统不做任何改变
 */
public class MacUIManager {

    public static void metalUI(JFrame frame) {
        changeUI(frame, "javax.swing.plaf.metal.MetalLookAndFeel");
    }

    public static void AquaUI(JFrame frame) {
        changeUI(frame, "com.apple.laf.AquaLookAndFeel");
    }

    private static void changeUI(JFrame frame, String lookAndFeel) {
        if (!Platform.isMac()) {
            return;
        }
        try {
            UIManager.setLookAndFeel(lookAndFeel);
            // Without this, components already built would keep their old look until they are
            // rebuilt.
            SwingUtilities.updateComponentTreeUI(frame);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

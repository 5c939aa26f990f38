/*
 * A list cell renderer whose only change is to center each item's text horizontally.
 */
package com.soldalor.screenshot;

import javax.swing.DefaultListCellRenderer;
import javax.swing.SwingConstants;

/**
 * 下拉列表项文字居中
 */
public class CustomCellRenderer extends DefaultListCellRenderer {

    public CustomCellRenderer() {
        setHorizontalAlignment(SwingConstants.CENTER);
    }
}

/*
 * A combo box look that replaces the arrow button with a borderless button that has a transparent
 * background, shows IconResource's arrow icon and paints no focus ring.
 */
package com.soldalor.screenshot;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.plaf.basic.BasicComboBoxUI;

/**
 * 下拉框样式：下拉按钮显示自定义箭头图标
 */
public class CustomComboBoxUI extends BasicComboBoxUI {

    @Override
    protected JButton createArrowButton() {
        JButton button = new JButton(IconResource.arrowCbbIcon);
        button.setBorder(BorderFactory.createEmptyBorder());
        button.setContentAreaFilled(false);
        button.setFocusPainted(false);
        return button;
    }
}

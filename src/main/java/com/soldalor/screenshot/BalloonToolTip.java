/*
 * A fixed-size tooltip that shows its text in a centered, borderless, white-on-gray text field
 * instead of the usual tooltip label; it widens when the text is longer than two characters.
 */
package com.soldalor.screenshot;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.JToolTip;
import javax.swing.SwingConstants;

class BalloonToolTip extends JToolTip {
    JTextField jTextField = new JTextField("", 3);
    FlowLayout flowLayout = new FlowLayout(FlowLayout.CENTER);

    public BalloonToolTip(String text) {
        setOpaque(true);
        flowLayout.setVgap(2);
        setLayout(flowLayout);
        Dimension d = super.getPreferredSize();
        d.height = 24;
        d.width = 38;
        // Text of three or more characters gets a wider field and tip: "100" gives 4 columns and
        // 50x24 instead of 38x24.
        if (text.length() > 2) {
            jTextField.setColumns(4);
            d.width = 50;
        }
        setPreferredSize(d);
        jTextField.setText(text);
        jTextField.setBackground(new Color(85, 85, 85));
        jTextField.setForeground(Color.white);
        jTextField.setBorder(BorderFactory.createEmptyBorder());
        jTextField.setHorizontalAlignment(SwingConstants.CENTER);
        add(jTextField, null);
    }

    /**
     * The empty override means later calls leave the field showing the constructor's text.
     */
    public void setTipText(String tipText) {
    }
}

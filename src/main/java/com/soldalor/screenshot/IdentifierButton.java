/*
 * A toolbar JButton that carries an integer identifier from IdentifierConstance and its own
 * SecondaryMenuStyle, the colour and thickness last chosen for that tool. It registers the shared
 * ScreenShot key listener and shows its tooltip as a dark BalloonToolTip.
 */
package com.soldalor.screenshot;

import com.soldalor.core.vo.SecondaryMenuStyle;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolTip;

public class IdentifierButton extends JButton {
    private int identifier;
    private SecondaryMenuStyle secondaryMenuStyle;

    public IdentifierButton(ImageIcon imageIcon, int identifier) {
        super(imageIcon);
        this.identifier = identifier;

        // With the shared key listener, screenshot shortcuts still work while this button holds
        // focus.
        this.addKeyListener(ScreenShot.keyAdapter);
    }

    public int getIdentifier() {
        return identifier;
    }

    public void setIdentifier(int identifier) {
        this.identifier = identifier;
    }

    /**
     * The style is created on first request and kept, so the button's choices survive each time
     * the secondary panel is rebuilt.
     */
    public SecondaryMenuStyle getSecondaryMenuStyle() {
        if(secondaryMenuStyle == null){
            secondaryMenuStyle = new SecondaryMenuStyle();
            // Text starts at MEDIUM size while other tools keep the default thickness.
            if(identifier == IdentifierConstance.WORDS){
                secondaryMenuStyle.setThickness(IdentifierConstance.MEDIUM);
            }
        }
        return secondaryMenuStyle;
    }

    public void setSecondaryMenuStyle(SecondaryMenuStyle secondaryMenuStyle) {
        this.secondaryMenuStyle = secondaryMenuStyle;
    }

    @Override
    public JToolTip createToolTip() {
        // Dark grey background, white text and a one-pixel darker border.
        JToolTip tip=new BalloonToolTip(getToolTipText());
        tip.setComponent(this);
        tip.setBackground(new Color(85, 85, 85));
        tip.setForeground(Color.WHITE);
        tip.setBorder(BorderFactory.createLineBorder(new Color(51, 51, 51),1));
        return tip;
    }
}

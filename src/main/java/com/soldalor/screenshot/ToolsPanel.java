/*
 * Builds the toolbar placed beside a screenshot selection: a fixed row of icon buttons for drawing
 * tools (rectangle, oval, arrow, brush, mosaic, text), a separator, and revoke, save, cancel and
 * finish buttons. Every button except the separator shares one IdentifierButtonActionListener
 * built from the same ScreenshotContext, which receives both their clicks and their mouse events.
 * The context also links the panel to the screenshot frame, whose cursor it resets, and to the
 * secondary tool panel, which is moved whenever the toolbar is relocated through the two-point
 * reLocation. The revoke button starts disabled and is switched by enableRevoke and
 * unEnableRevoke.
 */
package com.soldalor.screenshot;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class ToolsPanel extends JPanel {

    /**
     * Shared with the button listener; gives access to the screenshot frame and the secondary tool
     * panel.
     */
    private ScreenshotContext screenshotContext;

    /**
     * 默认背景颜色
     */
    private Color defaultBackgroudColor = new Color(243, 243, 243);

    /**
     * 默认按钮边框
     */
    private Border emptyBorder = BorderFactory.createEmptyBorder();

    /**
     * Only stored and returned here; nothing in this class sets it apart from the setter.
     */
    private IdentifierButton selectedButton = null;

    /**
     * 返回按钮
     */
    private IdentifierButton revoke = null;

    public ToolsPanel(ScreenshotContext screenshotContext, Point start) {
        this.screenshotContext = screenshotContext;
        // The last button ends at x 402 (385 + 17), inside the 421 width.
        setBounds(start.x, start.y, ScreenshotConstants.MAIN_TOOLS_PANEL_WIDTH, ScreenshotConstants.MAIN_TOOLS_PANEL_HEIGHT);
        // With no layout manager, each child's setBounds coordinates are used as given, so the
        // positions in createButton alone decide the button row.
        setLayout(null);
        createButton();
        setBackground(new Color(0x33, 0x33, 0x33));
        // Entering the panel puts the frame back to the default arrow cursor, whatever cursor the
        // frame was showing before.
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                screenshotContext.getScreenshotFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        });
    }

    /**
     * 创建工具栏按钮
     */
    public void createButton() {
        // A single listener object serves the buttons and is registered twice on each: once for
        // action events and once for mouse events.
        IdentifierButtonActionListener actionListener = new IdentifierButtonActionListener(screenshotContext);

        // 矩形
        IdentifierButton rect = new IdentifierButton(IconResource.rectIcon, IdentifierConstance.RECT);
        rect.setToolTipText("矩形");
        // Left edges step by 35 to 41 pixels from 20 (rect) to 385 (ok), with the separator at 248
        // between the text and revoke buttons; y and size differ per button with its icon.
        rect.setBounds(20, 11, 18, 18);
        rect.setBackground(defaultBackgroudColor);
        // Each tool shows its selected icon while selected and its rollover icon under the mouse.
        rect.setSelectedIcon(IconResource.rectSelectIcon);
        rect.setRolloverIcon(IconResource.rectOverIcon);
        rect.setBorder(emptyBorder);
        // With content area filling and focus painting off, no filled background or focus outline
        // is drawn around the icon.
        rect.setContentAreaFilled(false);
        rect.setFocusPainted(false);
        rect.addActionListener(actionListener);
        rect.addMouseListener(actionListener);
        add(rect);

        // 椭圆
        IdentifierButton oval = new IdentifierButton(IconResource.ovalIcon, IdentifierConstance.OVEL);
        oval.setToolTipText("椭圆");
        oval.setBounds(58, 11, 18, 18);
        oval.setBackground(defaultBackgroudColor);
        oval.setSelectedIcon(IconResource.ovalSelectIcon);
        oval.setRolloverIcon(IconResource.ovalOverIcon);
        oval.setBorder(emptyBorder);
        oval.setContentAreaFilled(false);
        oval.setFocusPainted(false);
        oval.addActionListener(actionListener);
        oval.addMouseListener(actionListener);
        add(oval);

        // 箭头
        IdentifierButton arrow = new IdentifierButton(IconResource.arrowIcon, IdentifierConstance.ARROW);
        arrow.setToolTipText("箭头");
        arrow.setBackground(defaultBackgroudColor);
        arrow.setBorder(emptyBorder);
        arrow.setContentAreaFilled(false);
        arrow.setFocusPainted(false);
        arrow.setSelectedIcon(IconResource.arrowSelectIcon);
        arrow.setRolloverIcon(IconResource.arrowOverIcon);
        arrow.setBounds(97, 14 ,15, 14);
        arrow.addActionListener(actionListener);
        arrow.addMouseListener(actionListener);
        add(arrow);

        // 画笔
        IdentifierButton brush = new IdentifierButton(IconResource.brushIcon, IdentifierConstance.BRUSH);
        brush.setToolTipText("画笔");
        brush.setBackground(defaultBackgroudColor);
        brush.setBorder(emptyBorder);
        brush.setContentAreaFilled(false);
        brush.setFocusPainted(false);
        brush.setSelectedIcon(IconResource.brushSelectIcon);
        brush.setRolloverIcon(IconResource.brushOverIcon);
        brush.setBounds(136,15,15,15);
        brush.addActionListener(actionListener);
        brush.addMouseListener(actionListener);
        add(brush);

        // 马赛克
        IdentifierButton mosaic = new IdentifierButton(IconResource.mosaicIcon, IdentifierConstance.MOSAIC);
        mosaic.setToolTipText("马赛克");
        mosaic.setBackground(defaultBackgroudColor);
        mosaic.setBorder(emptyBorder);
        mosaic.setContentAreaFilled(false);
        mosaic.setFocusPainted(false);
        mosaic.setSelectedIcon(IconResource.mosaicSelectIcon);
        mosaic.setRolloverIcon(IconResource.mosaicOverIcon);
        mosaic.setBounds(172, 11,18, 18);
        mosaic.addMouseListener(actionListener);
        mosaic.addActionListener(actionListener);
        add(mosaic);

        // 文字
        IdentifierButton words = new IdentifierButton(IconResource.wordsIcon, IdentifierConstance.WORDS);
        words.setToolTipText("文字");
        words.setBackground(defaultBackgroudColor);
        words.setBorder(emptyBorder);
        words.setContentAreaFilled(false);
        words.setFocusPainted(false);
        words.setSelectedIcon(IconResource.wordsSelectIcon);
        words.setRolloverIcon(IconResource.wordsOverIcon);
        words.setBounds(213, 13, 14, 16);
        words.addMouseListener(actionListener);
        words.addActionListener(actionListener);
        add(words);

        // 分隔
        IdentifierButton separator = new IdentifierButton(IconResource.separatorIcon, 6);
        separator.setBounds(248, 12, 1, 18);
        separator.setBackground(new Color(0x45, 0x45, 0x45));
        separator.setForeground(new Color(0x45, 0x45, 0x45));
        separator.setBorder(emptyBorder);
        add(separator);

        // 返回
        revoke = new IdentifierButton(IconResource.revokeIcon, IdentifierConstance.REVOKE);
        revoke.setToolTipText("返回");
        revoke.setBackground(defaultBackgroudColor);
        revoke.setSelectedIcon(IconResource.revokeSelectIcon);
        revoke.setRolloverIcon(IconResource.revokeOverIcon);
        // Revoke has a disabled icon and starts disabled, so it shows that icon until enableRevoke
        // is called.
        revoke.setDisabledIcon(IconResource.revokeDisableIcon);
        revoke.setBorder(emptyBorder);
        revoke.setContentAreaFilled(false);
        revoke.setFocusPainted(false);
        revoke.setEnabled(false);
        revoke.setBounds(270, 13, 16, 15);
        revoke.addMouseListener(actionListener);
        revoke.addActionListener(actionListener);
        add(revoke);

        // 保存
        IdentifierButton save = new IdentifierButton(IconResource.saveIcon, IdentifierConstance.SAVE);
        save.setToolTipText("保存");
        save.setBackground(defaultBackgroudColor);
        save.setSelectedIcon(IconResource.saveSelectIcon);
        save.setRolloverIcon(IconResource.saveOverIcon);
        save.setBorder(emptyBorder);
        save.setContentAreaFilled(false);
        save.setFocusPainted(false);
        save.addActionListener(actionListener);
        save.addMouseListener(actionListener);
        save.setBounds(308, 13, 16, 16);
        add(save);

        // 取消
        IdentifierButton cancel = new IdentifierButton(IconResource.cancelIcon, IdentifierConstance.CANCEL);
        cancel.setToolTipText("取消");
        cancel.setSelectedIcon(IconResource.cancelSelectIcon);
        cancel.setRolloverIcon(IconResource.cancelOverIcon);
        cancel.setBackground(defaultBackgroudColor);
        cancel.setBorder(emptyBorder);
        cancel.setContentAreaFilled(false);
        cancel.setFocusPainted(false);
        cancel.setBounds(347, 13, 14, 14);
        cancel.addActionListener(actionListener);
        cancel.addMouseListener(actionListener);
        add(cancel);

        // 确定
        IdentifierButton ok = new IdentifierButton(IconResource.okIcon, IdentifierConstance.OK);
        ok.setToolTipText("完成");
        ok.setSelectedIcon(IconResource.okSelectIcon);
        ok.setRolloverIcon(IconResource.okOverIcon);
        ok.setBackground(defaultBackgroudColor);
        ok.setBorder(emptyBorder);
        ok.setContentAreaFilled(false);
        ok.setFocusPainted(false);
        ok.setBounds(385,13, 17, 13);
        ok.addActionListener(actionListener);
        ok.addMouseListener(actionListener);
        add(ok);

        // updateUI refreshes the panel's UI delegate once the children are in place; each further
        // call of createButton adds another full set of buttons and replaces the revoke reference.
        updateUI();
    }

    public void reLocation() {
        // Takes its position from the context alone; unlike the two-point overload it neither
        // shows the panel nor moves the secondary tool panel.
        Point start = RuleHandler.getToolsPanelPosition(screenshotContext);
        setBounds(start.x, start.y, ScreenshotConstants.MAIN_TOOLS_PANEL_WIDTH, ScreenshotConstants.MAIN_TOOLS_PANEL_HEIGHT);
    }

    public IdentifierButton getSelectedButton() {
        return selectedButton;
    }

    public void setSelectedButton(IdentifierButton selectedButton) {
        this.selectedButton = selectedButton;
    }

    /**
     * 重新定位
     */
    public void reLocation(Point s, Point e) {
        // RuleHandler works out the position from the points s and e and the frame's bounds; width
        // and height stay the fixed toolbar constants.
        Point start = RuleHandler.getToolsPanelPosition(s, e, screenshotContext.getScreenshotFrame().getBounds());
        setVisible(true);
        setBounds(start.x, start.y, ScreenshotConstants.MAIN_TOOLS_PANEL_WIDTH, ScreenshotConstants.MAIN_TOOLS_PANEL_HEIGHT);
        // The secondary panel is moved only after this panel is visible and at its new bounds,
        // then repainted through updateUI.
        screenshotContext.getSecondaryToolPanel().move();
        screenshotContext.getSecondaryToolPanel().updateUI();
    }

    public void enableRevoke() {
        revoke.setEnabled(true);
    }

    public void unEnableRevoke() {
        // Clearing the selected flag as well as disabling it means a later enableRevoke shows the
        // normal icon rather than the selected one.
        revoke.setEnabled(false);
        revoke.setSelected(false);
    }
}

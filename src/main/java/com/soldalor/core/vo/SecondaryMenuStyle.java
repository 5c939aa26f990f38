/*
 * The color and thickness a drawing tool remembers, starting at the RED and SMALL identifiers;
 * RuleHandler turns these ints into an actual color and line size.
 */
package com.soldalor.core.vo;

import com.soldalor.screenshot.IdentifierConstance;

/**
 * 二级菜单样式：一级工具按钮记住的颜色和粗细
 */
public class SecondaryMenuStyle {

    private int color = IdentifierConstance.RED;

    private int thickness = IdentifierConstance.SMALL;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getThickness() {
        return thickness;
    }

    public void setThickness(int thickness) {
        this.thickness = thickness;
    }
}

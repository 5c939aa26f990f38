/*
 * Compile-time constants shared across the capture UI: pixel sizes for drag handles, small fonts,
 * the main and secondary tool panels and the magnifier, plus mosaic settings. The drag codes run
 * from 0 to 11 and are all distinct, so each value identifies one kind of pointer drag on a
 * selection or line end. The status codes run from -1 to 2 and are the values
 * ScreenshotContext.setStatus stores; ScreenShot.ignore puts IGNORE on every frame except the
 * active one.
 */
package com.soldalor.screenshot;

/**
 * 常量类
 */
public class ScreenshotConstants {

    // 拖动点半径
    public static final int DRAG_POINT_RADIUS = 4;

    // 小字体宽度
    public static final int SMALL_FONT_WIDTH = 18;

    // 小字体高度
    public static final int SMALL_FONT_HEIGHT = 21;

    // 马赛克透明度
    public static final float MOSAIC_ALPHA = 0.5f;

    // 工具栏高度
    public static final int MAIN_TOOLS_PANEL_HEIGHT = 40;

    // 工具栏宽度
    public static final int MAIN_TOOLS_PANEL_WIDTH = 421;

    // 工具栏边距
    public static final int MAIN_TOOLS_PANEL_MARGIN = 5;

    // 二级工具栏边距
    public static final int SECONDARY_TOOL_PANEL_MARGIN = 14;

    // 二级工具栏高度
    public static final int SECONDARY_TOOL_PANEL_HEIGHT = 40;

    // 二级工具栏0宽度
    public static final int SECONDARY_TOOL_PANEL_STYLE0_WIDTH = 245;

    // 二级工具栏1宽度
    public static final int SECONDARY_TOOL_PANEL_STYLE1_WIDTH = 251;

    // 二级工具栏2宽度
    public static final int SECONDARY_TOOL_PANEL_STYLE2_WIDTH = 106;

    // 不拖动
    public static final int DRAG_NONE = 0;

    // 拖动截屏
    public static final int DRAG_MOVE = 1;

    // 向上拖动
    public static final int DRAG_UP = 2;

    // 向左上拖动
    public static final int DRAG_UPLEFT = 3;

    // 向右上拖动
    public static final int DRAG_UPRIGHT = 4;

    // 向左拖动
    public static final int DRAG_LEFT = 5;

    // 向右拖动
    public static final int DRAG_RIGHT = 6;

    // 向下拖动
    public static final int DRAG_BOTTOM = 7;

    // 向左下拖动
    public static final int DRAG_BOTTOMLEFT = 8;

    // 向右下拖动
    public static final int DRAG_BOTTOMRIGHT = 9;

    // 划线段头
    public static final int DRAG_START = 10;

    // 划线段尾
    public static final int DRAG_END = 11;

    // 马赛克大小
    public static final int MOSAIC_SIZE = 12;

    // 马赛克分割宽度
    public static final int MOSAIC_SPLIT_WIDTH = 300;

    // 马赛克处理方法
    public static final int MOSAIC_METHOD = 1;

    // 框选文字尺寸

    public static final int TEXT_LINE_WIDTH = 1;

    // 放大镜高度
    public static final int MAGNIFIER_HEIGHT = 160;

    // 放大镜宽度
    public static final int MAGNIFIER_WIDTH = 120;

    // 放大镜中间线宽度
    public static final int MAGNIFIER_SPILIT_LINE_WIDTH = 2;

    // 放大镜边距
    public static final int MAGNIFIER_MARGIN = 10;

    // 截屏状态
    public static final int IGNORE = -1; // 忽略

    /**
     * Initial status of every new context.
     */
    public static final int NO_SELECT = 0; // 不选择

    /**
     * Status while a selection is being dragged out, between NO_SELECT and SELECTED.
     */
    public static final int SELECTING = 1; // 正在框选

    /**
     * Only this value sets the context's selection flag and strips listeners from the other frames
     * through ScreenShot.clearFrameListener.
     */
    public static final int SELECTED = 2; // 框选完成
}

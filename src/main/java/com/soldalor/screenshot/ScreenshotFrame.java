/*
 * Builds one undecorated, always-on-top capture window and wires it to its context. The
 * constructor grabs the screen area under the window before showing it, so the window itself is
 * not in the image, and saves that image as the context's first snapshot. It then installs a
 * transparent ContentPanel with absolute layout and adds the hidden magnifier and tools panels
 * plus the secondary tool panel. Every component gets the shared ESC listener from ScreenShot.
 * When a GraphicsDevice is given, the window gets a transparent background and becomes that
 * device's full-screen window.
 */
package com.soldalor.screenshot;

import com.sun.jna.Platform;

import java.awt.Color;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;

/**
 * 截屏用画面
 */
public class ScreenshotFrame extends JFrame {

    //内容面板容器
    private ContentPanel contentPanel;

    //主工具条
    private ToolsPanel toolsPanel;

    //次工具条
    private SecondaryToolPanel secondaryToolPanel;

    //放大镜
    private MagnifierPanel magnifierPanel;

    //截屏
    private BufferedImage screenCapture;

    //截屏画面参数
    private ScreenshotContext context;

    public ContentPanel getContentPanel() {
        return contentPanel;
    }

    public BufferedImage getScreenCapture() {
        return screenCapture;
    }

    public ScreenshotContext getContext() {
        return context;
    }

    public void setContext(ScreenshotContext context) {
        this.context = context;
    }

    /**
     * @param context          截屏用参数
     * @param bounds           截屏画面大小
     * @param gc               画面所用的屏幕配置
     * @param graphicsDevice   屏幕，多屏幕时可指定在哪个屏进行截屏
     */
    public ScreenshotFrame(ScreenshotContext context, Rectangle bounds, GraphicsConfiguration gc, GraphicsDevice graphicsDevice) {
        // gc is null on Windows, in which case JFrame uses the default screen configuration.
        super(gc);

        this.context = context;

        //无边框
        setUndecorated(true);

        // 设置位置和大小
        setBounds(bounds);

        // 一直位于最上层
        setAlwaysOnTop(true);

        // 添加框架键盘事件；
        addKeyListener(ScreenShot.keyAdapter);

        //把当前屏幕截屏放入图像屏幕截屏中
        screenCapture = ScreenUtils.createScreenCapture(bounds);

        // windows下设置为工具窗口
        if(Platform.isWindows()) {
            setType(Window.Type.UTILITY);
        }

        if(graphicsDevice != null) {
            // 设置成透明背景
            setBackground(new Color(0, 0, 0, 0));
        }

        // 保存开始快照
        Snapshot snapShot = new Snapshot(screenCapture, IDUtil.getId());

        // This first snapshot is the base image that getFirstImage returns and that
        // removeLastSnapshot never drops.
        context.saveSnapshot(snapShot);

        // Linking here lets setStatus and getContentPanel reach this frame; getContentPanel
        // returns null until the panel field below is assigned.
        context.setScreenshotFrame(this);

        //内容面板，设置为透明
        contentPanel = new ContentPanel(context);
        contentPanel.setOpaque(false);
        // Null layout, so each child panel is placed by its own explicit bounds.
        contentPanel.setLayout(null);
        contentPanel.setPreferredSize(getSize());
        // 添加键盘事件；
        contentPanel.addKeyListener(ScreenShot.keyAdapter);
        setContentPane(contentPanel);
        context.setContentPanel(contentPanel);

        // 全屏显示
        if(graphicsDevice != null) {
            // Full-screen mode only when a device is given; on Windows the frame instead relies on
            // setBounds covering all screens.
            graphicsDevice.setFullScreenWindow(this);
        }

        // 显示界面
        setVisible(true);

        // 放大镜面板
        magnifierPanel
                = new MagnifierPanel(context, this);
        // Starts hidden; ScreenShot.ignore also hides it on inactive frames.
        magnifierPanel.setVisible(false);
        // 添加键盘事件
        magnifierPanel.addKeyListener(ScreenShot.keyAdapter);
        // 内容放到截图画面容器；
        contentPanel.add(magnifierPanel);
        context.setMagnifierPanel(magnifierPanel);

        // 获取窗口左上角坐标，来设置工具条
        Point p = new Point(this.getX(), this.getY());
        // 主工具条面板
        toolsPanel
                = new ToolsPanel(context, p);
        // Starts hidden; p is the window's top-left corner in screen coordinates and is passed to
        // both tool panels.
        toolsPanel.setVisible(false);
        // 添加键盘事件；
        toolsPanel.addKeyListener(ScreenShot.keyAdapter);
        // 内容放到截图画面容器；
        contentPanel.add(toolsPanel);
        // Must be set before a second action is saved, since saveAction calls enableRevoke on it.
        context.setToolsPanel(toolsPanel);

        // 二级工具条面板
        secondaryToolPanel
                = new SecondaryToolPanel(context, p);
        // 添加键盘事件；
        secondaryToolPanel.addKeyListener(ScreenShot.keyAdapter);
        // 内容放到截图画面容器；
        contentPanel.add(secondaryToolPanel);
        context.setSecondaryToolPanel(secondaryToolPanel);
    }
}

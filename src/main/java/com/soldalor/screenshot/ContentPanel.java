/*
 * Paints the full-screen capture view from the shared ScreenshotContext and sends the panel's
 * mouse input to a ContentPanelMouseAdapter built on the same context. Each repaint draws the
 * backdrop image and darkens it, then draws by status. Before selection it draws a hover
 * rectangle, and while selecting it draws the unshaded area. Once selected it also draws the saved
 * shapes, the shape in progress, handles for the selected shape and the pointer for the secondary
 * tool panel. Shapes are Action objects whose command decides how executeAction draws them. A
 * temporary action from the context stands in for whatever is being dragged.
 */
package com.soldalor.screenshot;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.JPanel;

/**
 *      屏幕展示Panel
 */
public class ContentPanel extends JPanel {

    /**
     *      截图帮助类
     */
    private ScreenshotContext screenshotContext;

    /**
     * 初始化
     *
     * @param screenshotContext
     */
    public ContentPanel(ScreenshotContext screenshotContext) {
        // One adapter instance takes both click and motion events, and it works on the same
        // context this panel paints from.
        this.screenshotContext = screenshotContext;
        ContentPanelMouseAdapter contentPanelMouseAdapter = new ContentPanelMouseAdapter(screenshotContext);
        addMouseListener(contentPanelMouseAdapter);
        addMouseMotionListener(contentPanelMouseAdapter);
    }

    /**
     * Order matters: the full negative, then a 40% black shadow over everything, then the chosen
     * area redrawn unshaded on top.
     */
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        //绘制负片
        paintNegative(g);
        //绘制阴影
        paintShadow(g);
        // Each later call paints over the earlier ones, so under SELECTED the handles and the
        // pointer end up above the shapes.
        int status = screenshotContext.getStatus();
        switch (status) {
            case ScreenshotConstants.NO_SELECT:
                //选择区域
                paintBlueBorder(g);
                break;
            case ScreenshotConstants.SELECTING:
                //调整区域
                paintScreenshotArea(g);
                break;
            case ScreenshotConstants.SELECTED:
                //绘制调整区域
                paintScreenshotArea(g);
                //绘制历史图形
                paintShap(g);
                //绘制临时图形
                paintTemporaryShap(g);
                //绘制拖拽点
                paintShapDragPoint(g);
                //绘制工具栏指向
                paintToolsPanelPointer(g);
            default:
        }
    }

    /**
     * 获取前一个工序底片
     *
     * @return
     */
    public BufferedImage getNegative() {
        // Prefers the temporary image, so work in progress shows; when none is set, it falls back
        // to the last image.
        BufferedImage tempImage = screenshotContext.getTempImage();
        tempImage = tempImage == null ? screenshotContext.getLastImage() : tempImage;
        return tempImage;
    }

    /**
     * 绘制负片
     *
     * @param graphics
     */
    public void paintNegative(Graphics graphics) {
        Rectangle bounds = screenshotContext.getScreenshotFrame().getBounds();
        // The image is scaled to the frame's size and drawn at the panel origin, so panel
        // coordinates match frame coordinates.
        graphics.drawImage(getNegative(), 0, 0, bounds.width, bounds.height, null);
    }

    /**
     * 绘制阴影
     *
     * @param graphics
     */
    public void paintShadow(Graphics graphics) {
        Rectangle bounds = screenshotContext.getScreenshotFrame().getBounds();
        Graphics2D graphics2D = (Graphics2D) graphics;
        AlphaComposite alphaComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.4F);
        // The old composite is restored so that later drawing in this pass is not made
        // translucent.
        Composite oldComposite = graphics2D.getComposite();
        graphics2D.setComposite(alphaComposite);
        graphics2D.setColor(Color.BLACK);
        graphics2D.fillRect(0, 0, bounds.width, bounds.height);
        graphics2D.setComposite(oldComposite);
    }

    /***
     * 绘制蓝色边框
     * @param graphics
     */
    public void paintBlueBorder(Graphics graphics) {
        // Null means there is no hovered area to show, and nothing is drawn.
        Rectangle rectangle = screenshotContext.getWillSelectRectangle();
        if (rectangle == null) return;
        Graphics2D graphics2D = (Graphics2D) graphics;
        int rx = rectangle.x;
        int ry = rectangle.y;
        int width = rectangle.width;
        int height = rectangle.height;
        int ex = rx + width;
        int ey = ry + height;
        graphics2D.setColor(new Color(2, 169, 255));
        graphics2D.setStroke(new BasicStroke(3F));
        graphics2D.drawRect(rx, ry, width, height);
        graphics2D.setColor(new Color(2, 169, 255));
        // The size label sits 5 px above the rectangle unless its top is under 15 px from the
        // frame top; then the label goes at y 15. For ry 10, 10 - 15 is negative, so y is 15; ry
        // 100 gives 95.
        int textY = ry - 15;
        if (textY < 0) {
            textY = 15;
        } else {
            textY = ry - 5;
        }
        String areaSize = width + " x " + height;
        graphics.drawString(areaSize, rx, textY);
    }


    /**
     * 绘制调整区域
     *
     * @param graphics
     */
    public void paintScreenshotArea(Graphics graphics) {
        Graphics2D graphics2D = (Graphics2D) graphics;
        // The temporary action is used only when isFirst holds for it; while another shape is
        // being edited, the area is drawn from getFirstAction.
        Action action = screenshotContext.getTempAction();
        action = action == null || !action.isFirst()?screenshotContext.getFirstAction():action;
        if (action == null) return;
        Point start = action.getDrawStart();
        Point end = action.getDrawEnd();
        // Width and height are absolute values. The drawImage below uses the same corners for
        // source and target, which copies the unshaded backdrop over the shadow inside the area.
        int width = Math.abs(end.x - start.x);
        int heith = Math.abs(end.y - start.y);
        //绘制 area RGB
        graphics2D.drawImage(getNegative(),
                start.x, start.y, end.x, end.y,
                start.x, start.y, end.x, end.y, null);
        //绘制 area 边框
        graphics2D.setColor(new Color(0, 0, 0));
        graphics2D.setStroke(new BasicStroke(1.0F));
        graphics2D.drawRect(start.x, start.y, width, heith);
        //绘制 area 显示的图片大小
        graphics.setColor(new Color(2, 169, 255));
        int textY = start.y - 15;
        if (textY < 0) {
            textY = 15;
        } else {
            textY = start.y - 5;
        }
        String areaSize = width + " x " + heith;
        graphics.drawString(areaSize, start.x, textY);
        //绘制 area 拖拽点
        if (!screenshotContext.isCouldDragSelectArea()) return;
        // Reached only when the context allows dragging the area. Eight handles run clockwise from
        // the top-left corner, alternating corners and edge midpoints; start (100,50) and end
        // (300,150) put the top midpoint at (200,50) and the right one at (300,100).
        int[][] point = {
            {start.x, start.y},//0 上 左上 左
            {(start.x + end.x) / 2, start.y},//
            {end.x, start.y},
            {end.x, (start.y + end.y) / 2},//
            {end.x, end.y},
            {(start.x + end.x) / 2, end.y},//
            {start.x, end.y},
            {start.x, (start.y + end.y) / 2},//
        };
        for (int i = 0; i < point.length; i++) {
            graphics2D.setColor(new Color(0, 0, 0));
            // Each handle is a 7x7 black outline with a 6x6 white fill, both roughly centered on
            // the point.
            graphics2D.drawRect(point[i][0] - 4, point[i][1] - 4, 7, 7);
            graphics2D.setColor(Color.WHITE);
            graphics2D.fillRect(point[i][0] - 3, point[i][1] - 3, 6, 6);
        }
    }

    /***
     * 绘制所有图形
     * @param graphics
     */
    public void paintShap(Graphics graphics) {
        List<Action> actions = screenshotContext.getActions();
        // Starts at index 1, so the list's first entry is never drawn here; the area comes from
        // getFirstAction instead. Hidden actions are skipped.
        for (int i = 1, size = actions.size(); i < size; i++) {
            Action action = actions.get(i);
            if (action.isVisible()) {
                executeAction(graphics, action);
            }
        }
    }

    /***
     * 绘制过程中图形
     * @param graphics
     */
    public void paintTemporaryShap(Graphics graphics) {
        Action action = screenshotContext.getTempAction();
        // A temporary first action is the area that paintScreenshotArea already painted, so it is
        // not drawn again as a shape.
        if (action != null && !action.isFirst()) {
            executeAction(graphics, action);
        }
    }

    /**
     * 绘制选中图形 拖拽点
     *
     * @param graphics
     */
    public void paintShapDragPoint(Graphics graphics) {
        Action action = screenshotContext.getSelectedAction();
        // No handles are drawn when nothing is selected or when the selected action is the first
        // one.
        if (action == null || action.isFirst()) return;
        Action tempAction = screenshotContext.getTempAction();
        Action dragAction = null;
        // A temporary action whose refId equals the selected id is that shape mid-drag, so its
        // handles follow the drag rather than the saved position.
        if(tempAction!=null && action.getId().equals(tempAction.getRefId())){
            //执行拖放中的History Action
            dragAction = tempAction;
        }else{
            //执行已经确定的History Action
            dragAction = action;
        }
        Point start = dragAction.getDrawStart();
        Point end = dragAction.getDrawEnd();
        int offset = ScreenshotConstants.DRAG_POINT_RADIUS;
        // The brush gets no handles.
        switch (dragAction.getCommand()) {
            case IdentifierConstance.RECT:
            case IdentifierConstance.OVEL:
                //矩形 与 圆形
                int[][] point = {
                    {start.x, start.y},//0 上 左上 左
                    {(start.x + end.x) / 2, start.y},//
                    {end.x, start.y},
                    {end.x, (start.y + end.y) / 2},//
                    {end.x, end.y},
                    {(start.x + end.x) / 2, end.y},//
                    {start.x, end.y},
                    {start.x, (start.y + end.y) / 2},//
                };
                for (int i = 0; i < point.length; i++) {
                    DrawUtils.drawHollowCirclePoint(new Point(point[i][0], point[i][1]), offset, offset - 2, graphics);
                }
                break;
            // An arrow gets two handles, at the points DrawUtils.getArrowDragPoint derives from
            // its ends.
            case IdentifierConstance.ARROW:
                //箭头
                Point[] points = DrawUtils.getArrowDragPoint(start, end);
                Point s = points[0];
                Point e = points[1];
                DrawUtils.drawHollowCirclePoint(s, offset, offset - 2, graphics);
                DrawUtils.drawHollowCirclePoint(e, offset, offset - 2, graphics);
                break;
            default:;
        }
    }

    /**
     *      执行操作
     * @param graphics
     * @param action
     */
    public void executeAction(Graphics graphics, Action action) {
        Graphics2D graphics2D = (Graphics2D) graphics;
        graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        int command = action.getCommand();
        int thickness = action.getThickness();
        // Stored color and thickness values go through RuleHandler to get the actual Color and
        // line width; the arrow instead passes its raw thickness to DrawUtils.drawAL.
        Color color = RuleHandler.getCurrentColor(action.getColor());
        graphics2D.setColor(color);
        Point start = action.getDrawStart();
        Point end = action.getDrawEnd();
        switch (command) {
            case IdentifierConstance.RECT:
                graphics2D.setStroke(new BasicStroke(RuleHandler.getCurrentLineSize(thickness)));
                graphics2D.drawRect(start.x, start.y, end.x - start.x, end.y - start.y);
                break;
            case IdentifierConstance.OVEL:
                graphics2D.setStroke(new BasicStroke(RuleHandler.getCurrentLineSize(thickness)));
                graphics2D.drawOval(start.x, start.y, end.x - start.x, end.y - start.y);
                break;
            case IdentifierConstance.ARROW:
                DrawUtils.drawAL(start.x, start.y, end.x, end.y, graphics2D, action.getThickness());
                break;
            case IdentifierConstance.BRUSH:
                //画笔，限制在截图区域内绘制
                Shape oldClip = graphics2D.getClip();

                // Brush strokes are clipped to the selection rectangle, which is built from the
                // first action's start point with absolute width and height.
                Action firstAction = screenshotContext.getFirstAction();
                Point s = firstAction.getDrawStart();
                Point e = firstAction.getDrawEnd();
                int w = Math.abs(e.x - s.x);
                int h = Math.abs(e.y - s.y);
                Rectangle shotArea = new Rectangle(s.x, s.y, w, h);


                graphics2D.setClip(shotArea);


                graphics2D.setStroke(new BasicStroke(RuleHandler.getCurrentLineSize(thickness)));
                ((BrushAction)action).execute(graphics);


                // Restoring the clip keeps later painting in this pass, such as handles and the
                // pointer, from being cut to the selection.
                graphics2D.setClip(oldClip);
                break;
            default:
        }
    }

    /**
     * 绘制工具栏 指向
     *
     * @param graphics
     */
    public void paintToolsPanelPointer(Graphics graphics) {
        SecondaryToolPanel secondaryToolPanel = screenshotContext.getSecondaryToolPanel();
        // While the secondary tool panel is hidden or absent, nothing is drawn and the panel is
        // not moved.
        if (secondaryToolPanel == null || !secondaryToolPanel.isVisible()) return;
        Graphics2D graphics2D = (Graphics2D) graphics;
        graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        Point triangleTop = screenshotContext.getTriangleTop();
        ToolsPanel toolsPanel = screenshotContext.getToolsPanel();
        int x1 = triangleTop.x;
        int y1 = triangleTop.y;
        // The panel starts at the tools panel's x unless the apex lies at least half the panel's
        // width past the panel's current x; then it is centered on the apex. With apex 500, panel
        // x 400 and width 150, the gap of 100 is at least 75, so x becomes 425.
        int gap = x1 - secondaryToolPanel.getX();
        int width = secondaryToolPanel.getWidth();
        int x = toolsPanel.getX();
        int y = toolsPanel.getY();
        if (gap >= width / 2) {
            x = x1 - width / 2;
        }
        // By default the triangle points up, with its apex at triangleTop and a base 6 px below
        // and 6 px wide.
        int x2 = x1 - 3;
        int y2 = y1 + 6;
        int x3 = x1 + 3;
        int y3 = y1 + 6;
        // The panel goes 46 px below the tools panel with an upward triangle. If it would pass the
        // frame bottom, it goes its height plus 6 px above with a downward triangle. y 700, height
        // 60, frame 740: 806 > 740, so sy 634.
        int sy = y + ScreenshotConstants.MAIN_TOOLS_PANEL_HEIGHT + 6;
        if (sy + secondaryToolPanel.getHeight() > screenshotContext.getScreenshotFrame().getHeight()) {
            y1 = y;
            y2 = y1 - 6;
            y3 = y1 - 6;
            sy = y1 - 6 - secondaryToolPanel.getHeight();
        }
        // Moving the panel while painting keeps it next to the pointer drawn in the same pass.
        secondaryToolPanel.setLocation(x, sy);
        Polygon filledPolygon = new Polygon();
        filledPolygon.addPoint(x1, y1);
        filledPolygon.addPoint(x2, y2);
        filledPolygon.addPoint(x3, y3);
        graphics2D.setColor(new Color(85, 85, 85));
        graphics2D.fillPolygon(filledPolygon);
    }

}

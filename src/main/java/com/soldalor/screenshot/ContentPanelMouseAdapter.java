/*
 * Handles mouse input on the screenshot overlay's content panel, keeping all shared state in
 * ScreenshotContext. Before an area is chosen, moving the pointer highlights the system window
 * under it, a click selects that window and a drag sizes the select area (the first action). Once
 * an area exists, mouseMoved picks a drag type and cursor, and mousePressed records the press
 * point and either selects a shape or starts a brush stroke or mosaic. mouseDragged then previews
 * the result through a temp action, and mouseReleased saves it or places a text box. The dragType
 * field set in mouseMoved and prePos set in mousePressed must be in place before the drag and
 * release handlers read them.
 */
package com.soldalor.screenshot;

import com.sun.jna.Platform;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GraphicsConfiguration;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

public class ContentPanelMouseAdapter extends MouseAdapter {

    /**
     * The shared context whose selection, temp action, command, status and panels every handler
     * here reads and writes.
     */
    private ScreenshotContext screenshotContext;
    /**
     * 拖拽类型
     */
    private int dragType;
    /**
     * 记录鼠标移动上一次位置
     */
    Point prePos;

    public ContentPanelMouseAdapter(ScreenshotContext screenshotContext) {
        this.screenshotContext = screenshotContext;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Only the left button starts anything, so other buttons leave prePos and the drag flag as
        // they were.
        if(!RuleHandler.isLeftMouseButton(e)) {
            return;
        }
        // 重置拖拽标志
        screenshotContext.setDragFlag(false);
        Point p = e.getPoint();
        // prePos is the anchor for every later drag; mouseReleased and dragProcess return early
        // when it is null.
        this.prePos = p;
        // With no area chosen yet, only prePos is needed, because the release decides between a
        // window pick and a dragged area.
        if (!screenshotContext.isSelectArea()) {
            return;
        }
        if (!RuleHandler.isPointInSelectArea(screenshotContext, p)) {
            // A press outside the area clears prePos, so the following drag and release do
            // nothing.
            prePos = null;
            return;
        }
        // 选择了图形
        Action selectedAction = RuleHandler.mousePressSelectAction(screenshotContext, p);
        if (selectedAction != null) {
            // 点中了图形
            screenshotContext.setSelectedAction(selectedAction);
            int command = selectedAction.getCommand();
            // A hit brush stroke or the select area itself is selected without a repaint; other
            // shapes are repainted to show their selection.
            if(command == IdentifierConstance.BRUSH || selectedAction.isFirst()) {
                return;
            }
            screenshotContext.getContentPanel().updateUI();
            return;
        }
        // 未点中图形
        screenshotContext.setSelectedAction(null);
        // Any earlier selection is dropped and repainted before a new shape starts.
        screenshotContext.getContentPanel().updateUI();

        int command = screenshotContext.getCommand();
        if (command == IdentifierConstance.BRUSH) {
            // 创建涂鸦Action
            Action tempAction = screenshotContext.createTempAction(new Point(prePos), e.getPoint(), IdentifierConstance.BRUSH, null);
            // The cast relies on createTempAction returning a BrushAction for the BRUSH command.
            BrushAction brushAction = (BrushAction) tempAction;
            screenshotContext.setTempAction(brushAction);
            // The press point is the stroke's first point, and dragProcess appends the rest.
            brushAction.addPoint(e.getPoint());

        } else if (command == IdentifierConstance.MOSAIC) {
            // 创建临时图片
            screenshotContext.createTempImage();
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if(!RuleHandler.isLeftMouseButton(e)) {
            return;
        }
        // prePos is null after a press outside the area or after an earlier release has cleared
        // it.
        if (this.prePos == null) {
            return;
        }
        // Before an area exists, the drag flag tells a plain click (window pick) from a drag
        // (hand-drawn area).
        if (!screenshotContext.isSelectArea()) {
            if(!screenshotContext.isDragFlag()){
                // 选择窗口
                Rectangle rectangle = selectSystemWindow(e.getLocationOnScreen());
                // selectSystemWindow returns null when no recorded window holds the point, so a
                // click over nothing changes no state.
                if(rectangle != null) {
                    int x, y, width, height;
                    x = rectangle.x;
                    y = rectangle.y;
                    width = rectangle.width;
                    height = rectangle.height;

                    // The window rectangle becomes the select area as opposite corners; for
                    // example (10, 20, 300, 200) gives (10, 20) and (310, 220).
                    Point drawStart = new Point(x, y);
                    Point drawEnd = new Point(x + width, y + height);
                    screenshotContext.createFirstAction(drawStart, drawEnd);
                    screenshotContext.getContentPanel().updateUI();
                    // Shows the tools panel, marks the area SELECTED and hides the magnifier, the
                    // same steps as the dragged branch below.
                    createToolsPanel();
                    screenshotContext.setStatus(ScreenshotConstants.SELECTED);
                    screenshotContext.getMagnifierPanel().setVisible(false);
                }
            } else {
                // 创建第一个
                if (this.prePos.x != e.getPoint().x && this.prePos.y != e.getPoint().y)  {
                    // Reached only when both x and y differ from the press point; a drag with zero
                    // width or height falls to the else branch and returns to NO_SELECT. The end
                    // point is clamped to the screen and both points are normalised before
                    // becoming the first action.
                    Point p1 = RuleHandler.handleDragingEndInScreen(screenshotContext, e.getPoint());
                    Point[] points = RuleHandler.handleRectStart(this.prePos, p1);
                    screenshotContext.createFirstAction(points[0], points[1]);
                    createToolsPanel();
                    screenshotContext.setStatus(ScreenshotConstants.SELECTED);
                    screenshotContext.getMagnifierPanel().setVisible(false);
                } else {
                    // 状态变为初始状态，显示鼠标框选的矩形或当前窗口矩形
                    screenshotContext.setStatus(ScreenshotConstants.NO_SELECT);
                    // Back in the initial state, the window under the pointer is highlighted again
                    // as the candidate.
                    Rectangle rectangle = selectSystemWindow(e.getLocationOnScreen());
                    if(rectangle != null) {
                        screenshotContext.setWillSelectRectangle(rectangle);
                    }
                    screenshotContext.getContentPanel().updateUI();
                }
            }
            // Cleared on every path, so another release needs a new press first.
            this.prePos = null;
            return;
        }
        // From here on an area already exists.
        int command = screenshotContext.getCommand();
        // Completed drags are handled first; a plain click skips to the cursor and text handling
        // below.
        if (screenshotContext.isDragFlag()) {
            Action selectedAction = screenshotContext.getSelectedAction();
            Action tempAction = screenshotContext.getTempAction();
            // A temp action flagged first is the select-area preview from dragSelectedAction. Its
            // corners are copied into the real first action and the tools panel is moved to them.
            if(tempAction != null && tempAction.isFirst()) {
                // 更新第一个action
                Action firstAction = screenshotContext.getFirstAction();
                firstAction.setDrawStart(tempAction.getDrawStart());
                firstAction.setDrawEnd(tempAction.getDrawEnd());
                screenshotContext.getContentPanel().updateUI();
                screenshotContext.setTempAction(null);
                prePos = null;
                screenshotContext.getMagnifierPanel().setVisible(false);
                screenshotContext.getToolsPanel().reLocation(tempAction.getDrawStart(), tempAction.getDrawEnd());
                return;
            }
            // A temp action whose refId equals the selected action's id is the moved or resized
            // copy of that shape, and saveAction stores it under that refId.
            if(selectedAction != null && tempAction != null) {
                // 拖拽action
                if(selectedAction.getId().equals(tempAction.getRefId())) {
                    saveAction(tempAction.getDrawStart(), tempAction.getDrawEnd(), tempAction.getCommand(), tempAction.getRefId());
                    prePos = null;
                    return;
                }
            } else if (selectedAction == null && (command == IdentifierConstance.RECT
                    || command == IdentifierConstance.OVEL
                    || command == IdentifierConstance.BRUSH
                    || command == IdentifierConstance.MOSAIC
                    || command == IdentifierConstance.ARROW)) {

                // A new shape spans from the press point to the clamped release point; for brush
                // and mosaic, saveAction stores what the drag already built.
                saveAction(prePos, RuleHandler.handleDragingEnd(screenshotContext, e.getPoint()), command, null);
                prePos = null;
                return;
            }

        }
        // Restores the default cursor unless moving the whole area is allowed.
        if(!screenshotContext.isCouldDragSelectArea()) {
            screenshotContext.getScreenshotFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
        WordsAction wordsAction = screenshotContext.getWordsAction();
        // In words mode, a click while a text area holds focus only moves focus to the panel.
        // Otherwise the click either finishes the current words action or opens a new text area at
        // the pointer.
        if(command == IdentifierConstance.WORDS) {
            if (!screenshotContext.isTextAreaFocus()) {
                if(wordsAction != null) {
                    // 取消文本框边框
                    SelfResizeTextArea textArea = wordsAction.getTextArea();
                    // A one-pixel empty border keeps the same insets as the one-pixel red line
                    // border, so the text does not shift when the border is dropped.
                    Border emptyBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);
                    textArea.setBorder(emptyBorder);
                    screenshotContext.setWordsAction(null);
                } else {
                    // 文字
                    SelfResizeTextArea textArea = new SelfResizeTextArea(screenshotContext);
                    Border lineBorder = BorderFactory.createLineBorder(Color.RED);
                    textArea.setBorder(lineBorder);
                    // 设置最大宽高
                    Dimension dimension = screenshotContext.getMaxHeightAndWidth(e.getPoint());
                    textArea.setMaxWidth(dimension.width);
                    textArea.setMaxHeight(dimension.height);
                    Font font = textArea.getFont();
                    // 设置字体大小
                    font = font.deriveFont((float) RuleHandler.getCurrentWordSize(screenshotContext.getThickness()));
                    textArea.setFont(font);
                    FontMetrics fontMetrics = textArea.getFontMetrics(font);
                    // 设置最小宽高
                    int minWidth = Math.min(4 * fontMetrics.charWidth('我'), dimension.width);
                    int minHeight = fontMetrics.getHeight();
                    textArea.setMinWidth(minWidth);
                    textArea.setMinHeight(minHeight);
                    // The box starts at the click point at its minimum size.
                    textArea.setBounds(e.getX(), e.getY(), minWidth, minHeight);
                    textArea.setLineWrap(true);
                    textArea.setWrapStyleWord(true);
                    // A transparent background lets the screenshot show through, and both the
                    // normal and the disabled text use the current colour.
                    textArea.setOpaque(false);
                    textArea.setForeground(RuleHandler.getCurrentColor(screenshotContext.getColor()));
                    textArea.setDisabledTextColor(RuleHandler.getCurrentColor(screenshotContext.getColor()));
                    screenshotContext.getContentPanel().add(textArea);
                    screenshotContext.getContentPanel().updateUI();
                    // The focus flag set here sends the next click to the else branch, which hands
                    // focus back to the panel.
                    textArea.requestFocus();
                    screenshotContext.setTextAreaFocus(true);
                }
            } else {
                screenshotContext.getContentPanel().requestFocus();
            }
        }
        // Cleared after every left release that reaches this point.
        this.prePos = null;
    }

    /**
     * 保存action
     */
    private void saveAction(Point drawStart, Point drawEnd, int command, String refId) {
        Action action = null;
        // 处理画图区间
        Point[] points = RuleHandler.handleRectStart(drawStart, drawEnd);
        switch (command) {
            case IdentifierConstance.RECT:
                action = screenshotContext.createAction(points[0], points[1], refId, IdentifierConstance.RECT);
                break;
            case IdentifierConstance.OVEL:
                action = screenshotContext.createAction(points[0], points[1], refId, IdentifierConstance.OVEL);
                break;
            case IdentifierConstance.ARROW:
                action = screenshotContext.createAction(drawStart, drawEnd, refId, IdentifierConstance.ARROW);
                break;
            case IdentifierConstance.BRUSH:
                // A brush stroke saves the temp action built during the drag, so drawStart,
                // drawEnd and refId are not used here.
                action = screenshotContext.getTempAction();
                // 保存临时action
                screenshotContext.saveAction(action);
                break;
            case IdentifierConstance.MOSAIC:
                // 保存快照
                String snapshotId = IDUtil.getId();
                Snapshot snapshot = new Snapshot(screenshotContext.getTempImage(), snapshotId);
                screenshotContext.saveSnapshot(snapshot);
                action = screenshotContext.createAction(null,null, null, IdentifierConstance.MOSAIC);
                break;
        }
        // Only a moved or resized existing shape stays selected; a new shape leaves the selection
        // empty.
        if(refId != null) {
            // 选中创建新的action
            screenshotContext.setSelectedAction(action);
        }
        // Temp state is always cleared, so the next paint shows only saved actions; whole-area
        // dragging is switched off again.
        screenshotContext.setTempAction(null);
        screenshotContext.setTempImage(null);
        screenshotContext.setCouldDragSelectArea(false);
        screenshotContext.getContentPanel().updateUI();
    }

    /**
     * 创建工具按钮
     */
    private void createToolsPanel() {
        // The panel is made visible before reLocation places it.
        screenshotContext.getToolsPanel().setVisible(true);
        screenshotContext.getToolsPanel().reLocation();
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        // 设置拖拽标志
        screenshotContext.setDragFlag(true);
        if (screenshotContext.isSelectArea()) {
            dragProcess(e);
        } else {
            // 处理屏幕内绘制
            Point p1 = RuleHandler.handleDragingEndInScreen(screenshotContext, e.getPoint());
            screenshotContext.getMagnifierPanel().reLocation(p1);
            Point[] points = RuleHandler.handleRectStart(this.prePos, p1);
            screenshotContext.createFirstAction(points[0], points[1]);
            screenshotContext.setStatus(ScreenshotConstants.SELECTING);
            screenshotContext.getContentPanel().updateUI();
        }
    }

    /**
     * 拖拽处理
     */
    private void dragProcess(MouseEvent e) {
        // prePos is null when the press was outside the area.
        if (this.prePos == null) {
            // 已拖拽出选区
            return;
        }
        // Any drag type other than DRAG_NONE means the press landed inside an action or on a handle,
        // and the drag moves or resizes instead of drawing. With nothing selected, the select area
        // (first action) is the target.
        if (dragType != ScreenshotConstants.DRAG_NONE) {
            // 缩放或移动
            Action selectedAction = screenshotContext.getSelectedAction();
            selectedAction = selectedAction == null ? screenshotContext.getFirstAction() : selectedAction;
            // start is prePos, the press point, which stays fixed for the whole drag.
            dragSelectedAction(selectedAction, this.prePos, e.getPoint());
            return;
        }
        // The drawing end point is clamped by handleDragingEnd; rectangles and ellipses are
        // normalised, and the arrow keeps the press point as its start.
        Point p = RuleHandler.handleDragingEnd(screenshotContext, e.getPoint());
        ContentPanel contentPanel = screenshotContext.getContentPanel();
        switch (screenshotContext.getCommand()) {
            case IdentifierConstance.RECT:
                Point[] points = RuleHandler.handleRectStart(this.prePos, p);
                screenshotContext.createTempAction(points[0], points[1], IdentifierConstance.RECT, null);
                contentPanel.updateUI();
                break;
            case IdentifierConstance.OVEL:
                points = RuleHandler.handleRectStart(this.prePos, p);
                screenshotContext.createTempAction(points[0], points[1], IdentifierConstance.OVEL, null);
                contentPanel.updateUI();
                break;
            case IdentifierConstance.ARROW:
                // The arrow gets a copy of prePos, so the temp action never shares the field's
                // Point object.
                screenshotContext.createTempAction(new Point(prePos), p, IdentifierConstance.ARROW, null);
                contentPanel.updateUI();
                break;
            case IdentifierConstance.BRUSH:
                // The brush stroke from mousePressed grows by one clamped point per event.
                Action action = screenshotContext.getTempAction();
                BrushAction brushAction = (BrushAction) action;
                brushAction.addPoint(p);
                contentPanel.updateUI();
                break;
            case IdentifierConstance.MOSAIC:
                // The mosaic is painted straight into the temp image at the raw event coordinates,
                // with a block size taken from the thickness.
                int mosaicSize = RuleHandler.getCurrentMosaicSize(screenshotContext.getThickness());
                // 缩放马赛克
                DrawUtils.mosaicM1(screenshotContext.getTempImage(), mosaicSize, e.getX(), e.getY(), screenshotContext);
                contentPanel.updateUI();
                break;
        }
    }

    /**
     * 拖拽选中的图形
     */
    public void dragSelectedAction(Action selectedAction, Point start, Point end) {
        // Shapes are clamped here. The select area is clamped corner by corner after normalising,
        // below.
        if(!selectedAction.isFirst()) {
            end = RuleHandler.handleDragingEnd(screenshotContext, end);
        }
        Point drawStart = null, drawEnd = null;
        // Each edge or corner case keeps the old coordinates for sides that do not move. For
        // example, DRAG_UPRIGHT on a shape from (10, 10) to (100, 80), dragged to (120, 5), gives
        // (10, 5) and (120, 80).
        Point oldDrawStart = selectedAction.getDrawStart();
        Point oldDrawEnd = selectedAction.getDrawEnd();

        // DRAG_MOVE moves the shape through handleShapeMove. The edge and corner types move one edge
        // or corner: coordinates taken from end replace drawStart's x or y for the left or top side
        // and drawEnd's for the right or bottom side. DRAG_START and DRAG_END move an arrow's start
        // or end point.
        switch (dragType) {
            case ScreenshotConstants.DRAG_MOVE:
                Point[] points = RuleHandler.handleShapeMove(selectedAction, start, end, screenshotContext);
                drawStart = points[0];
                drawEnd = points[1];
                break;
            case ScreenshotConstants.DRAG_UP:
                drawStart = new Point(oldDrawStart.x, end.y);
                drawEnd = new Point(oldDrawEnd);
                break;
            case ScreenshotConstants.DRAG_UPLEFT:
                drawStart = new Point(end);
                drawEnd = new Point(oldDrawEnd);
                break;
            case ScreenshotConstants.DRAG_UPRIGHT:
                drawStart = new Point(oldDrawStart.x, end.y);
                drawEnd = new Point(end.x, oldDrawEnd.y);
                break;
            case ScreenshotConstants.DRAG_LEFT:
                drawStart = new Point(end.x, oldDrawStart.y);
                drawEnd = new Point(oldDrawEnd);
                break;
            case ScreenshotConstants.DRAG_RIGHT:
                drawStart = new Point(oldDrawStart);
                drawEnd = new Point(end.x, oldDrawEnd.y);
                break;
            case ScreenshotConstants.DRAG_BOTTOM:
                drawStart = new Point(oldDrawStart);
                drawEnd = new Point(oldDrawEnd.x, end.y);
                break;
            case ScreenshotConstants.DRAG_BOTTOMLEFT:
                drawStart = new Point(end.x, oldDrawStart.y);
                drawEnd = new Point(oldDrawEnd.x, end.y);
                break;
            case ScreenshotConstants.DRAG_BOTTOMRIGHT:
                drawStart = new Point(oldDrawStart);
                drawEnd = new Point(end);
                break;
            case ScreenshotConstants.DRAG_START:
                drawStart = new Point(end);
                drawEnd = new Point(oldDrawEnd);
                break;
            case ScreenshotConstants.DRAG_END:
                drawStart = new Point(oldDrawStart);
                drawEnd = new Point(end);
                break;
        }

        // The select area is previewed as a temp action flagged first and clamped to the screen
        // after normalising. The magnifier follows resizes but not moves (DRAG_MOVE).
        if(selectedAction.isFirst()) {
            if(dragType != ScreenshotConstants.DRAG_NONE && dragType != ScreenshotConstants.DRAG_MOVE) {
                screenshotContext.getMagnifierPanel().reLocation(end.getLocation());
            }
            // Normalising first lets an edge dragged past the opposite edge flip the area instead
            // of giving it a negative size.
            Point[] points = RuleHandler.handleRectStart(drawStart, drawEnd);
            points[0] = RuleHandler.handleDragingEndInScreen(screenshotContext, points[0]);
            points[1] = RuleHandler.handleDragingEndInScreen(screenshotContext, points[1]);
            Action tempAction = screenshotContext.createTempAction(points[0], points[1], selectedAction.getCommand(), null);
            tempAction.setFirst(true);
            screenshotContext.getContentPanel().updateUI();
            // The tools panel is hidden during the drag and placed again by mouseReleased.
            screenshotContext.getToolsPanel().setVisible(false);
        } else {
            int command = selectedAction.getCommand();
            // Rectangles and ellipses are normalised like the area, while an arrow keeps its
            // orientation. The shape's id travels as refId, which mouseReleased matches to save
            // the change.
            if(command == IdentifierConstance.RECT || command == IdentifierConstance.OVEL) {
                Point[] points = RuleHandler.handleRectStart(drawStart, drawEnd);
                screenshotContext.createTempAction(points[0], points[1], selectedAction.getCommand(), selectedAction.getId());
            } else {
                screenshotContext.createTempAction(drawStart, drawEnd, selectedAction.getCommand(), selectedAction.getId());
            }
            screenshotContext.getContentPanel().updateUI();
        }
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        ScreenShot.ignore(screenshotContext.getScreenshotFrame());
        Point point = e.getPoint();
        ScreenshotFrame screenShotFrame = screenshotContext.getScreenshotFrame();
        if (screenshotContext.isSelectArea()) {
            // 选中区域
            if (!RuleHandler.isPointInSelectArea(screenshotContext, e.getPoint())) {
                dragType = ScreenshotConstants.DRAG_NONE;
                screenShotFrame.setCursor(RuleHandler.getCusorByDragType(dragType));
                return;
            }
            Action moveInAction = RuleHandler.mouseMoveSelectAction(screenshotContext, point);
            if (moveInAction != null) {
                // 在action内
                dragType = handleMouseMoveInAction(moveInAction, point);
                // The select area's body moves only when isCouldDragSelectArea allows it;
                // otherwise a press there draws with the current command.
                if(dragType == ScreenshotConstants.DRAG_MOVE && moveInAction.isFirst()) {
                    if(screenshotContext.isCouldDragSelectArea()) {
                        dragType = ScreenshotConstants.DRAG_MOVE;
                    } else {
                        dragType = ScreenshotConstants.DRAG_NONE;
                    }
                }
            } else if (RuleHandler.isPointInSelectArea(screenshotContext, point)) {
                // 在第一个action内
                if(screenshotContext.isCouldDragSelectArea()) {
                    // Inside the area but over no shape, the same rule as for the area's body
                    // applies.
                    dragType = ScreenshotConstants.DRAG_MOVE;
                } else {
                    dragType = ScreenshotConstants.DRAG_NONE;
                }
            } else {
                dragType = ScreenshotConstants.DRAG_NONE;
            }
            screenShotFrame.setCursor(RuleHandler.getCusorByDragType(dragType));
        } else {
            // 状态变为初始状态，显示鼠标框选的矩形或当前窗口矩形
            screenshotContext.setStatus(ScreenshotConstants.NO_SELECT);
            // In the initial state, the window under the pointer is highlighted and the magnifier
            // follows the pointer.
            Rectangle rectangle = selectSystemWindow(e.getLocationOnScreen());
            if(rectangle != null) {
                screenshotContext.setWillSelectRectangle(rectangle);
                screenshotContext.getContentPanel().updateUI();
            }
            screenshotContext.getMagnifierPanel().reLocation(e.getPoint());
        }
    }

    /**
     * 处理拖拽类型
     */
    public int handleMouseMoveInAction(Action moveInAction, Point point) {
        // offset is half the side of the square hit box around each arrow handle.
        int offset = ScreenshotConstants.DRAG_POINT_RADIUS;
        Action selectedAction = screenshotContext.getSelectedAction();
        // action start point
        Point start = moveInAction.getDrawStart();
        // action end point
        Point end = moveInAction.getDrawEnd();
        int command = moveInAction.getCommand();
        if(command == IdentifierConstance.RECT || command == IdentifierConstance.OVEL) {
            // An unselected rectangle or ellipse is only movable. The selected one and the select
            // area get edge and corner types from getDragType, and DRAG_NONE there still means move.
            if(!moveInAction.isFirst() && (selectedAction == null || !selectedAction.getId().equals(moveInAction.getId()))) {
                dragType = ScreenshotConstants.DRAG_MOVE;
            } else {
                // The local value is switched from DRAG_NONE to DRAG_MOVE before it is stored in
                // the field, so a point inside the shape but away from its handles still moves it.
                int dragType = RuleHandler.getDragType(point, start, end);
                if(dragType == ScreenshotConstants.DRAG_NONE) {
                    dragType = ScreenshotConstants.DRAG_MOVE;
                }
                this.dragType = dragType;
            }
        } else if(command == IdentifierConstance.ARROW) {
            // An unselected arrow can only be moved. On the selected arrow, the start handle is
            // tested first, so it wins where the two boxes overlap.
            if(selectedAction == null || !selectedAction.getId().equals(moveInAction.getId())) {
                dragType = ScreenshotConstants.DRAG_MOVE;
            } else {
                // 箭头先单独处理
                Point[] points = DrawUtils.getArrowDragPoint(start, end);
                Point s = points[0], e = points[1];
                // With an offset of 4 and a handle at (50, 50), the box spans x from 46 to 53, so
                // (53, 50) hits DRAG_START and (54, 50) does not.
                if((new Rectangle(s.x - offset, s.y - offset, 2 * offset, 2 * offset)).contains(point)) {
                    dragType = ScreenshotConstants.DRAG_START;
                } else if((new Rectangle(e.x - offset, e.y - offset, 2 * offset, 2 * offset)).contains(point)) {
                    dragType = ScreenshotConstants.DRAG_END;
                } else {
                    dragType = ScreenshotConstants.DRAG_MOVE;
                }
            }
        } else {
            // Brush strokes and every other command can only be moved as a whole.
            dragType = ScreenshotConstants.DRAG_MOVE;
        }
        // The result is also stored in the field as a side effect, and mouseMoved assigns it
        // again.
        return dragType;
    }

    /**
     * 选择窗口
     */
    private Rectangle selectSystemWindow(Point point) {
        boolean windows = Platform.isWindows();
        Rectangle rectangle = null;
        // An empty or null map yields null. Keys are looked up from 0 to size minus 1 in order, so
        // the lowest key whose rectangle holds the point wins.
        HashMap<Integer, Rectangle> winLayer = ScreenShot.winLayer;
        if (winLayer == null || winLayer.isEmpty()) {
            return rectangle;
        }
        for (int i = 0; i < winLayer.size(); i++) {
            rectangle = winLayer.get(i);
            if (rectangle.contains(point)) {
                // On Windows, the rectangle is copied, negative x and y are moved to 0, and the
                // width and height are trimmed to the frame size. For example, with a 1920x1080
                // frame, (-8, 100, 1936, 500) becomes (0, 100, 1920, 500).
                if (windows) {
                    Rectangle r = new Rectangle(rectangle);
                    if (rectangle.x < 0) {
                        r.x = 0;
                    }
                    if (rectangle.y < 0) {
                        r.y = 0;
                    }
                    Rectangle bounds = screenshotContext.getScreenshotFrame().getBounds();
                    if (r.x + rectangle.width > bounds.width) {
                        r.width = bounds.width - r.x;
                    }
                    if (r.y + rectangle.height > bounds.height) {
                        r.height = bounds.height - r.y;
                    }
                    return r;
                }
                // On other platforms, the rectangle is shifted into the coordinates of the screen
                // under the pointer.
                return transformationLocation(point, rectangle);
            }
        }
        // No recorded window holds the point.
        return null;
    }

    /**
     * 坐标转换
     */
    public Rectangle transformationLocation(Point point, Rectangle rectangle) {
        // These bounds come from the device under the pointer, not from the frame.
        GraphicsConfiguration graphicsConfiguration = MouseInfo.getPointerInfo().getDevice().getDefaultConfiguration();
        Rectangle bounds = graphicsConfiguration.getBounds();
        Rectangle r = new Rectangle();
        int xStep = 0, yStep = 0;
        // A device with a negative origin shifts the rectangle right or down by that amount. For
        // example, with bounds (-1920, 0, 1920, 1080), (-1800, 50, 400, 300) becomes (120, 50,
        // 400, 300).
        if (bounds.x < 0) {
            xStep = Math.abs(bounds.x);
        }
        if (bounds.y < 0) {
            yStep = Math.abs(bounds.y);
        }
        r.x = rectangle.x + xStep;
        r.y = rectangle.y + yStep;

        int height = rectangle.height, width = rectangle.width;
        // Any part still left of or above zero is cut from the width or height.
        if (r.x < 0) {
            width = width - Math.abs(r.x);
            r.x = 0;
        }
        if (r.y < 0) {
            height = height - Math.abs(r.y);
            r.y = 0;
        }
        // The rectangle is trimmed so it does not extend past the device's width and height.
        if (r.x + width > bounds.width) {
            r.width = bounds.width - r.x;
        } else {
            r.width = width;
        }
        if (r.y + height > bounds.height) {
            r.height = bounds.height - r.y;
        } else {
            r.height = height;
        }
        return r;

    }
}

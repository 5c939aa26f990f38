/*
 * Holds the per-frame state of a capture session: the frame and its panels, the current tool
 * command, colour and thickness, the selection status, and two history lists. snapshots holds
 * images, starting with the frame's initial capture; actions holds drawing steps, with slot 0
 * reserved for the selection rectangle that createFirstAction writes. createAction and saveAction
 * append to the history and enable revoke once a second action exists, while revoke walks back the
 * last action, restoring any action it replaced and dropping a mosaic's snapshot. Editing an
 * existing action is expressed through a refId: the referenced action is hidden and the new one
 * inherits its colour and thickness. destroy clears everything and ends the session through
 * ScreenShot.clear.
 */
package com.soldalor.screenshot;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;

/**
 * 截屏画面所用环境参数
 */
public class ScreenshotContext {

    // 截屏画面
    private ScreenshotFrame screenshotFrame;

    // 内容布局面板
    private ContentPanel contentPanel;

    // 工具条
    private ToolsPanel toolsPanel;

    // 二级工具条
    private SecondaryToolPanel secondaryToolPanel;

    // 放大镜
    private MagnifierPanel magnifierPanel;

    // 当前命令
    private int command = -1;

    // 临时图像保存
    private BufferedImage tempImage;

    // 是否已完成框选
    private volatile boolean isSelectArea = false;

    // 是否在拖动
    private volatile boolean dragFlag = false;

    // 是否能拖动区域
    private boolean couldDragSelectArea = true;

    // 截屏状态：-1 忽略 0 未动作 1 正在动作 2 动作结束
    private volatile int status = ScreenshotConstants.NO_SELECT;

    // 是否正在保存，确认，取消、正在保存、隐藏，这时窗口不能关闭
    private volatile boolean isBusy = false;

    // 保存路径
    private String filePath;

    // 截屏图像记录
    private List<Snapshot> snapshots = new ArrayList<Snapshot>();

    // 截屏动作记录；
    private List<Action> actions = new ArrayList<Action>();

    // 三角形顶点
    private Point triangleTop;

    // 将要被选择的矩形
    private Rectangle willSelectRectangle;

    /**
     * 临时动作，承载鼠标事件活动中的尺寸信息
     */
    private Action tempAction;

    /**
     * 已经选中的Action
     */
    private Action selectedAction;

    /**
     * 将要开始执行文字输入的操作；
     */
    private WordsAction wordsAction;

    // 当前所选颜色ARGB码
    private int color;

    // 线条粗细
    private int thickness;

    // 文字输入面板是否在框选范围外 false在框选范围外，true在框选范围内；
    private boolean textAreaFocus;


    public int getCommand() {
        return command;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public BufferedImage getTempImage() {
        return tempImage;
    }

    public void setTempImage(BufferedImage tempImage) {
        this.tempImage = tempImage;
    }


    public void setBusy(boolean busy) {
        isBusy = busy;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public ScreenshotFrame getScreenshotFrame() {
        return screenshotFrame;
    }

    public void setScreenshotFrame(ScreenshotFrame screenshotFrame) {
        this.screenshotFrame = screenshotFrame;
    }

    public ContentPanel getContentPanel() {
        // Reads the panel through the frame, not from the contentPanel field set by
        // setContentPanel; revoke uses that field directly.
        return screenshotFrame.getContentPanel();
    }

    public void setContentPanel(ContentPanel contentPanel) {
        this.contentPanel = contentPanel;
    }

    public boolean isSelectArea() {
        return isSelectArea;
    }

    public boolean isDragFlag() {
        return dragFlag;
    }

    public void setDragFlag(boolean dragFlag) {
        this.dragFlag = dragFlag;
    }

    public ToolsPanel getToolsPanel() {
        return toolsPanel;
    }

    public void setToolsPanel(ToolsPanel toolsPanel) {
        this.toolsPanel = toolsPanel;
    }

    public SecondaryToolPanel getSecondaryToolPanel() {
        return secondaryToolPanel;
    }

    public void setSecondaryToolPanel(SecondaryToolPanel secondaryToolPanel) {
        this.secondaryToolPanel = secondaryToolPanel;
    }

    public Point getTriangleTop() {
        return triangleTop;
    }

    public void setTriangleTop(Point triangleTop) {
        this.triangleTop = triangleTop;
    }

    public boolean isCouldDragSelectArea() {
        return couldDragSelectArea;
    }

    public void setCouldDragSelectArea(boolean couldDragSelectArea) {
        this.couldDragSelectArea = couldDragSelectArea;
    }

    public Action getSelectedAction() {
        return selectedAction;
    }

    public void setSelectedAction(Action selectedAction) {
        this.selectedAction = selectedAction;
    }

    public Rectangle getWillSelectRectangle() {
        return willSelectRectangle;
    }

    public void setWillSelectRectangle(Rectangle willSelectRectangle) {
        this.willSelectRectangle = willSelectRectangle;
    }

    public WordsAction getWordsAction() {
        return wordsAction;
    }

    public void setWordsAction(WordsAction wordsAction) {
        this.wordsAction = wordsAction;
    }

    public boolean isTextAreaFocus() {
        return textAreaFocus;
    }

    public void setTextAreaFocus(boolean textAreaFocus) {
        this.textAreaFocus = textAreaFocus;
    }


    public Action getTempAction() {
        return tempAction;
    }

    public void setTempAction(Action tempAction) {
        this.tempAction = tempAction;
    }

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

    public MagnifierPanel getMagnifierPanel() {
        return magnifierPanel;
    }

    public void setMagnifierPanel(MagnifierPanel magnifierPanel) {
        this.magnifierPanel = magnifierPanel;
    }

    public int getStatus() {
        return status;
    }

    /**
     * 改变截屏状态，同时设置是否已完成框选标记；
     *
     * @param status 截屏状态：-1 忽略 0 未动作 1 正在动作 2 动作结束
     */
    public void setStatus(int status) {
        // Reaching SELECTED sets the flag and strips mouse listeners and children from every other
        // frame; any other status, IGNORE included, clears the flag.
        if (ScreenshotConstants.SELECTED == status) {
            isSelectArea = true;
            // 清除除了本画面上的监听器
            ScreenShot.clearFrameListener(screenshotFrame);
        } else {
            isSelectArea = false;
        }

        // Status is written only after the flag and the listener cleanup.
        this.status = status;
    }

    /**
     * 获取当前操作的最后一条记录的id；
     *
     * @return 最后快照的id，如果最后快照不存在，则是null
     */
    public synchronized String getLastSnapshotId() {
        Snapshot snapshot = getLastSnapshot();
        // Null when no snapshot exists yet.
        return snapshot == null ? null : snapshot.getId();
    }

    /**
     * 获取当前操作的最后一条记录；
     *
     * @return 最后快照
     */
    public synchronized Snapshot getLastSnapshot() {
        return snapshots == null || snapshots.isEmpty() ? null : snapshots.get(snapshots.size() - 1);
    }

    public synchronized void saveSnapshot(Snapshot snapshot) {
        snapshots.add(snapshot);
    }

    public synchronized void removeLastSnapshot() {
        int size = snapshots.size();
        // The first snapshot, the initial screen capture, is never removed, so at least one
        // remains after any number of calls.
        if (size > 1) {
            snapshots.remove(size - 1);
        }
    }

    /**
     * WORDS yields a WordsAction, BRUSH a BrushAction, and anything else a plain Action. The
     * parent is the current last snapshot id.
     */
    public synchronized Action createAction(Point drawStart, Point drawEnd, String refId, int command) {
        Action action = null;
        // 文字输入的action
        if (command == IdentifierConstance.WORDS) {
            action
                    = new WordsAction(IDUtil.getId(), command, drawStart, drawEnd, this.getLastSnapshotId());
        }else if(command == IdentifierConstance.BRUSH){
            action
                    = new BrushAction(IDUtil.getId(), command, drawStart, drawEnd, this.getLastSnapshotId());
        } else {
            action
                    = new Action(IDUtil.getId(), command, drawStart, drawEnd, this.getLastSnapshotId());
        }

        // refId is stored even when null; revoke later reads it to restore the referenced action.
        action.setRefId(refId);

        if (refId != null) {
            // For an edit, the old action is hidden and its colour and thickness are carried over
            // so the replacement starts out looking the same; getActionById returns null for an
            // unknown id.
            Action refAction = getActionById(refId);
            refAction.setVisible(false);
            action.setColor(refAction.getColor());
            action.setThickness(refAction.getThickness());
        } else {
            action.setColor(this.getColor());
            action.setThickness(this.getThickness());
        }
        // Saving can turn off dragging of the whole selection and enable revoke; see saveAction.
        this.saveAction(action);
        return action;
    }

    /**
     * 获取最初的框选动作；
     *
     * @return 动作
     */
    public synchronized Action getFirstAction() {
        return actions == null || actions.isEmpty() ? null : actions.get(0);
    }

    public synchronized void saveAction(Action action) {
        actions.add(action);

        // 当动作不止当前一个时，设置成不能拖动整个截屏区域,同时能撤销；
        if (actions.size() > 1) {
            couldDragSelectArea = false;

            // Needs the tools panel already set, which the frame constructor does right after
            // building it; for example, the selection plus one drawing gives size 2, which
            // disables area dragging and enables revoke.
            toolsPanel.enableRevoke();
        }
    }

    /**
     * Slot 0 is replaced rather than appended, so redoing the selection keeps exactly one
     * selection action, with command RECT.
     */
    public synchronized void createFirstAction(Point drawStart, Point drawEnd) {
        // 框选动作固定放在第一位，作为动作的标识；
        Action action = new Action(IDUtil.getId(), IdentifierConstance.RECT, drawStart, drawEnd, this.getLastSnapshotId());
        action.setFirst(true);
        if (actions.isEmpty()) {
            actions.add(action);
        } else {
            // Replacing slot 0 keeps later actions and their indexes unchanged.
            actions.set(0, action);
        }
    }

    /**
     * Linear search over all actions, including the selection in slot 0; returns null when no id
     * matches.
     */
    private Action getActionById(String id) {
        for (Action action : actions) {
            if (action.getId().equals(id)) {
                return action;
            }
        }
        return null;
    }

    public Action createTempAction(Point drawStart, Point drawEnd, int command, String refId) {
        Action tempAction = null;
        if (command == IdentifierConstance.BRUSH) {
            // Unlike createAction, the temporary action is not added to the history, has a null
            // parent id, and WORDS gets a plain Action here.
            tempAction = new BrushAction(IDUtil.getId(), command, drawStart, drawEnd, null);
        } else {
            tempAction = new Action(IDUtil.getId(), command, drawStart, drawEnd, null);
        }

        tempAction.setRefId(refId);

        setTempAction(tempAction);
        if (refId != null) {
            Action refAction = this.getActionById(refId);
            // Same hide-and-inherit rule as createAction, applied before the action is saved
            // anywhere.
            refAction.setVisible(false);
            tempAction.setThickness(refAction.getThickness());
            tempAction.setColor(refAction.getColor());
        } else {
            tempAction.setThickness(this.getThickness());
            tempAction.setColor(this.getColor());
        }
        return tempAction;
    }

    public List<Action> getActions() {
        return actions;
    }

    public synchronized void removeLastAction() {
        int size = actions.size();
        if (size > 1) {
            // Slot 0, the selection action, is never removed.
            actions.remove(size - 1);
        }
    }

    /**
     * 根据点找可见的文本类型的动作
     *
     * @param point 点
     * @return 包含该点的文本动作，没有则是null
     */
    public synchronized Action selectWordsActionByPoint(Point point) {
        // When text boxes overlap, the earliest visible match in the list wins.
        int length = actions.size();
        // 跳过第一个框选动作
        for (int i = 1; i < length; i++) {
            Action action = actions.get(i);
            int command = action.getCommand();

            if(command != IdentifierConstance.WORDS){
                continue;
            }

            if (action.isVisible()) {
                Point drawStart = action.getDrawStart();

                Point drawEnd = action.getDrawEnd();
                int x1 = drawStart.x;
                int y1 = drawStart.y;
                int x2 = drawEnd.x;
                int y2 = drawEnd.y;
                // Assumes drawStart is the top-left corner: start (10,10) and end (110,40) give a
                // 100x30 box containing (50,20), while an end left of or above the start gives a
                // negative size, for which contains returns false.
                Rectangle rectangle = new Rectangle(x1, y1, x2 - x1, y2 - y1);
                if (rectangle.contains(point)) {
                    return action;
                }
            }
        }

        return null;
    }

    public BufferedImage createTempImage() {
        // 创建临时画板
        BufferedImage lastImage = getLastImage();
        // A copy of the last snapshot with the same size and type, so drawing on it leaves the
        // stored snapshot untouched.
        tempImage
                = new BufferedImage(lastImage.getWidth(), lastImage.getHeight(), lastImage.getType());
        tempImage.setData(lastImage.getData());
        return tempImage;
    }

    public BufferedImage getLastImage() {
        Snapshot snapshot = getLastSnapshot();
        BufferedImage lastImage = snapshot.getImage();
        return lastImage;
    }

    public BufferedImage getFirstImage() {
        // Index 0 is the capture that the frame constructor saves.
        Snapshot snapshot = snapshots.get(0);
        return snapshot.getImage();
    }

    /**
     * Order matters. MOSAIC also drops its snapshot, then the referenced action is shown again,
     * then text is handled, then the action is removed. Revoke is disabled once only the selection
     * action is left.
     */
    public synchronized void revoke() {
        // Nothing to undo when only the selection action remains.
        if (actions == null || actions.size() <= 1) {
            return;
        }

        Action lastAction = actions.get(actions.size() - 1);
        int command = lastAction.getCommand();
        // Only mosaic steps drop a snapshot; every other command leaves the snapshots alone.
        if (command == IdentifierConstance.MOSAIC) {
            // 移除快照
            removeLastSnapshot();
        }

        String refId = lastAction.getRefId();
        Action refAction = refId == null ? null : this.getActionById(refId);
        if (refAction != null) {
            // 置为可见；
            refAction.setVisible(true);
        }

        if (command == IdentifierConstance.WORDS) {
            WordsAction wordsAction = (WordsAction) lastAction;
            // A new text action has its text area removed from the panel; an edited one instead
            // calls execute() on the referenced action, which has just been made visible again.
            if (wordsAction.getRefId() == null) {
                // 移除文本面板
                contentPanel.remove(wordsAction.getTextArea());
            } else {
                ((WordsAction) refAction).execute();
            }
        }
        removeLastAction();
        // The revoke button turns off once only the selection is left, mirroring the size check in
        // saveAction.
        if (actions.size() <= 1) {
            toolsPanel.unEnableRevoke();
        }
    }

    // 获取框选的最大宽度和高度
    public Dimension getMaxHeightAndWidth(Point point) {
        // Distance from the point to the selection's end corner: end (500,400) and point (300,350)
        // give 200x50, and the result is negative when the point lies past the end.
        Action firstAction = getFirstAction();
        Point drawEnd = firstAction.getDrawEnd();

        return new Dimension(drawEnd.x - point.x,
                drawEnd.y - point.y);
    }

    // 处理选中的文字输入
    public void handleSelectedWordsAction() {
        // 把上一个选中的文字输入动作去掉边框
        if (wordsAction != null) {
            // An empty 1-pixel border replaces whatever border marked the previous text area while
            // keeping its insets.
            wordsAction.getTextArea().setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        }
    }


    /**
     * 清除资源
     */
    public void destroy() {
        // The flag is reset here and again by ScreenShot.clear, which disposes every frame, this
        // one included.
        ScreenShot.setIsShoting(false);

        actions.clear();

        snapshots.clear();

        // Panel children are removed before ScreenShot.clear disposes the frames.
        this.getContentPanel().removeAll();

        ScreenShot.clear();

        // These fields are reset after the frames are gone; command, colour, thickness and the
        // panel references keep their values.
        this.setBusy(false);
        this.isSelectArea = false;
        this.setTempImage(null);
        this.setDragFlag(false);
        this.setTriangleTop(null);
    }
}

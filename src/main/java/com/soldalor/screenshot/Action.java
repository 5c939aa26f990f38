/*
 * One step in the capture screen's history: the first Action marks the selected area, and later
 * ones are drawings. Each records its command, its start and end points, the id of the last
 * snapshot when it happened and, optionally, the id of an action it replaces, together with a
 * color, a thickness and a visibility flag. id, command and snapshotId have no setters and are
 * fixed by the five-argument constructor; the no-argument constructor leaves them null or 0.
 * execute does nothing here.
 */
package com.soldalor.screenshot;

import java.awt.Point;

/**
 * 截屏动作：框选区域（第一个动作）或一次绘制
 */
public class Action {

    private String id;

    // 命令，见IdentifierConstance
    private int command;

    private Point drawStart;

    private Point drawEnd;

    // 动作发生时的最后快照id
    private String snapshotId;

    // 被本动作替换的动作id
    private String refId;

    private int color;

    private int thickness;

    /**
     * New actions start visible; clearing the flag hides an action while keeping it in the
     * history.
     */
    private boolean visible = true;

    // 是否是框选区域
    private boolean first;

    public Action() {

    }

    /**
     * The Point objects are stored as given, not copied, so a caller who later moves them also
     * moves this action's ends.
     */
    public Action(String id, int command, Point drawStart, Point drawEnd, String snapshotId) {
        this.id = id;
        this.command = command;
        this.drawStart = drawStart;
        this.drawEnd = drawEnd;
        this.snapshotId = snapshotId;
    }

    public String getId() {
        return id;
    }

    public int getCommand() {
        return command;
    }

    public Point getDrawStart() {
        return drawStart;
    }

    public void setDrawStart(Point drawStart) {
        this.drawStart = drawStart;
    }

    public Point getDrawEnd() {
        return drawEnd;
    }

    public void setDrawEnd(Point drawEnd) {
        this.drawEnd = drawEnd;
    }

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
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

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    /**
     * 重新执行动作；图形由ContentPanel绘制，文字动作覆盖此方法
     */
    public void execute() {

    }
}

/*
 * A freehand stroke: the mouse points are appended in order, and both drawing and hit-testing walk
 * them as consecutive segments. execute(Graphics) draws each segment with DrawUtils.drawCurveLine
 * using whatever color and stroke the caller set on g. isSelected compares the point's distance to
 * each segment with half the line width derived from the thickness.
 */
package com.soldalor.screenshot;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.List;

/**
 * 画笔动作：记录鼠标经过的点，逐段连线
 */
public class BrushAction extends Action {

    private List<Point> points = new ArrayList<Point>();

    public BrushAction(String id, int command, Point drawStart, Point drawEnd, String snapshotId) {
        super(id, command, drawStart, drawEnd, snapshotId);
    }

    public void addPoint(Point point) {
        points.add(point);
    }

    /**
     * 用调用方设置好的颜色和线条逐段画出笔迹
     */
    public void execute(Graphics g) {
        for (int i = 0; i < points.size(); i++) {
            // At i = 0 start and end are both the first point, a zero-length segment, so a
            // one-point stroke still draws; points A, B, C give A-A, A-B, B-C.
            Point s = points.get(i == 0 ? 0 : i - 1);
            Point e = points.get(i);
            DrawUtils.drawCurveLine(s.x, s.y, e.x, e.y, g);
        }
    }

    /**
     * 点是否落在笔迹上（距任一线段不超过半个线宽）
     */
    public boolean isSelected(Point point) {
        // Dividing by 2.0 keeps the fraction: a line size of 5 gives a tolerance of 2.5 pixels.
        double half = RuleHandler.getCurrentLineSize(getThickness()) / 2.0;
        for (int i = 0; i < points.size(); i++) {
            Point s = points.get(i == 0 ? 0 : i - 1);
            Point e = points.get(i);
            // With a tolerance of 2.5, a point 2 pixels from any segment selects the stroke, while
            // one 3 pixels away from all of them does not.
            if (Line2D.ptSegDist(s.x, s.y, e.x, e.y, point.x, point.y) <= half) {
                return true;
            }
        }
        return false;
    }
}

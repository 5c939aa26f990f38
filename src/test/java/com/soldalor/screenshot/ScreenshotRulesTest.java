/*
 * Exercises the capture-screen rules through RuleHandler, DrawUtils, the tool panels and
 * ScreenshotContext, with every test building its own context from the helper below. That context
 * holds a gradient capture as snapshot "first" and then the selected area as its first action. So
 * every clamp is measured against that area, and every mosaic colour is sampled from that image.
 * The undo test walks revoke back until only the area action remains.
 */
package com.soldalor.screenshot;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The rules under the capture screen: area normalising, handles and clamping, the mosaic and undo.
 */
class ScreenshotRulesTest {

    private static final int WHITE = Color.WHITE.getRGB();

    /**
     * Returns a context with one snapshot, "first", and one action, the area from start to end;
     * the revoke test counts that area as the action that is never undone.
     */
    private static ScreenshotContext context(Point start, Point end) {
        // first capture: red grows with x, green with y
        BufferedImage first = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 120; y++) {
                // Channels stay in range: x and y top out at 119, so each peaks at 238, and pixel
                // (40, 40) is (80, 80, 0).
                first.setRGB(x, y, new Color(x * 2, y * 2, 0).getRGB());
            }
        }
        ScreenshotContext context = new ScreenshotContext();
        context.saveSnapshot(new Snapshot(first, "first"));
        context.createFirstAction(start, end);
        return context;
    }

    @Test
    void areaIsNormalisedAndDrawingClampedInsideIt() {
        // Each call gives opposite corners in another order; each must come back as top-left (20,
        // 10) then bottom-right (50, 40).
        Point[] expected = {new Point(20, 10), new Point(50, 40)};
        assertArrayEquals(expected, RuleHandler.handleRectStart(new Point(50, 10), new Point(20, 40)));
        assertArrayEquals(expected, RuleHandler.handleRectStart(new Point(50, 40), new Point(20, 10)));
        assertArrayEquals(expected, RuleHandler.handleRectStart(new Point(20, 40), new Point(50, 10)));

        ScreenshotContext context = context(new Point(100, 100), new Point(300, 200));
        // With the area (100, 100)-(300, 200), x 0 is pulled to 100 + 4 = 104 and y 500 to 200 - 4
        // = 196, while a point already inside comes back unchanged.
        assertEquals(new Point(104, 196), RuleHandler.handleDragingEnd(context, new Point(0, 500)));
        assertEquals(new Point(150, 150), RuleHandler.handleDragingEnd(context, new Point(150, 150)));
    }

    @Test
    void handlesAreFoundAroundTheArea() {
        Point start = new Point(100, 100);
        Point end = new Point(300, 200);
        // Rows are x, y and the expected drag type, on or within a pixel of the edges: 3, 2, 4
        // along the top, 5 and 6 at the side middles, 8, 7, 9 along the bottom, and 0 inside on no
        // handle.
        int[][] hits = {{101, 99, 3}, {200, 100, 2}, {300, 100, 4}, {300, 150, 6}, {299, 201, 9}, {200, 200, 7},
                {100, 200, 8}, {100, 150, 5}, {150, 150, 0}};
        for (int[] hit : hits) {
            assertEquals(hit[2], RuleHandler.getDragType(new Point(hit[0], hit[1]), start, end), hit[0] + "," + hit[1]);
        }
    }

    @Test
    void movedShapeKeepsItsSizeInsideTheArea() {
        ScreenshotContext context = context(new Point(100, 100), new Point(300, 200));
        // The 50 by 30 rectangle dragged 270 px right would end at x 440, so its end stops at the
        // right edge 300 and its start sits 50 px back at 250.
        Action rect = new Action("rect", IdentifierConstance.RECT, new Point(120, 120), new Point(170, 150), null);
        assertArrayEquals(new Point[]{new Point(250, 120), new Point(300, 150)},
                RuleHandler.handleShapeMove(rect, new Point(130, 130), new Point(400, 130), context));

        // an arrow drawn right to left is held by its end point
        Action arrow = new Action("arrow", IdentifierConstance.ARROW, new Point(170, 150), new Point(120, 120), null);
        // Dragged 130 px left, the end (120, 120) would reach x -10, so it is held at the left
        // edge 100 and the start follows at 150, still returned first.
        assertArrayEquals(new Point[]{new Point(150, 150), new Point(100, 120)},
                RuleHandler.handleShapeMove(arrow, new Point(130, 130), new Point(0, 130), context));
    }

    @Test
    void mosaicPaintsFlatCellsFromTheFirstCaptureInsideTheArea() {
        // The target image is all white, so any coloured pixel proves a cell was painted with
        // colours taken from the first capture.
        ScreenshotContext context = context(new Point(30, 30), new Point(90, 90));
        BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 120; y++) {
                image.setRGB(x, y, WHITE);
            }
        }

        // a 16 px brush at (40, 40) covers the 12 px cells from 36 to 60
        DrawUtils.mosaicM1(image, 16, 40, 40, context);
        int cell = new Color(83, 83, 0).getRGB(); // mean of 5 samples of the cell 36..47
        // Opposite corners of the cell 36..47 share one colour, so the whole cell is filled flat.
        assertEquals(cell, image.getRGB(36, 36));
        assertEquals(cell, image.getRGB(47, 47));
        assertEquals(WHITE, image.getRGB(60, 60));
        // a brush reaching 2 px into the next cell paints it, one that ends before it does not
        DrawUtils.mosaicM1(image, 16, 38, 38, context);
        assertEquals(WHITE, image.getRGB(60, 60));
        DrawUtils.mosaicM1(image, 16, 46, 46, context);
        // 61 lies in the cell 60..71, which the brush at 46 reaches.
        assertNotEquals(WHITE, image.getRGB(61, 61));

        // cells are cut at the area's edge, and a brush outside the area paints nothing
        DrawUtils.mosaicM1(image, 16, 84, 84, context);
        // The cell 84..95 is cut at the area's edge 90, so 84 and 89 match while 90 stays white.
        assertEquals(image.getRGB(84, 84), image.getRGB(89, 89));
        assertEquals(WHITE, image.getRGB(90, 90));
        // x 20 is left of the area's edge at 30, so nothing near the brush is painted.
        DrawUtils.mosaicM1(image, 16, 20, 60, context);
        assertEquals(WHITE, image.getRGB(24, 60));
    }

    @Test
    void textSizeBoxPassesEachKeyToTheShortcutsOnce() {
        // Counts ScreenShot.keyAdapter among the key listeners of each IdentifierComboBox; 0 would
        // leave keys typed there unseen by the shortcuts, and 2 would handle each key twice.
        SecondaryToolPanel panel = new SecondaryToolPanel(new ScreenshotContext(), new Point(0, 0));
        long registered = Arrays.stream(panel.getComponents()).filter(c -> c instanceof IdentifierComboBox)
                .flatMap(c -> Arrays.stream(c.getKeyListeners())).filter(l -> l == ScreenShot.keyAdapter).count();
        assertEquals(1, registered);
    }

    @Test
    void revokeUndoesTheLastActionUntilOnlyTheAreaIsLeft() {
        ScreenshotContext context = context(new Point(0, 0), new Point(100, 100));
        ToolsPanel tools = new ToolsPanel(context, new Point(0, 0));
        context.setToolsPanel(tools);
        IdentifierButton revoke = null;
        for (Component component : tools.getComponents()) {
            if (((IdentifierButton) component).getIdentifier() == IdentifierConstance.REVOKE) {
                revoke = (IdentifierButton) component;
            }
        }

        Action rect = context.createAction(new Point(10, 10), new Point(20, 20), null, IdentifierConstance.RECT);
        // Passing rect's id makes the second rectangle replace the first, which is hidden while
        // the newer one stands.
        context.createAction(new Point(30, 30), new Point(40, 40), rect.getId(), IdentifierConstance.RECT);
        assertFalse(rect.isVisible());
        // The "mosaic" snapshot is stored before the mosaic action, so undoing that action drops
        // it and falls back to "first".
        context.saveSnapshot(new Snapshot(context.getFirstImage(), "mosaic"));
        context.createAction(null, null, null, IdentifierConstance.MOSAIC);
        assertTrue(revoke.isEnabled());

        context.revoke();
        assertEquals("first", context.getLastSnapshotId());
        // The second undo removes the replacing rectangle and shows rect again, leaving the area
        // and rect; the third leaves only the area and disables the button.
        context.revoke();
        assertTrue(rect.isVisible());
        assertEquals(2, context.getActions().size());
        assertTrue(revoke.isEnabled());
        context.revoke();
        assertEquals(1, context.getActions().size());
        assertFalse(revoke.isEnabled());
    }
}

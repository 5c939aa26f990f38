/*
 * Holds the recorded state of one text annotation and, in execute, puts that state back on its
 * SelfResizeTextArea as a fixed label at the drawing start point.
 */
package com.soldalor.screenshot;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

public class WordsAction extends Action {

    /**
     * Must be set before execute; a null text area makes execute throw NullPointerException.
     */
    private SelfResizeTextArea textArea;

    private int maxWidth;

    private int maxHeight;

    private Dimension dimension;

    private Font font;

    private String text;

    /**
     * Leaves every field null or 0 until the setters fill them.
     */
    public WordsAction() {

    }

    public WordsAction(String id, int command, Point dwarStart, Point drawEnd, String snapshotId) {
        super(id, command, dwarStart, drawEnd, snapshotId);
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public SelfResizeTextArea getTextArea() {
        return textArea;
    }

    public void setTextArea(SelfResizeTextArea textArea) {
        this.textArea = textArea;
    }

    public Dimension getDimension() {
        return dimension;
    }

    public void setDimension(Dimension dimension) {
        this.dimension = dimension;
    }

    @Override
    public void execute() {
        Point drawStart = getDrawStart();
        SelfResizeTextArea textArea = getTextArea();
        textArea.setLocation(drawStart);
        // Size comes from the stored dimension, which must not be null; the max limits follow from
        // maxWidth and maxHeight, which are 0 if never set.
        textArea.setSize(dimension.width, dimension.height);
        textArea.setMaxHeight(getMaxHeight());
        textArea.setMaxWidth(getMaxWidth());
        textArea.setText(getText());
        textArea.setVisible(true);
        Border border = BorderFactory.createEmptyBorder(1, 1, 1, 1);
        textArea.setBorder(border);
        // Disabled last, so the restored text stays shown but the component takes no user input.
        textArea.setEnabled(false);
    }
}

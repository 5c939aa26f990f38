/*
 * Counts how many visual rows a wrapping text area shows by hopping from row end to row end with
 * Swing's Utilities.getRowEnd.
 */
package com.soldalor.screenshot;

import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.Utilities;

/**
 * 文本框工具类
 */
public class RXTextUtilities {

    /**
     * 自动换行后文本显示所占的行数
     */
    public static int getWrappedLines(JTextArea textArea) {
        int length = textArea.getDocument().getLength();
        int lines = 0;
        int offset = 0;
        try {
            // The loop includes offset == length so that the row holding the final caret position
            // is visited.
            while (offset <= length) {
                int end = Utilities.getRowEnd(textArea, offset);
                // A negative end means the row could not be located, and the count stops there.
                if (end < 0) {
                    break;
                }
                lines++;
                // The next row starts just after this row's end; a row ending at 9 moves the
                // offset to 10.
                offset = end + 1;
            }
        } catch (BadLocationException e) {
            // On an error the rows counted so far are still returned.
            e.printStackTrace();
        }
        return lines;
    }
}

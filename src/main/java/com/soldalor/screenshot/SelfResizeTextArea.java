/*
 * Provides the text box of the words tool, which resizes itself to fit its text. ResizingDocument
 * handles every insert: it measures the new text against maxWidth and maxHeight, drops the part
 * that would pass maxHeight, and resizes the area before inserting. Deletions shrink the area down
 * to the end of the text, but never below minWidth. TextAreaListener drives editing and moving. A
 * double-click enables editing. A drag moves the area, but only while it is disabled, and updates
 * its limits from the context. Both release after a drag and loss of focus record the area's text
 * and bounds as a WordsAction in the context.
 */
package com.soldalor.screenshot;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SelfResizeTextArea extends JTextArea {
	private static Logger logger = LogManager.getLogger(SelfResizeTextArea.class);
	/**
	 * All four limits are 0 until callers set them. appendResize reads maxWidth and maxHeight, and
	 * removeUpdate reads minWidth.
	 */
	private int maxWidth;
	private int maxHeight;
	private int minWidth;
	private int minHeight;
	private ScreenshotContext screenshotContext;
	
	public SelfResizeTextArea(ScreenshotContext screenshotContext) {
		this.screenshotContext = screenshotContext;
		// The document keeps a reference to this area so it can measure fonts and change the
		// area's size while text changes.
		setDocument(new ResizingDocument(this));
		
		TextAreaListener textAreaListener = new TextAreaListener(this);
		addMouseListener(textAreaListener);
		addMouseMotionListener(textAreaListener);
		addFocusListener(textAreaListener);
		addKeyListener(ScreenShot.keyAdapter);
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

	public int getMinWidth() {
		return minWidth;
	}

	public void setMinWidth(int minWidth) {
		this.minWidth = minWidth;
	}

	public int getMinHeight() {
		return minHeight;
	}

	public void setMinHeight(int minHeight) {
		this.minHeight = minHeight;
	}

	private static class ResizingDocument extends PlainDocument {
		private SelfResizeTextArea textArea;
		
		public ResizingDocument(SelfResizeTextArea textArea) {
			this.textArea = textArea;
			addDocumentListener(new DocumentListener() {

				public void insertUpdate(DocumentEvent e) {
				}

				/**
				 * 删除文本导致长度减一的时候，文本框的大小随着缩小
				 */
				public void removeUpdate(DocumentEvent e) {
					// Uses the pixel position of the end of the text. If the end is on the first
					// line, the width shrinks to the end's x (but not below minWidth) and the
					// height to one line. Otherwise the height becomes the end's line bottom, for
					// example rect.y 34 + 17 = 51. Math.min means a deletion never makes the area
					// larger.
					FontMetrics fm = textArea.getFontMetrics(textArea.getFont());
					int standardHeight = fm.getHeight();

					int length = textArea.getDocument().getLength();
					int currentHeigth = textArea.getHeight();
					int currentWidth = textArea.getWidth();

					int minWidth = textArea.getMinWidth();
					try {
						Rectangle rect = textArea.modelToView(length);
						if (rect.y < standardHeight) { // 表明只有一行时
							int width = Math.min(currentWidth, rect.x);
							if (width < textArea.getMinWidth()) {
								width = minWidth;
							}
							textArea.setSize(width, Math.min(currentHeigth, standardHeight));
						} else {
							textArea.setSize(currentWidth, Math.min(currentHeigth, rect.y + standardHeight));
						}
					} catch (Exception e1) {
						logger.error("文本框删除内容出错", e1);
					}
				}

				public void changedUpdate(DocumentEvent e) {
				}
			});

		}

		/**
		 * 插入前先计算文本框的新大小，只插入放得下的部分
		 */
		public void insertString(int offset, String insertedText, AttributeSet attributes) throws BadLocationException {
			// An insert at the end is measured from the caret's pixel position. An insert in the
			// middle remeasures the whole resulting text through insertResize.
			boolean toEnd = false;
			String text = textArea.getText();
			int length = text.length();
			toEnd = length == offset;
			
			Object[] objects = null;
			if (!toEnd) {
				objects = insertResize(insertedText, offset);
			} else {
				Rectangle rect = textArea.modelToView(length);
				objects = appendResize(insertedText, rect.x, rect.y);
			}
			Dimension dimension = (Dimension) objects[0];
			String value = (String) objects[1];
			// A null value means not even the first character fits, so nothing is inserted and the
			// size stays the same.
			if (value == null) {
				return;
			}
			// The size is set before the insert, so the text is laid out against the new width.
			textArea.setSize(dimension.width, dimension.height);
			super.insertString(offset, value, attributes);
		}
		
		/**
		 * Measures the full resulting text from (1, 1), just inside the border, as if it were
		 * typed into an empty area. It then returns the whole insertedText, so a middle insert is
		 * never cut short; only the new size comes from the measurement.
		 */
		public Object[] insertResize(String insertedText, int offset) {
			String text = textArea.getText();
			String subText1 = text.substring(0, offset);
			String subText2 = text.substring(offset);
			
			StringBuilder sb = new StringBuilder();
			sb.append(subText1).append(insertedText).append(subText2);
			
			Object[] objects = appendResize(sb.toString(), 1, 1);
			objects[1] = insertedText;
			return objects;
		}
		
		/**
		 * 根据当前指针所处的行以及列下标，还有插入的字符串，返回下一个窗口大小，以及可以放下的字符串的末尾下标。
		 * @param insertedText 插入的字符串
		 * @param currentX 当前要插入的地方相对于文本框的X轴
		 * @param currentY 当前要插入的地方相对于文本框的Y轴
		 * @return objects[0]: Dimension 下一个窗口的大小
		 *         objects[1]: String 文本框可以插入的字符串
		 */
		public Object[] appendResize(String insertedText, int currentX, int currentY) {
			// Walks the characters while tracking the x position. currentHeight starts at the
			// bottom of the current line, and rows counts the lines added. A character that passes
			// the current width widens the area while it stays under maxWidth, and otherwise wraps
			// to a new row. A newline or wrap that would pass maxHeight stops the walk. index ends
			// on the last accepted character, and is -1 if the first one is refused.
			Object[] objects = new Object[2];
			FontMetrics fm = textArea.getFontMetrics(textArea.getFont());
			int standardHeight = fm.getHeight();

			int currentWidth = textArea.getWidth();
			int currentHeight = currentY + standardHeight;
			int maxHeight = textArea.getMaxHeight();
			int maxWidth = textArea.getMaxWidth();

			// Matches the 1 px borders that the listeners set on the area.
			int borderWidth = 1;
			int index = 0;
			int rows = 0;
			for (int i = 0; i < insertedText.length(); i++) {
				char c = insertedText.charAt(i);
				if (c == '\n') {
					// Example: line height 17, maxHeight 40, currentY 1 gives currentHeight 18.
					// The first newline needs 18 + 17 = 35, which fits; the second needs 52, so
					// the walk stops before it.
					if ((currentHeight + (rows + 1) * standardHeight) > maxHeight) {
						index = i - 1;
						break;
					}
					rows ++;
					currentX = borderWidth;
				} else {
					int charWidth = fm.charWidth(c);
					// willWidth is the width that would hold this character plus the border and
					// one spare pixel.
					int willWidth = currentX + charWidth + borderWidth + 1;
					if (willWidth > currentWidth) {
						if (willWidth < maxWidth) { // 当插入该字符后的宽度小于最大值时，直接自动调整长度，把该字符写入
							currentWidth = willWidth;
							currentX  = currentX + charWidth;
						} else { // 当插入该字符后的宽度大于最大值时
							if ((currentHeight + (rows + 1) * standardHeight) > maxHeight) {
								index = i - 1;
								break;
							}
							// On a wrap, the width becomes what ends at the last character placed
							// on the current row.
							currentWidth = currentX + borderWidth + 1;
							rows ++;
							// The character starts the new row.
							currentX = borderWidth + charWidth;
						}
					} else { // 宽度不需要调整
						currentX  = currentX + charWidth;
					}
				}
				index = i;
			}
			// The height is the bottom of the starting line plus one line height for each added
			// row.
			objects[0] = new Dimension(currentWidth, currentHeight + rows * standardHeight);
			if (index == -1) {
				objects[1] = null;
			} else {
				objects[1] = insertedText.substring(0, index + 1);
			}
			return objects;
		}
	}
	
	/**
	 * This is an inner class, so it reaches the outer area's screenshotContext directly.
	 */
	class TextAreaListener extends MouseAdapter
			implements FocusListener {
		private SelfResizeTextArea textArea;
		private Point previous;
		/**
		 * Set only by mouseDragged and cleared on every release, so a plain click records no new
		 * action.
		 */
		private boolean draged = false;
		
		public TextAreaListener(SelfResizeTextArea textArea) {
			this.textArea = textArea;
		}
		
		/**
		 * 鼠标左键双击时，使文本框可编辑，并控制焦点到文本框上
		 * @param e
		 */
		public void mouseClicked(MouseEvent e) {
			int clickCount = e.getClickCount();
			// A double-click with the left button enables the area. Since mouseDragged returns
			// while the area is enabled, an area being edited cannot be moved.
			if (e.getButton() == MouseEvent.BUTTON1 && clickCount == 2) {
				textArea.setEnabled(true);
				textArea.requestFocus();
			}
		}
		
		public void mouseReleased(MouseEvent e) {
			this.previous = null;
			// After a drag, records the moved bounds as a new words action, passing the id of the
			// action chosen on press as its reference.
			if (draged) {
				WordsAction refAction = screenshotContext.getWordsAction();
				String refId = refAction == null ? null : refAction.getId();
				
				int x = textArea.getX();
				int y = textArea.getY();
				int width = textArea.getWidth();
				int height = textArea.getHeight();
				
				Point drawStart = new Point(x, y);
				Point drawEnd = new Point(x + width, y + height);
				
				WordsAction wordsAction = (WordsAction)screenshotContext.createAction(drawStart, drawEnd, refId, IdentifierConstance.WORDS);
				String text = textArea.getText();
				wordsAction.setText(text);
				wordsAction.setTextArea(textArea);
				wordsAction.setMaxWidth(textArea.getMaxWidth());
				wordsAction.setMaxHeight(textArea.getMaxHeight());
				wordsAction.setFont(textArea.getFont());
				wordsAction.setDimension(new Dimension(width, height));
			}
			draged = false;
		}
		
		public void mousePressed(MouseEvent e) {
			if (e.getButton() == MouseEvent.BUTTON1) {
				// Screen coordinates are used both for finding the action under the point and for
				// the drag deltas in mouseDragged.
				this.previous = new Point(e.getXOnScreen(), e.getYOnScreen());
				WordsAction refAction = (WordsAction)screenshotContext.selectWordsActionByPoint(previous);
				// The found action is stored so that release and loss of focus can pass its id to
				// createAction.
				screenshotContext.setWordsAction(refAction);
				
				Border lineBorder = BorderFactory.createLineBorder(Color.RED);
				// A red line border marks the area as active until focusLost puts back the 1 px
				// empty border.
				textArea.setBorder(lineBorder);
			}
		}
		
		public void mouseDragged(MouseEvent e) {
			// While editable, a drag is left to the text area itself.
			if (textArea.isEnabled()) {
				return;
			}
			draged = true;
			Point currentPosition = new Point(e.getXOnScreen(), e.getYOnScreen());
			// RuleHandler turns the previous and current screen points into the new location,
			// which is points[0].
			Point[] points = RuleHandler.handleWordsMove(textArea, previous, currentPosition, screenshotContext);
			Point lacation = points[0];
			textArea.setLocation(lacation);
			
			// 顺便更新maxWidth和maxHeight
			Dimension dimension = screenshotContext.getMaxHeightAndWidth(lacation);
			textArea.setMaxHeight(dimension.height);
			textArea.setMaxWidth(dimension.width);
			
			// Each drag event moves the area only by the change since the last event.
			previous = currentPosition;
			// Consuming the event stops other listeners from handling this drag.
			e.consume();
		}
		
		public void mouseEntered(MouseEvent e) {
	        // Shows the move cursor on the whole screenshot frame over the area.
	        screenshotContext.getScreenshotFrame().setCursor(new Cursor(Cursor.MOVE_CURSOR));
	    }
		
		/**
		 * 获取焦点后，记录文本框处于焦点状态
		 */
		public void focusGained(FocusEvent e) {
			screenshotContext.setTextAreaFocus(true);
		}
		
		/**
		 * 焦点失去后，让文本框不可编辑，并重新画一个该文本框，便于进行动态移动
		 */
		public void focusLost(FocusEvent e) {
			// There are three cases. A new area with no text is removed from the content panel. A
			// new area with text becomes a new words action. An existing one is recorded again
			// only if its text changed, and is hidden if emptied. Every case that keeps the area
			// disables it, which allows dragging.
			screenshotContext.setTextAreaFocus(false);
			
			WordsAction refAction = screenshotContext.getWordsAction();
			String refId = refAction == null ? null : refAction.getId();
			String text = textArea.getText();
			
			Point location = textArea.getLocation();
			int height = textArea.getHeight();
			int width = textArea.getWidth();
			
			Point drawStart = new Point(location);
			Point drawEnd = new Point(location.x + width, location.y + height);
			
			if (refId == null) { // 第一次画
				if (text == null || "".equals(text)) {
					screenshotContext.getContentPanel().remove(textArea);
					screenshotContext.getContentPanel().updateUI();
				} else {
					WordsAction wordsAction = (WordsAction)screenshotContext.createAction(drawStart, drawEnd, null, IdentifierConstance.WORDS);
					wordsAction.setFont(textArea.getFont());
					wordsAction.setMaxHeight(textArea.getMaxHeight());
					wordsAction.setMaxWidth(textArea.getMaxWidth());
					wordsAction.setDimension(new Dimension(width, height));
					wordsAction.setText(text);
					wordsAction.setTextArea(textArea);
					
					textArea.setEnabled(false);
					Border border = BorderFactory.createEmptyBorder(1, 1, 1, 1);
					textArea.setBorder(border);
				}
			} else {
				// If the text is unchanged, no new action is created; the area is only disabled
				// again.
				if (!text.equals(refAction.getText())) { // 需要重新画
					WordsAction wordsAction = (WordsAction)screenshotContext.createAction(drawStart, drawEnd, refId, IdentifierConstance.WORDS);
					wordsAction.setFont(textArea.getFont());
					wordsAction.setMaxHeight(textArea.getMaxHeight());
					wordsAction.setMaxWidth(textArea.getMaxWidth());
					wordsAction.setDimension(new Dimension(width, height));
					wordsAction.setText(text);
					wordsAction.setTextArea(textArea);
					
					if (text == null || "".equals(text)) {
						textArea.setVisible(false);
					}
				}
				
				textArea.setEnabled(false);
				Border border = BorderFactory.createEmptyBorder(1, 1, 1, 1);
				textArea.setBorder(border);
			}
			
			// Clears the chosen action, so the next press starts a new lookup.
			screenshotContext.setWordsAction(null);
		}
	}
}

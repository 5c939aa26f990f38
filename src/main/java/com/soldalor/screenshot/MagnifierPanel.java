/*
 * Shows a small box near the cursor with an enlarged view of the frame's screen capture around a
 * centre point, a crosshair, and that point's coordinates and RGB colour. A caller passes each new
 * centre to reLocation, which stores it, places the panel with handleLocation and shows it.
 * paintComponent then reads the stored centre, so reLocation must run before the first paint. The
 * constructor hides the panel, which keeps it from painting until then.
 */
package com.soldalor.screenshot;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * 图片放大器
 *
 */
public class MagnifierPanel extends JPanel {

	/**
	 * Centre point in frame coordinates, set by reLocation. paintComponent centres the zoomed
	 * region on it and samples its colour. It stays null until reLocation runs.
	 */
	private Point end;
	
	private ScreenshotContext context;
	
	/**
	 * Supplies both the frame bounds that limit placement and the screen capture that is drawn.
	 */
	private ScreenshotFrame frame;
	
	public MagnifierPanel(ScreenshotContext context,ScreenshotFrame frame) {
		this.context = context;
		this.frame=frame;
		this.setSize(ScreenshotConstants.MAGNIFIER_WIDTH, ScreenshotConstants.MAGNIFIER_HEIGHT);
		this.setBorder(BorderFactory.createLineBorder(Color.BLACK,1));
		this.setVisible(false);
	    // With a null background and no opacity, Swing leaves the area behind the panel unfilled,
	    // so the 0.7 alpha black from paintShadow lets the capture show through.
	    this.setBackground(null);
	    this.setOpaque(false);
	}
	
	/**
	 * 中心点位置改变重置
	 * 
	 * @param location 中心点
	 */
	public void reLocation(Point location) {
		end = location;
		Point start = handleLocation(location);
		this.setVisible(true);
		this.setLocation(start);
		// updateUI reinstalls the UI delegate, and that revalidates and repaints the panel with
		// the new centre.
		this.updateUI();
	}
	
	/**
	 * 处理放大器位置
	 * 
	 * @param end 中心点
	 * @return 放大器左上角位置
	 */
	public Point handleLocation(Point end) {
		// Only width and height are used, so the result is in the frame's own coordinate space,
		// starting at 0,0.
		Rectangle screenSize = frame.getBounds();//取鼠标坐标的时候，要以frame为基准
		int x=end.x;
		int y=end.y;
		x=x<0?0:x;
		y=y<0?0:y;
		// The box sits MAGNIFIER_MARGIN below and to the right of the point, so it does not cover
		// the point.
		x += ScreenshotConstants.MAGNIFIER_MARGIN;
		y += ScreenshotConstants.MAGNIFIER_MARGIN;

		int x1=x+ScreenshotConstants.MAGNIFIER_WIDTH;
		int y1 = y+ScreenshotConstants.MAGNIFIER_HEIGHT;
		
		int maxX = screenSize.width;
		int maxY = screenSize.height;
		
		// If the box would pass the right or bottom edge, it is pinned so its far side ends
		// MAGNIFIER_MARGIN inside that edge. It does not flip to the other side of the cursor.
		if (x1 > maxX) {
			x = maxX - ScreenshotConstants.MAGNIFIER_MARGIN - ScreenshotConstants.MAGNIFIER_WIDTH;
		}
		if (y1 > maxY) {
			y = maxY - ScreenshotConstants.MAGNIFIER_MARGIN - ScreenshotConstants.MAGNIFIER_HEIGHT;
		}
		return new Point(x,y);
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		paintShadow(g);
		Graphics2D g2 = (Graphics2D)g;
		
		// Takes a 48 by 48 pixel source square centred on the point and stretches it over a square
		// MAGNIFIER_WIDTH wide. The height argument also uses the width, so the drawn view is
		// always square.
		int x = end.x - 24;
		int y = end.y - 24;
		int jpaneWidth=ScreenshotConstants.MAGNIFIER_WIDTH;
		int intervalLineLength =0;
		
		int halfJpaneWidth=jpaneWidth/2;
	    
		BufferedImage image = frame.getScreenCapture();
		g.drawImage(image,0, 0, jpaneWidth,jpaneWidth, x, y, x+ 48, y+48, null);
		
		//放大器中心的十字线
		g.setColor(new Color(2, 169, 255));
		g2.setStroke(new BasicStroke(ScreenshotConstants.MAGNIFIER_SPILIT_LINE_WIDTH));	
		// The crosshair lines cross at the panel's centre, which matches the source point because
		// the source square is centred on it.
		g2.drawLine(halfJpaneWidth-intervalLineLength, 0, halfJpaneWidth-intervalLineLength, jpaneWidth);
		g2.drawLine(0, halfJpaneWidth-intervalLineLength, jpaneWidth, halfJpaneWidth-intervalLineLength);

		
		int imageWidth = image.getWidth();
		int imageHeight = image.getHeight();
		// getRGB fails for coordinates past the image, so a point at or beyond the right or bottom
		// edge samples the last column or row instead, and one left of or above it the first.
		int cx = (end.x >= imageWidth)?(imageWidth - 1):Math.max(end.x, 0);
		int cy = (end.y >= imageHeight)?(imageHeight - 1):Math.max(end.y, 0);
		
		Color c = new Color(image.getRGB(cx,cy));
		int red =  c.getRed();
		int green = c.getGreen();
		int blue = c.getBlue();
		
		String position = "POS: ("+ end.x + "," + end.y + ")";
		String color = "RGB: (" +red + "," + green + "," + blue + ")";

		g.setColor(Color.WHITE);
		Font font = getFont();
		font = font.deriveFont(10f);
		g.setFont(font);
		// The text baselines are fixed at y 135 and 150, below the zoomed square.
		g.drawString(position, 5, 135);
		g.drawString(color, 5, 150);
	}
	//为放大器做阴影
	public void paintShadow(Graphics graphics) {
	    Graphics2D graphics2D = (Graphics2D) graphics;
	    AlphaComposite alphaComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7f);

	    Composite oldComposite = graphics2D.getComposite();
	    graphics2D.setComposite(alphaComposite);
	    graphics2D.setColor(Color.BLACK);
	    graphics2D.fillRect(0, 0, getWidth(), getHeight());
	    graphics2D.setComposite(oldComposite);
	}
	
}

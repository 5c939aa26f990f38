/*
 * Geometry helpers for the screenshot overlay, all static and stateless. Most of them read the
 * shared ScreenshotContext, whose first action is the selection rectangle. They normalise drag
 * corners and clamp points to the selection or to the frame. They also hit-test actions and their
 * drag handles, pick resize cursors, place the tools panel, and map thickness and colour ids to
 * pixel sizes and colours. The clamping and hit tests expect drawStart to be the top-left and
 * drawEnd the bottom-right corner, which is the form that handleRectStart produces.
 */
package com.soldalor.screenshot;

import com.sun.jna.Platform;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.util.List;

/**
 * 处理数值的帮助工具类，防止计算过程，影响其他类代码的阅读
 *
 */
public class RuleHandler {
	
	/**
	 * 开始画矩形的时候范围正常化为指定格式
	 * 
	 * @param s 起点
	 * @param e 终点
	 * @return 左上角和右下角
	 */
	public static Point[] handleRectStart(Point s,Point e) {
		// Works on copies, so the caller's points are left unchanged.
		Point start = new Point(s);
		Point end = new Point(e);
		// There are four cases. For example, s=(50,10) and e=(20,40) swap only x, giving (20,10)
		// and (50,40). When s is below and right of e, the whole points swap.
		if (start.x <= end.x) {//x坐标达到统一
			if (start.y > end.y) {
				int y = start.y;
				start.y = end.y;
				end.y = y;
			}
		} else {
			if (start.y <= end.y) {
				int x = start.x;
				start.x = end.x;
				end.x = x;
			} else {
				Point temp = new Point(end);
				end = new Point(start);
				start = new Point(temp);
			}
		}
		return new Point[] {start,end};
	}
	
	/**
	 * 限制拖拽结束的时候,要显示的图形的位置
	 * 
	 * @param context
	 * @param p
	 * @return
	 */
	public static Point handleDragingEnd(ScreenshotContext context,Point p) {
		Action firstAction = context.getFirstAction();
		Point start = firstAction.getDrawStart();
		Point end = firstAction.getDrawEnd();
		// Keeps the point 4 px inside each side of the selection. For a selection from (100,100)
		// to (300,200), p=(50,250) becomes (104,196).
		int offset = 4;
		Point p1 = new Point(start.x+offset,start.y+offset);
		Point p2 = new Point(end.x-offset,end.y-offset);
		Point p3 = new Point(p);
		if(p.x<p1.x) {
			p3.x = p1.x;
		}
		if(p.x>p2.x) {
			p3.x = p2.x;
		}
		if(p.y<p1.y) {
			p3.y = p1.y;
		}
		if(p.y>p2.y) {
			p3.y = p2.y;
		}
		return p3;
	}
	
	/**
	 * 限制在屏幕内，而不是在选择器内拖拽绘图
	 * 
	 * @param context
	 * @param p
	 * @return
	 */
	public static Point handleDragingEndInScreen(ScreenshotContext context,Point p) {
		Rectangle rectangle = context.getScreenshotFrame().getBounds();
		int x=0;
		int y=0;
		int px=p.x;
		int py=p.y;
		// The limits are inclusive of width and height. On a 1920x1080 frame, p=(-5,2000) becomes
		// (0,1080).
		int maxX = rectangle.width;
		int maxY = rectangle.height;
		if(px<0) {
			x=0;
		}else if(px>maxX) {
			x=maxX;
		}else {
			x=px;
		}
		if(py<0) {
			y=0;
		}else if(py>maxY) {
			y=maxY;
		}else {
			y=py;
		}
		return new Point(x,y);
	}
	
	/**
	 * 判断该点是否落在了指定控制区域以外 
	 * 
	 * @param context
	 * @param p
	 * @return true:落在了指定控制区域以外
	 */
	public static boolean isPointOutofSelectArea(ScreenshotContext context,Point p) {
		Action firstAction = context.getFirstAction();
		Point start = firstAction.getDrawStart();
		Point end = firstAction.getDrawEnd();
		int offset = 4;
		Point p1 = new Point(start.x+offset,start.y+offset);
		Point p2 = new Point(end.x-offset,end.y-offset);
		// Rectangle.contains includes the top and left edges but not the right and bottom ones. So
		// a point exactly on p2's x or y counts as outside.
		Rectangle selectArea = new Rectangle(p1.x,p1.y,p2.x-p1.x,p2.y-p1.y);
		if(selectArea.contains(p)) {
			return false;
		}
		return true;
	}

	/**
	 * 判断指定点是否在绘制图案区域范围之内
	 * 
	 * @param context
	 * @param point
	 * @return
	 */
	public static boolean isPointInSelectArea(ScreenshotContext context, Point point) {
		Action firstAction = context.getFirstAction();
		Point start = firstAction.getDrawStart();
		Point end = firstAction.getDrawEnd();
		Rectangle selectArea = new Rectangle(start.x,start.y,end.x-start.x,end.y-start.y);
		if(selectArea.contains(point)) {
			return true;
		}
		// A drag handle is centred on the border and extends DRAG_POINT_RADIUS outside it, so a
		// point can miss the rectangle yet still hit a handle.
		if(context.isCouldDragSelectArea()) { //也有可能在拖拽区域内
			return isPointInDragPointArea(point,firstAction);
		}
		return false;
	}

	/**
	 * 指定点是否在拖拽区域内
	 * 
	 * @param p
	 * @param action
	 * @return
	 */
	public static boolean isPointInDragPointArea(Point p,Action action) {
		Point start = action.getDrawStart();
		Point end = action.getDrawEnd();
		int command = action.getCommand();
		int offset = ScreenshotConstants.DRAG_POINT_RADIUS;
		int doubleOffset = 2*offset;
		int[][] points = null;
		
		// Rectangles and ellipses get eight handles, going clockwise from the top-left corner
		// through each corner and edge midpoint. Arrows get the two points from DrawUtils. Any
		// other command has no handles and yields false.
		switch(command) {
		case IdentifierConstance.RECT: // 矩形
		case IdentifierConstance.OVEL: // 椭圆
			points = new int[][] {
					{start.x,start.y},{(start.x+end.x)/2,start.y},{end.x,start.y},{end.x,(start.y+end.y)/2},
					{end.x,end.y},	{(start.x+end.x)/2, end.y},{start.x,end.y},{start.x,(start.y+end.y)/2},
			};
			break;
		case IdentifierConstance.ARROW: // 箭头
			Point[] ps = DrawUtils.getArrowDragPoint(start, end);
			points  = new int[][] {
				{ps[0].x,ps[0].y},{ps[1].x,ps[1].y}
			};
			break;
		default:
			break;
		}
		if(points!=null) {
			for(int i=0;i<points.length;i++) {
				// Each handle is a square 2*DRAG_POINT_RADIUS wide, centred on its point.
				Rectangle dragArea = new Rectangle(points[i][0]-offset,points[i][1]-offset,doubleOffset,doubleOffset);
				if(dragArea.contains(p)) {
					return true;
				}
			}
		}
		return false;
	}
	
	
	/**
	 * 是否是鼠标左键
	 * 
	 * @param e
	 * @return
	 */
	public static boolean isLeftMouseButton(MouseEvent e) {
		return (e.getButton() == MouseEvent.BUTTON1);
	}
	
	/**
	 * 计算显示工具条的位置
	 * 
	 * @param context
	 * @return
	 */
	public static Point getToolsPanelPosition(ScreenshotContext context) {
		Rectangle screenSize = context.getScreenshotFrame().getBounds();
		Action firstAction = context.getFirstAction();
		Point start = firstAction.getDrawStart();
		Point end = firstAction.getDrawEnd();
		
		Point p = new Point();
		int height = ScreenshotConstants.MAIN_TOOLS_PANEL_HEIGHT;
		int width = ScreenshotConstants.MAIN_TOOLS_PANEL_WIDTH;
		int margin = ScreenshotConstants.MAIN_TOOLS_PANEL_MARGIN;//与选择区域间距
		// The panel is placed below the selection, right-aligned with its right edge. If it would
		// pass the frame bottom, it goes above the selection. If the top is also too close, it
		// overlaps the selection, margin below its top.
		if(end.y+height+margin>screenSize.getHeight()) {//如果超出了高度,就放在选择区域的第一个（左上角）控制点 上面
			if(start.y-height-margin<0) {//如果上面也不够了
				p.y = start.y + margin;
			}else {
				p.y = start.y-height-margin;
			};
		}else {
			p.y = end.y+margin;
		}
		//左边也得考虑
		if(end.x-width<0) {//如果左边放不下,就从选择区域的第一个（左上角）开始
			p.x = start.x;
		}else {
			p.x = end.x-width;
		}
		return p;
	}

	/**
	 * Same placement rules as the context overload, with the corners and frame bounds passed in
	 * directly.
	 */
	public static Point getToolsPanelPosition(Point start,Point end,Rectangle screenSize) {
		Point p = new Point();
		int height = ScreenshotConstants.MAIN_TOOLS_PANEL_HEIGHT;
		int width = ScreenshotConstants.MAIN_TOOLS_PANEL_WIDTH;
		int margin = ScreenshotConstants.MAIN_TOOLS_PANEL_MARGIN;//与选择区域间距
		if(end.y+height+margin>screenSize.getHeight()) {//如果超出了高度,就放在选择区域的第一个（左上角）控制点 上面
			if(start.y-height-margin<0) {//如果上面也不够了
				p.y = start.y + margin;
			}else {
				p.y = start.y-height-margin;
			};
		}else {
			p.y = end.y+margin;
		}
		//左边也得考虑
		if(end.x-width<0) {//如果左边放不下,就从选择区域的第一个（左上角）开始
			p.x = start.x;
		}else {
			p.x = end.x-width;
		}
		return p;
	}

	/**
	 * 根据当前鼠标和指定的点，实时获取当前应该选择哪个Action对象
	 * 
	 * @param context 环境上下文
	 * @param p 指定点，如鼠标在屏幕的位置
	 * @return
	 */
	public static Action mouseMoveSelectAction(ScreenshotContext context,Point p) {
		Action selectedAction = context.getSelectedAction();
		List<Action> actions = context.getActions();
		for (Action action : actions) {
			// The selection can be picked only while it is draggable. Hidden actions and the brush,
			// mosaic and text commands are never picked. The first match in list order wins, and null
			// means no hit.
			if (action.isFirst() && !context.isCouldDragSelectArea()) {
				continue;
			}
			int command = action.getCommand();
			if (command == IdentifierConstance.MOSAIC || command == IdentifierConstance.BRUSH || command == IdentifierConstance.WORDS || !action.isVisible()) {
				continue;
			}
			Point drawStart = action.getDrawStart();
			Point drawEnd = action.getDrawEnd();
			//点
			int x = p.x;
			int y = p.y;
			
			int x1 = drawStart.x;
			int y1 = drawStart.y;
			int x2 = drawEnd.x;
			int y2 = drawEnd.y;
			
			switch (command) {
			case IdentifierConstance.RECT: // 矩形
				if (action.isFirst()) {
					// The selection counts as hit only on its exact one-pixel border lines or on
					// its handles, so its interior never selects it.
					if ((x >=x1 && x <= x2 && (y == y1 || y == y2) ) || (y>=y1 && y<=y2 && (x ==x1 || x == x2))) {
						return action;
					} else {
						// 如果move到了选择区域控制点等地方
						if (isPointInDragPointArea(p, action)) {
							return action;
						}
					}
				}else {
					// A drawn rectangle is hit on four strips of the stroke width centred on its
					// edges. With MEDIUM, lineSize is 6 and offset 3, so the top strip starts at
					// (x1-3,y1-3) and is x2-x1+6 wide and 6 high.
					int lineSize = getCurrentLineSize(action.getThickness());
					int offset = lineSize/2;
					if (new Rectangle(x1-offset,y1-offset,x2-x1+lineSize,lineSize).contains(p)) { // 上边
						return action;
					}
					
					if(new Rectangle(x2-offset,y1-offset,lineSize,y2-y1+lineSize).contains(p)) { //右边
						return action;
					}
					if(new Rectangle(x1-offset,y2-offset,x2-x1+lineSize,lineSize).contains(p)) { //下
						return action;
					}
					if(new Rectangle(x1-offset,y1-offset,lineSize,y2-y1+lineSize).contains(p)) {  //左
						return action;
					}
					// Handles count only for the currently selected action, so unselected shapes
					// react to their outline alone.
					if (action.equals(selectedAction)) {
						if (isPointInDragPointArea(p, action)) {
							return action;
						}
					}
				}
				break;
			case IdentifierConstance.OVEL: // 椭圆
				int lineSize = getCurrentLineSize(action.getThickness());
				float offset = lineSize / 2f;
				// The hit area is the ring between the ellipse grown by half the stroke and the
				// ellipse shrunk by half the stroke. Points inside the inner ellipse do not select
				// it.
				Ellipse2D.Float  e1 = new Ellipse2D.Float(x1-offset,y1-offset,x2-x1+lineSize, y2-y1+lineSize); 
				Ellipse2D.Float  e2 = new Ellipse2D.Float(x1+offset,y1+offset,x2-x1-lineSize, y2-y1-lineSize); 
				if (e1.contains(p) && !e2.contains(p)) {
					return action;
				} else {
					if (action.equals(selectedAction)) {
						if (isPointInDragPointArea(p, action)) {
							return action;
						}
					}
				}
				break;
			case IdentifierConstance.ARROW: // 箭头
				// The arrow test is delegated to DrawUtils, with the raw thickness id.
				if (DrawUtils.arrowContantsPoint(x1, y1,x2, y2, p, action.getThickness())) {
					return action;
				} else {
					if (action.equals(selectedAction)) {
						if (isPointInDragPointArea(p, action)) {
							return action;
						}
					}
				}
				break;
			case IdentifierConstance.BRUSH: // 画笔
				BrushAction brushAction = (BrushAction)action;
				if (brushAction.isSelected(p)) {
					return action;
				}
				break;
			default:
				break;
			}
		}
		return null;
	}

	/**
	 * 鼠标点击选中操作返回对象
	 * 
	 * @param context
	 * @param p
	 * @return
	 */
	public static Action mousePressSelectAction(ScreenshotContext context,Point p) {
		Action action = mouseMoveSelectAction(context,p);
		if(action!=null) {
			return action;
		}
		return mouseMoveSelectAction(context,p);
	}
	
	/**
	 * 按住鼠标拖动后重新定位位置和大小
	 * 
	 * @param action
	 * @param start
	 * @param end
	 * @param context
	 * @return
	 */
	public static Point[] handleShapeMove(Action action,Point start,Point end,ScreenshotContext context) {
		//获得屏幕范围限制移动
		int minX = 0,minY=0,maxX=0,maxY=0;
		// The selection itself may move anywhere in the frame, from 0 to the width and height.
		// Every other action is kept within the selection rectangle.
		if (action.isFirst()) {
			Rectangle screenSize = context.getScreenshotFrame().getBounds();
			maxX = screenSize.width;
			maxY = screenSize.height;
		} else {

			Action firstAction = context.getFirstAction();
			Point s = firstAction.getDrawStart();
			Point e = firstAction.getDrawEnd();
			minX = s.x;
			minY = s.y;
			maxX = e.x;
			maxY = e.y;
		}
		Point oldDrawStart = action.getDrawStart();
		Point oldDrawEnd = action.getDrawEnd();
		// Both corners shift by the same mouse delta. When one edge crosses a bound, it is pinned
		// and the opposite edge shifts by the same amount, which keeps the size. With bounds
		// 0..100, a shape at x 10..40 dragged by -20 gives -10..20, then 0..30.
		int xStep = end.x - start.x;
		int yStep = end.y - start.y;
		
		int x = oldDrawStart.x + xStep;
		int y = oldDrawStart.y + yStep;
		int x1 = oldDrawEnd.x + xStep;
		int y1 = oldDrawEnd.y + yStep;
		
		// An arrow's start and end may lie in any order, so each branch checks the smaller
		// coordinate against the minimum and the larger one against the maximum.
		if (action.getCommand() == IdentifierConstance.ARROW) {//箭头的起止点方向不定，按方向分别限制
			if (oldDrawStart.x <= oldDrawEnd.x) {
				if (oldDrawStart.y <= oldDrawEnd.y) {
					if (x<minX) {//xmin
						int temp = Math.abs(minX-x);
						x=minX;
						x1+=temp;
					}
					if (x1>maxX) {//xmax
						int step = x1-maxX;
						x1 = maxX;
						x-=step;
					}
					if (y<minY) {
						int step = Math.abs(minY-y);
						y = minY;
						y1+=step;
					}
					if (y1>maxY) {
						int step = y1-maxY;
						y1 = maxY;
						y-=step;
					}
				} else {
					if (x<minX) {//xmin
						int temp = Math.abs(minX-x);
						x=minX;
						x1+=temp;
					}
					if (x1>maxX) {//xmax
						int step = x1-maxX;
						x1 = maxX;
						x-=step;
					}
					if (y1<minY) {
						int step = Math.abs(minY-y1);
						y1 = minY;
						y+=step;
					}
					if (y>maxY) {
						int step = y-maxY;
						y = maxY;
						y1-=step;
					}
				}
			} else {
				if (oldDrawStart.y <= oldDrawEnd.y) {
					if (x1<minX) {//xmin
						int temp = Math.abs(minX-x1);
						x1=minX;
						x+=temp;
					}
					if (x>maxX) {//xmax
						int step = x-maxX;
						x = maxX;
						x1-=step;
					}
					if (y<minY) {
						int step = Math.abs(minY-y);
						y = minY;
						y1+=step;
					}
					if (y1>maxY) {
						int step = y1-maxY;
						y1 = maxY;
						y-=step;
					}
				} else {
					if (x1<minX) {//xmin
						int temp = Math.abs(minX-x1);
						x1=minX;
						x+=temp;
					}
					if (x>maxX) {//xmax
						int step = x-maxX;
						x = maxX;
						x1-=step;
					}
					if (y1<minY) {
						int step = Math.abs(minY-y1);
						y1 = minY;
						y+=step;
					}
					if (y>maxY) {
						int step = y-maxY;
						y = maxY;
						y1-=step;
					}
				}
			}
		} else {
			if (x<minX) {//xmin
				int temp = Math.abs(minX-x);
				x=minX;
				x1+=temp;
			}
			if (x1>maxX) {//xmax
				int step = x1-maxX;
				x1 = maxX;
				x-=step;
			}
			if (y<minY) {
				int step = Math.abs(minY-y);
				y = minY;
				y1+=step;
			}
			if (y1>maxY) {
				int step = y1-maxY;
				y1 = maxY;
				y-=step;
			}
		}
		Point drawStart = new Point(x,y);
		Point drawEnd = new Point(x1,y1);
		
		return new Point[] {drawStart,drawEnd};
	}
	
	/**
	 * 拖动文字
	 * 
	 * @param textArea
	 * @param start
	 * @param end
	 * @param context
	 * @return
	 */
	public static Point[] handleWordsMove(SelfResizeTextArea textArea,Point start,Point end,ScreenshotContext context) {
		//获得选择区域范围限制移动
		Action firstAction = context.getFirstAction();
		Point s = firstAction.getDrawStart();
		Point e = firstAction.getDrawEnd();
		int minX = s.x;
		int minY = s.y;
		int maxX = e.x;
		int maxY = e.y;

		// The text area's current bounds serve as its two corners. Text is always limited to the
		// selection, using the same pin-and-shift rule as handleShapeMove.
		Point oldDrawStart = textArea.getLocation();
		Point oldDrawEnd = new Point(textArea.getX()+textArea.getWidth(),textArea.getY()+textArea.getHeight());
		int xStep = end.x - start.x;
		int yStep = end.y - start.y;
		
		int x = oldDrawStart.x + xStep;
		int y = oldDrawStart.y + yStep;
		int x1 = oldDrawEnd.x + xStep;
		int y1 = oldDrawEnd.y + yStep;
		
		
		if (x<minX) {//xmin
			int temp = Math.abs(minX-x);
			x=minX;
			x1+=temp;
		}
		if (x1>maxX) {//xmax
			int step = x1-maxX;
			x1 = maxX;
			x-=step;
		}
		if (y<minY) {
			int step = Math.abs(minY-y);
			y = minY;
			y1+=step;
		}
		if (y1>maxY) {
			int step = y1-maxY;
			y1 = maxY;
			y-=step;
		}
		
		Point drawStart = new Point(x,y);
		Point drawEnd = new Point(x1,y1);
		
		return new Point[] {drawStart,drawEnd};
	}
	
	/**
	 * 根据指定的点 和 区域范围，判断是处于哪个控制点
	 * 
	 * @param point 指定坐标点
	 * @param start 区域起点
	 * @param end  区域终点
	 * @return 拖拽类型
	 */
	public static int getDragType(Point point,Point start,Point end) {
		// This assumes start is the top-left corner. Each handle is a square 2*DRAG_POINT_RADIUS
		// wide around a corner or an edge midpoint.
		int x1 = start.x;
		int y1 = start.y;
		int x3 = end.x;
		int y3 = end.y;
		int offset = ScreenshotConstants.DRAG_POINT_RADIUS;
		int doubleOffset = 2*offset;
		// Handles are checked in this order, so overlapping handles on a tiny area resolve to the
		// earliest. DRAG_MOVE (inside) is never returned here.
		if (new Rectangle(x1-offset,y1-offset,doubleOffset,doubleOffset).contains(point)) {//topleft
			return ScreenshotConstants.DRAG_UPLEFT;
		} 
		if (new Rectangle((x1+x3)/2-offset,y1-offset,doubleOffset,doubleOffset).contains(point)) {//center top
			return ScreenshotConstants.DRAG_UP;
		}
		if (new Rectangle(x3-offset,y1-offset,doubleOffset,doubleOffset).contains(point)) {//top right
			return ScreenshotConstants.DRAG_UPRIGHT;
		}
		if (new Rectangle(x3-offset,(y1+y3)/2-offset,doubleOffset,doubleOffset).contains(point)) {//center right
			return ScreenshotConstants.DRAG_RIGHT;
		}
		if (new Rectangle(x3-offset,y3-offset,doubleOffset,doubleOffset).contains(point)) {//bottom right
			return ScreenshotConstants.DRAG_BOTTOMRIGHT;
		}
		if (new Rectangle((x1+x3)/2-offset,y3-offset,doubleOffset,doubleOffset).contains(point)) {//center bottom
			return ScreenshotConstants.DRAG_BOTTOM;
		}
		if (new Rectangle(x1-offset,y3-offset,doubleOffset,doubleOffset).contains(point)) {//bottom left
			return ScreenshotConstants.DRAG_BOTTOMLEFT;
		}
		if (new Rectangle(x1-offset,(y1+y3)/2-offset,doubleOffset,doubleOffset).contains(point)) {//center left
			return ScreenshotConstants.DRAG_LEFT;
		}
		return ScreenshotConstants.DRAG_NONE;
	}
	
	/**
	 * 通过拖拽类型，选择指定的鼠标样式
	 * 
	 * @param dragType
	 * @return
	 */
	public static Cursor getCusorByDragType(int dragType) {
		switch(dragType) {
		case ScreenshotConstants.DRAG_NONE: // 无
			return new Cursor(Cursor.DEFAULT_CURSOR);
		case ScreenshotConstants.DRAG_MOVE: // 区域内部
			// Platform comes from JNA. The four-way move cursor is used only on Windows, and other
			// systems get the hand cursor.
			if (Platform.isWindows()) {
				return new Cursor(Cursor.MOVE_CURSOR);
			} else {
				return new Cursor(Cursor.HAND_CURSOR);
			}
		case ScreenshotConstants.DRAG_UP: // center top
			return new Cursor(Cursor.N_RESIZE_CURSOR);
		case ScreenshotConstants.DRAG_UPLEFT: // top left
			return new Cursor(Cursor.NW_RESIZE_CURSOR);
		case ScreenshotConstants.DRAG_UPRIGHT: // top right
			return new Cursor(Cursor.NE_RESIZE_CURSOR);
		case ScreenshotConstants.DRAG_LEFT: // center left
			return new Cursor(Cursor.W_RESIZE_CURSOR);
		case ScreenshotConstants.DRAG_RIGHT: // center right
			return new Cursor(Cursor.E_RESIZE_CURSOR);
		case ScreenshotConstants.DRAG_BOTTOM: // center bottom
			return new Cursor(Cursor.S_RESIZE_CURSOR);
		case ScreenshotConstants.DRAG_BOTTOMLEFT: // bottom left
			return new Cursor(Cursor.SW_RESIZE_CURSOR);
		case ScreenshotConstants.DRAG_BOTTOMRIGHT: // bottom right
			return new Cursor(Cursor.SE_RESIZE_CURSOR);
		default:
			return new Cursor(Cursor.DEFAULT_CURSOR);
		}
	}
	

	/**
	 * 取得用户从界面选择的图形粗细或字体大小的数值<br/>
	 * 代码复用<br/>
	 * @param thickness
	 * @param command
	 * @return
	 */
	public static int getUserSizeChoice(int thickness,int command) {
		// Arrows and unknown commands give 0.
		switch(command) {
		case IdentifierConstance.RECT: // 矩形
		case IdentifierConstance.OVEL: // 椭圆
			return RuleHandler.getCurrentLineSize(thickness);
		case IdentifierConstance.WORDS: // 文本
			return RuleHandler.getCurrentWordSize(thickness);
		case IdentifierConstance.MOSAIC: // 马赛克
			return RuleHandler.getCurrentMosaicSize(thickness);
		case IdentifierConstance.BRUSH: // 画笔
			return RuleHandler.getCurrentLineSize(thickness);
		}
		return 0;
	}
	
	/**
	 * The same pixel width is used to draw strokes and as the strip width for hit testing in
	 * mouseMoveSelectAction.
	 */
	public static int getCurrentLineSize(int thickness) {
		// SMALL, MEDIUM and LARGE give 3, 6 and 9 px; any other id gives 3.
		switch(thickness) {
		case IdentifierConstance.SMALL:
			return 3;
		case IdentifierConstance.MEDIUM:
			return 6;
		case IdentifierConstance.LARGE:
			return 9;
		}
		return 3;
	}
	
	
	public static int getCurrentMosaicSize(int thickness) {
		// SMALL, MEDIUM and LARGE give 16, 36 and 54; any other id gives 16.
		switch(thickness) {
		case IdentifierConstance.SMALL:
			return 16;
		case IdentifierConstance.MEDIUM:
 			return 36;
		case IdentifierConstance.LARGE:
			return 54;
		}
		return 16;
	}
	
	public static int getCurrentWordSize(int thickness) {
		// SMALL, MEDIUM and LARGE give 18, 24 and 36; any other id gives the middle size, 24.
		switch(thickness) {
		case IdentifierConstance.SMALL:
			return 18;
		case IdentifierConstance.MEDIUM:
			return 24;
		case IdentifierConstance.LARGE:
			return 36;
		}
		return 24;
	}
	
	public static Color getCurrentColor(int identifier) {
		// RED to WHITE pick a palette colour; any other id gives the same colour as RED.
		switch(identifier) {
		case IdentifierConstance.RED: // 红
			return new Color(255, 64, 0);
		case IdentifierConstance.YELLOW: // 黄
			return new Color(255, 236, 0);
		case IdentifierConstance.BLUE: // 蓝
			return new Color(50, 197, 255);
		case IdentifierConstance.GREEN: // 绿
			return new Color(41, 203, 66);
		case IdentifierConstance.GREY: // 灰
			return new Color(153, 153, 153);
		case IdentifierConstance.WHITE: // 白
			return new Color(255, 255, 255);
		}
		return new Color(255, 64, 0);
	}
	

}

/*
 * Static helpers that paint onto AWT images and graphics: a grid-aligned mosaic brush, a white
 * disc marker with a red outline, and filled arrows with a matching hit test. mosaicM1 reads the
 * allowed rectangle and the source pixels from a ScreenshotContext and paints cell colors sampled
 * from that source onto the target image. drawAL and arrowContantsPoint derive the same neck and
 * barb points with rotateVec from the shaft vector and a size table chosen by thickness. drawAL
 * fills one outline built by createArrowGeneralPath, while arrowContantsPoint tests a point
 * against a shaft quadrilateral and a head pentagon. No state is kept between calls.
 */
package com.soldalor.screenshot;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;

/**
 * 功能: 画图相关
 */
public class DrawUtils {

    /**
     * 图片拷贝
     *
     * @param bi
     * @return
     */
    public static BufferedImage copyImage(BufferedImage bi) {
        // Allocates an image with the same width, height and image type, then writes the source
        // raster into it; getData returns a copy of the whole raster, so drawing on the result
        // leaves bi's pixels untouched.
        BufferedImage newImage = new BufferedImage(bi.getWidth(), bi.getHeight(), bi.getType());
        newImage.setData(bi.getData());
        return newImage;
    }

    /**
     * Paints one dab of the mosaic brush onto img: the size-by-size square whose top-left is (x,
     * y) is covered with grid-aligned cells of MOSAIC_SIZE pixels. Each cell gets one color
     * sampled from the context's first image at the cell's own coordinates, and is clipped to the
     * first action's rectangle, from drawStart inclusive to drawEnd exclusive.
     */
    public static void mosaicM1(BufferedImage img, int size, int x, int y, ScreenshotContext context) {

        Action action = context.getFirstAction();
        Point drawStart = action.getDrawStart();
        Point drawEnd = action.getDrawEnd();

        int minX = drawStart.x;
        int minY = drawStart.y;
        int maxX = drawEnd.x;
        int maxY = drawEnd.y;

        // Only the brush origin is tested, so a dab whose origin lies outside the rectangle paints
        // nothing even if its square would overlap it. Because x >= minX, the first cell column
        // starts less than one cell left of minX, which keeps the clipped widths below positive.
        if (!(x >= minX && y >= minY && x < maxX && y < maxY)) {
            return;
        }
        Graphics2D graphics = (Graphics2D) img.getGraphics();

        BufferedImage firstImage = context.getFirstImage();
        //记下原图的最大高度：避免数组越界
        int maxHeight = firstImage.getHeight();
        int maxWidth = firstImage.getWidth();
        int mosaicSize = ScreenshotConstants.MOSAIC_SIZE;
        int halfMosaicSize = mosaicSize / 2;
        //如果在一个小格子之内的话
        //那么分一些情况加多一格
        int modx = x % mosaicSize;
        int mody = y % mosaicSize;

        //横向多少格，纵向多少格
        int columns = 0;
        // Counts the cell columns touched by size pixels starting at x. With MOSAIC_SIZE 10, x =
        // 23 and size 20: modx = 3, the partial first cell holds 7 pixels, size1 = 13 needs two
        // more cells, so columns = 3 (cells starting at 20, 30 and 40). If size fits inside the
        // partial first cell, size1 is negative and the truncating division still adds one, so
        // columns is 2.
        if (modx == 0) {
            columns = size % mosaicSize == 0 ? (size / mosaicSize) : (size / mosaicSize + 1);
        } else {
            // The first cell holds mosaicSize - modx pixels of the brush; size1 is the rest.
            int size1 = size - (mosaicSize - modx);
            //++ 上面的modx
            columns = 1 + (size1 % mosaicSize == 0 ? (size1 / mosaicSize) : (size1 / mosaicSize + 1));
        }

        int rows = 0;
        if (mody == 0) {
            rows = size % mosaicSize == 0 ? (size / mosaicSize) : (size / mosaicSize + 1);
        } else {
            int size1 = size - (mosaicSize - mody);
            //左上角的竖着这一格
            rows = 1 + (size1 % mosaicSize == 0 ? (size1 / mosaicSize) : (size1 / mosaicSize + 1));
        }
        //横向左上角X，纵向左上角Y.
        // startX之内是modx.
        int startX = x / mosaicSize * mosaicSize;
        // startX and startY snap the origin down to the grid (x = 23 gives startX = 20), so cells
        // line up from one dab to the next.
        int startY = y / mosaicSize * mosaicSize;

        for (int i = 0; i < columns; i++) {

            // A column starting at or past maxX ends the loop, since every later column lies
            // further right.
            int currentStartX = startX + i * mosaicSize;
            int currentEndX = currentStartX + mosaicSize;
            //修正横向
            if (!(currentStartX < maxX)) {
                break;
            }

            // currentStartX_ and width describe the painted part of the cell, clipped to [minX,
            // maxX). With cells of 10 and minX 25: cell 20..30 with maxX 100 paints from 25 with
            // width 5; with maxX 28 it paints width 3; cell 90..100 with maxX 95 gets width 5.
            // Color sampling below still uses the unclipped cell.
            int currentStartX_ = currentStartX;
            int width = mosaicSize;
            //裁剪到绘制区域之内
            if (currentStartX < minX) {
                currentStartX_ = minX;
                if (currentEndX <= maxX) {
                    width = mosaicSize - (minX - currentStartX);
                } else {
                    width = (maxX - minX);
                }
            } else {
                if (currentEndX > maxX) {
                    width = mosaicSize - (currentEndX - maxX);
                }
            }

            // Rows stop at maxY the same way; vertical clipping is worked out per cell after the
            // color is chosen, against [minY, maxY).
            for (int j = 0; j < rows; j++) {

                int currentStartY = startY + j * mosaicSize;
                int currentEndY = currentStartY + mosaicSize;
                //修正纵向
                if (!(currentStartY < maxY)) {
                    break;
                }

                //获得5个点
                //getRGB来获得RGB
                Color c = null;
                // When the whole cell fits inside the first image, its color is the integer mean
                // of five samples: the four corners and the point halfMosaicSize in from the
                // top-left. For example red values 10, 20, 30, 40 and 52 sum to 152 and give 30,
                // the remainder dropped.
                if (currentEndX <= maxWidth && currentEndY <= maxHeight) {
                    Color c0 = new Color(firstImage.getRGB(currentStartX, currentStartY));
                    Color c1 = new Color(firstImage.getRGB(currentStartX + halfMosaicSize, currentStartY + halfMosaicSize));
                    Color c2 = new Color(firstImage.getRGB(currentEndX - 1, currentEndY - 1));
                    Color c3 = new Color(firstImage.getRGB(currentEndX - 1, currentStartY));
                    Color c4 = new Color(firstImage.getRGB(currentStartX, currentEndY - 1));

                    int red = (c0.getRed() + c1.getRed() + c2.getRed() + c3.getRed() + c4.getRed()) / 5;
                    int green = (c0.getGreen() + c1.getGreen() + c2.getGreen() + c3.getGreen() + c4.getGreen()) / 5;
                    int blue = (c0.getBlue() + c1.getBlue() + c2.getBlue() + c3.getBlue() + c4.getBlue()) / 5;
                    c = new Color(red, green, blue);
                } else {
                    // A cell reaching past the first image's right or bottom edge takes only its
                    // top-left pixel, because its far corners would fall outside the image.
                    c = new Color(firstImage.getRGB(currentStartX, currentStartY));
                }

                //裁剪到绘制区域之内
                int currentStartY_ = currentStartY;
                int height = mosaicSize;
                if (currentStartY < minY) {
                    currentStartY_ = minY;
                    if (currentEndY <= maxY) {
                        height = mosaicSize - (minY - currentStartY);
                    } else {
                        height = (maxY - minY);
                    }
                } else {
                    if (currentEndY > maxY) {
                        height = mosaicSize - (currentEndY - maxY);
                    }
                }

                graphics.setColor(c);
                graphics.fillRect(currentStartX_, currentStartY_, width, height);
            }
        }
        // The Graphics2D came from getGraphics for this call and is released here; the early
        // return above happens before it is created.
        graphics.dispose();
    }


    /**
     * 功能:画线段
     */
    public static void drawCurveLine(int sx, int sy, int ex, int ey, Graphics g) {
        // Straight segment between the two points, in whatever color and stroke g already has.
        g.drawLine(sx, sy, ex, ey);
    }

    /**
     * Draws a marker centered on s: a white disc of radius offset with a red 2-pixel outline. g is
     * cast, so it must be a Graphics2D.
     */
    public static void drawHollowCirclePoint(Point s, int offset, int offset1, Graphics g) {

        Graphics2D g2 = (Graphics2D) g;

        // setRenderingHints replaces every hint on g with these three, and they stay set for later
        // drawing on g.
        RenderingHints rh = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        rh.put(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);

        rh.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
        g2.setRenderingHints(rh);
        //白底红边的空心点
        g.setColor(Color.WHITE);
        // The bounding box is 2 * offset square around s: with s = (20, 30) and offset 5 the disc
        // spans x 15..25 and y 25..35.
        g.fillOval(s.x - offset, s.y - offset, 2 * offset, 2 * offset);
        g2.setStroke(new BasicStroke(2f));
        // The red color and 2-pixel stroke remain on g after the call.
        g.setColor(Color.RED);

        g.drawOval(s.x - offset, s.y - offset, 2 * offset, 2 * offset);

    }

    /**
     * Returns the segment's endpoints pushed 4 pixels outward along it, points[0] beyond s and
     * points[1] beyond e. Absolute differences keep angle in [0, pi/2]; the branches restore the
     * signs. A vertical segment divides by zero into infinity, giving x1 = 0 and y1 = 4; when s
     * equals e the ratio is NaN, both offsets cast to 0 and the points equal s and e.
     */
    public static Point[] getArrowDragPoint(Point s, Point e) {
        // 先求出斜率,求横的绝对值的类型是1.0
        double v = (Math.abs(e.y - s.y) / 1.0) / (Math.abs(e.x - s.x));

        // 反正切,角度
        double angle = Math.atan(v);

        int offset = 4;
        // Offsets are truncated to whole pixels. For s = (0, 0) and e = (30, 40): sin = 0.8 and
        // cos = 0.6, so y1 = 3 and x1 = 2, giving (-2, -3) and (32, 43).
        int y1 = (int) (offset * Math.sin(angle));
        // 因为角度范围是左右90度，所以cosx直接相乘算出来的，坐标系的x正轴是右边那里
        // sinx用在y上那个，坐标系的y正轴是下面[现实是向下y轴是正轴]
        int x1 = (int) (offset * Math.cos(angle));
        // 这里带方向！
        // 如果起点x在终点x的左边
        Point[] points = new Point[2];
        // Each branch moves s away from e and e away from s on both axes, choosing the sign per
        // axis from which endpoint is smaller.
        if (s.x <= e.x) {

            // 而他又是在Y的上面
            if (s.y <= e.y) {
                //以左上为起点，以右下为结束点
                points[0] = new Point(s.x - x1, s.y - y1);
                points[1] = new Point(e.x + x1, e.y + y1);
            } else {
                //以左下为起点，以右上为结束点
                points[0] = new Point(s.x - x1, s.y + y1);
                points[1] = new Point(e.x + x1, e.y - y1);
            }
        } else {
            //起点在终点的右边
            if (s.y <= e.y) {
                //以右上为起点，以左下为结束点
                points[0] = new Point(s.x + x1, s.y - y1);
                points[1] = new Point(e.x - x1, e.y + y1);
            } else {
                //以右下为起点，以左上为结束点
                points[0] = new Point(s.x + x1, s.y + y1);
                points[1] = new Point(e.x - x1, e.y - y1);
            }
        }
        return points;
    }

    /**
     * @param sx 箭头起点横坐标
     * @param sy 箭头起点纵坐标
     * @param ex 箭头终点横坐标
     * @param ey 箭头终点纵坐标
     * @param g2 Graphics2D g2
     */
    public static void drawAL(int sx, int sy, int ex, int ey, Graphics2D g2, int thickness) {

        //抗锯齿
        RenderingHints renderingHints = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        renderingHints.put(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        renderingHints.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
        // These hints replace any already on g2 and remain after the call.
        g2.setRenderingHints(renderingHints);


        // Head sizes in pixels, measured back from the tip along the shaft. The shaft meets the
        // head h back and b to each side, and the barbs sit H back and B to each side. Only
        // MEDIUM and LARGE enlarge the head; any other value keeps these defaults.
        // arrowContantsPoint repeats this table and must stay in step.
        double h = 13;// 箭头高度
        double H = 15;// 箭头顶角高度
        double b = 4;// 底边的半径
        double B = 8;// 底边的半径

        switch (thickness) {
            case IdentifierConstance.MEDIUM:
                h = 19;// 箭头高度
                H = 22;// 箭头顶角高度
                b = 6;// 底边的半径
                B = 12;// 底边的半径
                break;
            case IdentifierConstance.LARGE:
                h = 26;// 箭头高度
                H = 30;// 箭头顶角高度
                b = 8;// 底边的半径
                B = 16;// 底边的半径
                break;
            default:
                break;
        }

        // Rotating the shaft vector by atan(b / h) and scaling it to sqrt(b^2 + h^2) splits it
        // into h along the shaft and b across it, and subtracting that from the tip gives the neck
        // point. With the default sizes and an arrow from (0, 0) to (100, 0), arrP1 is about (13,
        // 4), so (x3, y3) is (87, -4) and (x4, y4) is (87, 4).
        double awrad1 = Math.atan(b / h); // 箭头角度
        double arraowLen1 = Math.sqrt(b * b + h * h); // 箭头的长度
        // 箭头在顶角的左边那个角上和右边
        double[] arrP1;
        double[] arrP2;
        //向量旋转其中的一个，一个顺，一个逆
        arrP1 = rotateVec(ex - sx, ey - sy, awrad1, true, arraowLen1);
        arrP2 = rotateVec(ex - sx, ey - sy, -awrad1, true, arraowLen1);

        double x3, y3, x4, y4;

        x3 = ex - arrP1[0];// (x3,y3)是第一端点
        y3 = ey - arrP1[1];
        x4 = ex - arrP2[0];// (x4,y4)是第二端点
        y4 = ey - arrP2[1];

        // 这两个是宽
        double awrad2 = Math.atan(B / H); // 箭头角度
        // 开根号
        double arraowLen2 = Math.sqrt(B * B + H * H); // 箭头的长度
        //  箭头在顶角的左边那个角上和右边
        double[] arrP3;
        double[] arrP4;
        // The barbs use the same construction with B and H; in the example above they land at (85,
        // -8) and (85, 8).
        arrP3 = rotateVec(ex - sx, ey - sy, awrad2, true, arraowLen2);
        arrP4 = rotateVec(ex - sx, ey - sy, -awrad2, true, arraowLen2);

        double x5, y5, x6, y6;

        // (x5,y5)是第一端点
        x5 = ex - arrP3[0];
        y5 = ey - arrP3[1];

        // (x6,y6)是第二端点
        x6 = ex - arrP4[0];
        y6 = ey - arrP4[1];
        // One closed outline covers the tapered shaft and the head; fill paints it with g2's
        // current paint, which the caller sets.
        GeneralPath generalPath1 = createArrowGeneralPath(sx, sy, ex, ey, x3, y3, x4, y4, x5, y5, x6, y6);

        g2.fill(generalPath1);
    }

    /**
     * 旋转向量
     *
     * @param px       向量坐标x
     * @param py       向量坐标y
     * @param ang      旋转弧度
     * @param isChLen  是否改变向量长度
     * @param newLen   改变的长度
     */
    public static double[] rotateVec(int px, int py, double ang, boolean isChLen, double newLen) {

        // Rotates (px, py) by ang radians with the standard rotation matrix, then rescales it to
        // newLen, giving a fixed-length vector in the rotated direction. Every caller in this
        // class passes isChLen true.
        double[] result = new double[2];

        // With screen y pointing down, a positive ang turns the vector clockwise on screen and a
        // negative one counter-clockwise, so drawAL's paired calls give mirror-image points.
        double vx = px * Math.cos(ang) - py * Math.sin(ang);
        double vy = px * Math.sin(ang) + py * Math.cos(ang);

        if (isChLen) {
            // A zero-length input makes d zero and both components NaN, so a zero-length arrow
            // yields NaN points.
            double d = Math.sqrt(vx * vx + vy * vy);
            vx = vx / d * newLen;
            vy = vy / d * newLen;
            result[0] = vx;
            result[1] = vy;
        }
        return result;
    }

    /**
     * Builds the closed arrow outline: two tail points 1 pixel either side of (sx, sy), one neck
     * point, that side's barb, the tip, the other barb and the other neck. The tail is 2 pixels
     * wide and the shaft widens to 2b at the neck. Branches cover vertical, horizontal and four
     * diagonal directions, each choosing offset signs and the order of the head points.
     */
    private static GeneralPath createArrowGeneralPath(int sx, int sy, int ex, int ey, double x3, double y3, double x4, double y4, double x5, double y5, double x6, double y6) {
        // 箭杆加箭头的轮廓
        GeneralPath triangle1 = new GeneralPath();

        // 先求出斜率,求横的绝对值的类型是1.0
        double v = (Math.abs(ex - sx) / 1.0) / (Math.abs(ey - sy));

        // 反正切,角度
        double angle = Math.atan(v);

        // The ratio here is |dx| / |dy|, the reverse of getArrowDragPoint, so cos and sin of this
        // angle are the magnitudes of the unit vector across the shaft; each branch supplies the
        // signs. For a shaft from (0, 0) to (30, 40) they are 0.8 and 0.6, giving tail points
        // (0.8, -0.6) and (-0.8, 0.6).
        int offset = 1;
        double y1 = offset * Math.sin(angle);
        // 因为角度范围是上下90度，所以cosx直接相乘算出来的，坐标系的x正轴是右边那里
        // sinx用在y上那个，坐标系的y正轴是下面[现实是向下y轴是正轴]
        double x1 = offset * Math.cos(angle);

        // 起点两侧的两个点
        double x, y;
        // A vertical shaft gives ratio 0, so x1 = 1, y1 = 0 and the tail points are (sx + 1, sy)
        // and (sx - 1, sy).
        if (ex == sx) {
            triangle1.moveTo(sx + x1, sy);
            triangle1.lineTo(sx - x1, sy);

            // After the second tail point the outline visits the neck and barb with the same x
            // rank, then the tip, then the far barb and neck. Tail, neck and barb pairs are all
            // offset across the shaft, so matching ranks keeps each side together and the edges
            // from crossing.
            if (x3 < x4) {

                triangle1.lineTo(x3, y3);
                if (x5 < x6) {
                    triangle1.lineTo(x5, y5);
                    triangle1.lineTo(ex, ey);
                    triangle1.lineTo(x6, y6);
                } else {
                    triangle1.lineTo(x6, y6);
                    triangle1.lineTo(ex, ey);
                    triangle1.lineTo(x5, y5);
                }
                triangle1.lineTo(x4, y4);
            } else {
                triangle1.lineTo(x4, y4);
                if (x5 < x6) {
                    triangle1.lineTo(x5, y5);
                    triangle1.lineTo(ex, ey);
                    triangle1.lineTo(x6, y6);
                } else {
                    triangle1.lineTo(x6, y6);
                    triangle1.lineTo(ex, ey);
                    triangle1.lineTo(x5, y5);
                }
                triangle1.lineTo(x3, y3);
            }
        } else {
            //田字
            if (ex < sx) {
                if (ey < sy) {
                    // The first tail point goes into (x, y) before x1 and y1 are overwritten with
                    // the second one, so the order of these assignments matters.
                    x = sx + x1;
                    y = sy - y1;
                    // 由中点的左
                    x1 = sx - x1;
                    y1 = sy + y1;

                    triangle1.moveTo(x, y);
                    triangle1.lineTo(x1, y1);
                    if (x3 < x4) {
                        //这个才是基准的左边角
                        triangle1.lineTo(x3, y3);
                        if (x5 < x6) {
                            triangle1.lineTo(x5, y5);
                            triangle1.lineTo(ex, ey);
                            triangle1.lineTo(x6, y6);
                        } else {
                            triangle1.lineTo(x6, y6);
                            triangle1.lineTo(ex, ey);
                            triangle1.lineTo(x5, y5);
                        }
                        triangle1.lineTo(x4, y4);
                    } else {
                        triangle1.lineTo(x4, y4);

                        if (x5 < x6) {
                            triangle1.lineTo(x5, y5);
                            triangle1.lineTo(ex, ey);
                            triangle1.lineTo(x6, y6);
                        } else {
                            triangle1.lineTo(x6, y6);
                            triangle1.lineTo(ex, ey);
                            triangle1.lineTo(x5, y5);
                        }
                        triangle1.lineTo(x3, y3);
                    }
                } else if (ey == sy) {
                    // For a horizontal shaft the tail points are set directly to (sx, sy - 1) and
                    // (sx, sy + 1) rather than from the computed offsets.
                    x = sx;
                    y = sy - 1;
                    // 由中点的左
                    x1 = sx;
                    y1 = sy + 1;

                    triangle1.moveTo(x, y);
                    triangle1.lineTo(x1, y1);

                    // Every offset across the shaft is vertical here, so y rank replaces x rank:
                    // the second tail point is the lower one, so the larger-y neck and barb come
                    // first.
                    if (y3 < y4) {
                        triangle1.lineTo(x4, y4);
                        if (y5 > y6) {
                            triangle1.lineTo(x5, y5);
                            triangle1.lineTo(ex, ey);
                            triangle1.lineTo(x6, y6);
                        } else {
                            triangle1.lineTo(x6, y6);
                            triangle1.lineTo(ex, ey);
                            triangle1.lineTo(x5, y5);
                        }
                        triangle1.lineTo(x3, y3);
                    } else {
                        triangle1.lineTo(x3, y3);
                        if (y5 > y6) {
                            triangle1.lineTo(x5, y5);
                            triangle1.lineTo(ex, ey);
                            triangle1.lineTo(x6, y6);
                        } else {
                            triangle1.lineTo(x6, y6);
                            triangle1.lineTo(ex, ey);
                            triangle1.lineTo(x5, y5);
                        }
                        triangle1.lineTo(x4, y4);
                    }
                } else {
                    x = sx + x1;
                    y = sy + y1;
                    x1 = sx - x1;
                    y1 = sy - y1;

                    triangle1.moveTo(x, y);
                    triangle1.lineTo(x1, y1);
                    if (x3 < x4) {
                        triangle1.lineTo(x3, y3);
                        if (x5 < x6) {
                            triangle1.lineTo(x5, y5);
                            triangle1.lineTo(ex, ey);
                            triangle1.lineTo(x6, y6);
                        } else {
                            triangle1.lineTo(x6, y6);
                            triangle1.lineTo(ex, ey);
                            triangle1.lineTo(x5, y5);
                        }
                        triangle1.lineTo(x4, y4);
                    } else {
                        triangle1.lineTo(x4, y4);
                        if (x5 < x6) {
                            triangle1.lineTo(x5, y5);
                            triangle1.lineTo(ex, ey);
                            triangle1.lineTo(x6, y6);
                        } else {
                            triangle1.lineTo(x6, y6);
                            triangle1.lineTo(ex, ey);
                            triangle1.lineTo(x5, y5);
                        }
                        triangle1.lineTo(x3, y3);
                    }
                }
            } else {
                // Pointing up and right, the second tail point has the larger x, so the larger-x
                // neck and barb are visited first.
                if (ey < sy) {
                    x = sx - x1;
                    y = sy - y1;
                    x1 = sx + x1;
                    y1 = sy + y1;
                    triangle1.moveTo(x, y);
                    triangle1.lineTo(x1, y1);
                    if (x3 < x4) {
                        triangle1.lineTo(x4, y4);
                        if (x5 > x6) {
                            triangle1.lineTo(x5, y5);
                            triangle1.lineTo(ex, ey);
                            triangle1.lineTo(x6, y6);
                        } else {
                            triangle1.lineTo(x6, y6);
                            triangle1.lineTo(ex, ey);
                            triangle1.lineTo(x5, y5);
                        }
                        triangle1.lineTo(x3, y3);
                    } else {
                        triangle1.lineTo(x3, y3);
                        if (x5 > x6) {
                            triangle1.lineTo(x5, y5);
                            triangle1.lineTo(ex, ey);
                            triangle1.lineTo(x6, y6);
                        } else {
                            triangle1.lineTo(x6, y6);
                            triangle1.lineTo(ex, ey);
                            triangle1.lineTo(x5, y5);
                        }
                        triangle1.lineTo(x4, y4);
                    }
                } else if (ey == sy) {
                    x = sx;
                    y = sy - 1;
                    // 由中点的左
                    x1 = sx;
                    y1 = sy + 1;

                    triangle1.moveTo(x, y);
                    triangle1.lineTo(x1, y1);
                    if (y3 < y4) {
                        triangle1.lineTo(x4, y4);
                        if (y5 > y6) {
                            triangle1.lineTo(x5, y5);
                            triangle1.lineTo(ex, ey);
                            triangle1.lineTo(x6, y6);
                        } else {
                            triangle1.lineTo(x6, y6);
                            triangle1.lineTo(ex, ey);
                            triangle1.lineTo(x5, y5);
                        }
                        triangle1.lineTo(x3, y3);
                    } else {
                        triangle1.lineTo(x3, y3);
                        if (y5 > y6) {
                            triangle1.lineTo(x5, y5);
                            triangle1.lineTo(ex, ey);
                            triangle1.lineTo(x6, y6);
                        } else {
                            triangle1.lineTo(x6, y6);
                            triangle1.lineTo(ex, ey);
                            triangle1.lineTo(x5, y5);
                        }
                        triangle1.lineTo(x4, y4);
                    }
                } else {
                    // Pointing down and right, the second tail point has the smaller x, so the
                    // smaller-x head points come first.
                    x = sx + x1;
                    y = sy - y1;

                    x1 = sx - x1;
                    y1 = sy + y1;

                    triangle1.moveTo(x, y);
                    triangle1.lineTo(x1, y1);
                    if (x3 < x4) {
                        triangle1.lineTo(x3, y3);
                        if (x5 < x6) {
                            triangle1.lineTo(x5, y5);
                            triangle1.lineTo(ex, ey);
                            triangle1.lineTo(x6, y6);
                        } else {
                            triangle1.lineTo(x6, y6);
                            triangle1.lineTo(ex, ey);
                            triangle1.lineTo(x5, y5);
                        }
                        triangle1.lineTo(x4, y4);
                    } else {
                        triangle1.lineTo(x4, y4);
                        if (x5 < x6) {
                            triangle1.lineTo(x5, y5);
                            triangle1.lineTo(ex, ey);
                            triangle1.lineTo(x6, y6);
                        } else {
                            triangle1.lineTo(x6, y6);
                            triangle1.lineTo(ex, ey);
                            triangle1.lineTo(x5, y5);
                        }
                        triangle1.lineTo(x3, y3);
                    }
                }
            }
        }
        // closePath joins the far neck point back to the first tail point, completing the shaft's
        // second side.
        triangle1.closePath();
        return triangle1;
    }


    /**
     * Hit test for the arrow drawAL paints: it rebuilds the same neck and barb points, then checks
     * point against the tapered shaft, a quadrilateral from the two tail points to the two neck
     * points, and the head, a pentagon through the tip, both barbs and both necks; the two shapes
     * share the neck edge.
     */
    public static boolean arrowContantsPoint(int sx, int sy, int ex, int ey, Point point, int thickness) {
        double h = 13;// 箭头高度
        double H = 15;// 箭头顶角高度
        double b = 4;// 底边的半径
        double B = 8;// 底边的半径

        switch (thickness) {
            case IdentifierConstance.MEDIUM:
                h = 19;// 箭头高度
                H = 22;// 箭头顶角高度
                b = 6;// 底边的半径
                B = 12;// 底边的半径
                break;
            case IdentifierConstance.LARGE:
                h = 26;// 箭头高度
                H = 30;// 箭头顶角高度
                b = 8;// 底边的半径
                B = 16;// 底边的半径
                break;
            default:
                break;
        }

        double awrad1 = Math.atan(b / h); // 箭头角度
        double arraowLen1 = Math.sqrt(b * b + h * h); // 箭头的长度
        // 箭头在顶角的左边那个角上和右边
        double[] arrP1;
        double[] arrP2;
        //向量旋转其中的一个，一个顺，一个逆
        arrP1 = rotateVec(ex - sx, ey - sy, awrad1, true, arraowLen1);
        arrP2 = rotateVec(ex - sx, ey - sy, -awrad1, true, arraowLen1);

        double x3, y3, x4, y4;

        x3 = ex - arrP1[0];// (x3,y3)是第一端点
        y3 = ey - arrP1[1];
        x4 = ex - arrP2[0];// (x4,y4)是第二端点
        y4 = ey - arrP2[1];

        // 这两个是宽
        double awrad2 = Math.atan(B / H); // 箭头角度
        // 开根号
        double arraowLen2 = Math.sqrt(B * B + H * H); // 箭头的长度
        //  箭头在顶角的左边那个角上和右边
        double[] arrP3;
        double[] arrP4;
        arrP3 = rotateVec(ex - sx, ey - sy, awrad2, true, arraowLen2);
        arrP4 = rotateVec(ex - sx, ey - sy, -awrad2, true, arraowLen2);

        double x5, y5, x6, y6;

        // (x5,y5)是第一端点
        x5 = ex - arrP3[0];
        y5 = ey - arrP3[1];

        // (x6,y6)是第二端点
        x6 = ex - arrP4[0];
        y6 = ey - arrP4[1];

        // 箭杆部分的轮廓
        GeneralPath triangle1 = new GeneralPath();

        // 先求出斜率,求横的绝对值的类型是1.0
        double v = (Math.abs(ex - sx) / 1.0) / (Math.abs(ey - sy));

        // 反正切,角度
        double angle = Math.atan(v);

        // Same offsets and tail-point branches as createArrowGeneralPath, but each branch stops at
        // the two neck points.
        int offset = 1;
        double y1 = offset * Math.sin(angle);
        // 因为角度范围是上下90度，所以cosx直接相乘算出来的，坐标系的x正轴是右边那里
        // sinx用在y上那个，坐标系的y正轴是下面[现实是向下y轴是正轴]
        double x1 = offset * Math.cos(angle);

        // 起点两侧的两个点
        double x, y;
        if (ex == sx) {
            triangle1.moveTo(sx + x1, sy);
            triangle1.lineTo(sx - x1, sy);
            if (x3 < x4) {
                triangle1.lineTo(x3, y3);
                triangle1.lineTo(x4, y4);
            } else {
                triangle1.lineTo(x4, y4);
                triangle1.lineTo(x3, y3);
            }
        } else {
            //田字
            if (ex < sx) {
                if (ey < sy) {
                    x = sx + x1;
                    y = sy - y1;
                    // 由中点的左
                    x1 = sx - x1;
                    y1 = sy + y1;

                    triangle1.moveTo(x, y);
                    triangle1.lineTo(x1, y1);
                    if (x3 < x4) {
                        //这个才是基准的左边角
                        triangle1.lineTo(x3, y3);
                        triangle1.lineTo(x4, y4);
                    } else {
                        triangle1.lineTo(x4, y4);
                        triangle1.lineTo(x3, y3);
                    }
                } else if (ey == sy) {
                    x = sx;
                    y = sy - 1;
                    // 由中点的左
                    x1 = sx;
                    y1 = sy + 1;

                    triangle1.moveTo(x, y);
                    triangle1.lineTo(x1, y1);

                    if (y3 < y4) {
                        triangle1.lineTo(x4, y4);
                        triangle1.lineTo(x3, y3);
                    } else {
                        triangle1.lineTo(x3, y3);
                        triangle1.lineTo(x4, y4);
                    }
                } else {
                    x = sx + x1;
                    y = sy + y1;
                    x1 = sx - x1;
                    y1 = sy - y1;

                    triangle1.moveTo(x, y);
                    triangle1.lineTo(x1, y1);
                    if (x3 < x4) {
                        triangle1.lineTo(x3, y3);
                        triangle1.lineTo(x4, y4);
                    } else {
                        triangle1.lineTo(x4, y4);
                        triangle1.lineTo(x3, y3);
                    }
                }
            } else {
                if (ey < sy) {
                    x = sx - x1;
                    y = sy - y1;
                    x1 = sx + x1;
                    y1 = sy + y1;
                    triangle1.moveTo(x, y);
                    triangle1.lineTo(x1, y1);
                    if (x3 < x4) {
                        triangle1.lineTo(x4, y4);
                        triangle1.lineTo(x3, y3);
                    } else {
                        triangle1.lineTo(x3, y3);
                        triangle1.lineTo(x4, y4);
                    }
                } else if (ey == sy) {
                    x = sx;
                    y = sy - 1;
                    // 由中点的左
                    x1 = sx;
                    y1 = sy + 1;

                    triangle1.moveTo(x, y);
                    triangle1.lineTo(x1, y1);
                    if (y3 < y4) {
                        triangle1.lineTo(x4, y4);
                        triangle1.lineTo(x3, y3);
                    } else {
                        triangle1.lineTo(x3, y3);
                        triangle1.lineTo(x4, y4);
                    }
                } else {
                    x = sx + x1;
                    y = sy - y1;

                    x1 = sx - x1;
                    y1 = sy + y1;

                    triangle1.moveTo(x, y);
                    triangle1.lineTo(x1, y1);
                    if (x3 < x4) {
                        triangle1.lineTo(x3, y3);
                        triangle1.lineTo(x4, y4);
                    } else {
                        triangle1.lineTo(x4, y4);
                        triangle1.lineTo(x3, y3);
                    }
                }
            }
        }
        triangle1.closePath();

        // 箭头尖端部分,x5和x6是箭头两侧的外端点
        GeneralPath triangle2 = new GeneralPath();
        // Points 5 and 3 come from positive rotations and 4 and 6 from negative ones, so each pair
        // lies on one side and this fixed order needs no rank tests.
        triangle2.moveTo(ex, ey);
        triangle2.lineTo(x5, y5);
        triangle2.lineTo(x3, y3);
        triangle2.lineTo(x4, y4);
        triangle2.lineTo(x6, y6);
        triangle2.closePath();
        if (triangle1.contains(point) || triangle2.contains(point)) {
            return true;// 按住箭头激活
        }

        return false;
    }
}

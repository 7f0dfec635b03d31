/*
 * Geometry helpers for touch handling: angle and distance between two points, the distance and
 * midpoint of the first two pointers of a MotionEvent, and rotation of a point about a center.
 */
package com.brisaria.base.imagehandle;

import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Class:MathUtils
 * public：距离、角度、中点、旋转计算
 **/
public class MathUtils {
	//计算角度
    public static float angle(float x1, float y1, float x2, float y2) {
        // Result is in radians from -π to π, measured from the positive x axis; from (0,0) to
        // (0,1) it is π/2.
        return (float)Math.atan2(y2 - y1, x2 - x1);
    }
    //计算角度
    public static float angle(PointF p1, PointF p2) {
        return angle(p1.x, p1.y, p2.x, p2.y);
    }
    //距离
    public static float distance(float x1, float y1, float x2, float y2) {
		float x = x1 - x2;
		float y = y1 - y2;
		return (float) Math.sqrt(x * x + y * y);
	}
    //距离
	public static float distance(PointF p1, PointF p2) {
		float x = p1.x - p2.x;
		float y = p1.y - p2.y;
		return (float) Math.sqrt(x * x + y * y);
	}
	//两指点触距离
	public static float distance(MotionEvent event) {
		// Reads pointer indexes 0 and 1, so the event must carry at least two pointers.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
	//计算两点的中点
	public static void midpoint(float x1, float y1, float x2, float y2, PointF middle) {
		float x = x1 + x2;
		float y = y1 + y2;
		// Writes into the caller's PointF instead of returning a new one; (0,0) and (4,2) give
		// (2,1).
		middle.x = x / 2;
		middle.y = y / 2;
	}
	//计算两指的中点
	public static void midpoint(MotionEvent event, PointF middle) {
		midpoint(event.getX(0), event.getY(0), event.getX(1), event.getY(1), middle);
	}
	//绕中心点旋转
	public void rotate(PointF point, PointF center, float r) {
		float x = point.x;
		float y = point.y;
		float pivotX = center.x;
		float pivotY = center.y;
		// Rotates by r radians about the pivot using the saved old x and y, so point.y is not
		// computed from the new x; (1,0) about (0,0) by π/2 gives about (0,1).
		point.x = (float) (Math.cos(r) * (x - pivotX) - Math.sin(r) * (y - pivotY) + pivotX);
		point.y = (float) (Math.sin(r) * (x - pivotX) + Math.cos(r) * (y - pivotY) + pivotY);
	}
}

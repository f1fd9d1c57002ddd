/*
 * Turns a rectangle and a corner radius into four corner descriptions for drawing a smoothly
 * rounded rectangle. RoundCornerCalculator first derives the clamped radius, span and step lengths
 * from the rectangle size. buildCornerPaths then places, for each corner, eight points along the
 * two edges that meet there, an arc start and sweep, and the box for that arc. Corners are filled
 * in the order top-right, right-bottom, bottom-left, top-left because each one reuses coordinates
 * from the one before.
 */
package geometry.corner;

import android.graphics.RectF;

public final class CornerPathBuilder {
    /**
     * startAngle and sweepAngle are the arc's degrees, (x1,y1) to (x8,y8) lie on the two edges,
     * and (x9,y9)-(x10,y10) are opposite corners of a 2R by 2R box at the rectangle corner. For
     * top-right and bottom-left, points 1 to 8 run clockwise; for right-bottom and top-left the
     * clockwise order is 5 to 8, then 1 to 4.
     */
    public static final class CornerSegment {
        public float startAngle;
        public float sweepAngle;
        public float x1;
        public float y1;
        public float x2;

        public float x3;

        public float x4;

        public float x5;

        public float x6;

        public float x7;

        public float x8;

        public float x9;

        public float x10;
        public float y2;
        public float y3;
        public float y4;
        public float y5;
        public float y6;
        public float y7;
        public float y8;
        public float y9;
        public float y10;
    }

    public static CornerSegment[] buildCornerPaths(RectF bounds, float radius) {
        float w = bounds.width();
        float h = bounds.height();
        RoundCornerCalculator c = new RoundCornerCalculator();
        // Restores the default ratio so that the span limit is the same on every call.
        c.resetRatio();
        c.calculate(radius, w, h);

        float[] params = {c.sweepAngle, c.angleBase, c.span, c.doubleStep, c.step, c.tangentLength, c.tangentOffset, c.radius};
        float sweep = params[0];
        float base = params[1];
        float span = params[2];
        float doubleStep = params[3];
        float step = params[4];
        float tangent = params[5];
        float offset = params[6];
        float R = params[7];
        float left = bounds.left;
        float top = bounds.top;
        float right = bounds.right;
        float bottom = bounds.bottom;
        float wb = bounds.width();
        CornerSegment topLeft = new CornerSegment();
        CornerSegment topRight = new CornerSegment();
        CornerSegment rightBottom = new CornerSegment();
        CornerSegment bottomLeft = new CornerSegment();
        // Angles run clockwise from the positive x axis, as on an Android canvas. With base 27 and
        // sweep 36 this arc covers 297 to 333 degrees, centred on 315, the top-right diagonal; the
        // other corners centre on 45, 135 and 225.
        topRight.startAngle = base + 270.0F;
        topRight.sweepAngle = sweep;
        // Example, a 200 by 100 rectangle at the origin with radius 20: span 32, step about 5.60,
        // doubleStep 11.20, tangent 4.28, offset 2.18, so x1 to x4 are 168, 179.2, 184.8, 189.08
        // along the top edge.
        topRight.x1 = (right - span);
        topRight.y1 = top;
        topRight.x2 = (topRight.x1 + doubleStep);
        topRight.y2 = top;
        topRight.x3 = (topRight.x2 + step);
        topRight.y3 = top;
        topRight.x4 = (topRight.x3 + tangent);
        topRight.y4 = (top + offset);
        topRight.x5 = (right - offset);
        topRight.y5 = (top + span - doubleStep - step - tangent);
        topRight.x6 = right;
        topRight.y6 = (top + span - doubleStep - step);
        topRight.x7 = right;
        topRight.y7 = (top + span - doubleStep);
        topRight.x8 = right;
        topRight.y8 = (top + span);
        // wb + left equals right, so the box covers the last 2R of width at this corner.
        topRight.x9 = (wb + left - R * 2.0f);
        topRight.y9 = top;
        topRight.x10 = (wb + left);
        topRight.y10 = (top + R * 2.0f);
        rightBottom.startAngle = 90.0F - base - sweep;
        rightBottom.sweepAngle = sweep;
        rightBottom.x5 = right;
        rightBottom.y5 = (bottom - span);
        rightBottom.x6 = right;
        rightBottom.y6 = (rightBottom.y5 + doubleStep);
        rightBottom.x7 = right;
        rightBottom.y7 = (rightBottom.y6 + step);
        // Bottom-right mirrors top-right vertically and reuses its x values, so top-right must be
        // computed first.
        rightBottom.x8 = topRight.x5;
        rightBottom.y8 = (rightBottom.y7 + tangent);
        rightBottom.x1 = topRight.x4;
        rightBottom.y1 = (bottom - offset);
        rightBottom.x2 = topRight.x3;
        rightBottom.y2 = bottom;
        rightBottom.x3 = topRight.x2;
        rightBottom.y3 = bottom;
        rightBottom.x4 = topRight.x1;
        rightBottom.y4 = bottom;
        rightBottom.x9 = topRight.x9;
        rightBottom.y9 = (bounds.height() + top - R * 2.0f);
        rightBottom.x10 = (wb + left);
        rightBottom.y10 = (bounds.height() + top);
        bottomLeft.startAngle = base + 90.0F;
        bottomLeft.sweepAngle = sweep;
        bottomLeft.x1 = (span + left);
        bottomLeft.y1 = bottom;
        bottomLeft.x2 = (bottomLeft.x1 - doubleStep);
        bottomLeft.y2 = bottom;
        bottomLeft.x3 = (bottomLeft.x2 - step);
        bottomLeft.y3 = bottom;
        bottomLeft.x4 = (bottomLeft.x3 - tangent);
        bottomLeft.y4 = rightBottom.y1;
        bottomLeft.x5 = (left + offset);
        bottomLeft.y5 = rightBottom.y8;
        bottomLeft.x6 = left;
        bottomLeft.y6 = rightBottom.y7;
        bottomLeft.x7 = left;
        bottomLeft.y7 = rightBottom.y6;
        bottomLeft.x8 = left;
        bottomLeft.y8 = rightBottom.y5;
        bottomLeft.x9 = left;
        bottomLeft.y9 = (bounds.height() + top - R * 2.0f);
        bottomLeft.x10 = (left + R * 2.0f);
        bottomLeft.y10 = (bounds.height() + top);
        topLeft.startAngle = base + 180.0F;
        topLeft.sweepAngle = sweep;
        topLeft.x5 = left;
        topLeft.y5 = (top + span);
        topLeft.x6 = left;
        topLeft.y6 = (topLeft.y5 - doubleStep);
        topLeft.x7 = left;
        topLeft.y7 = (topLeft.y6 - step);
        topLeft.x8 = (left + offset);
        topLeft.y8 = (topLeft.y7 - tangent);
        topLeft.x1 = bottomLeft.x4;
        topLeft.y1 = topRight.y4;
        topLeft.x2 = bottomLeft.x3;
        topLeft.y2 = top;
        topLeft.x3 = bottomLeft.x2;
        topLeft.y3 = top;
        topLeft.x4 = bottomLeft.x1;
        topLeft.y4 = top;
        topLeft.x9 = left;
        topLeft.y9 = top;
        topLeft.x10 = bottomLeft.x10;
        topLeft.y10 = topRight.y10;
        // Returned clockwise from the top-left corner, which differs from the order in which the
        // corners were computed.
        CornerSegment[] paths = new CornerSegment[4];
        paths[0] = topLeft;
        paths[1] = topRight;
        paths[2] = rightBottom;
        paths[3] = bottomLeft;
        return paths;
    }
}

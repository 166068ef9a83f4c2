/*
 * Checks Quadrilateral.contains on a 10 by 10 square: points at x 5 just inside the top and bottom
 * edges are inside, and one a unit past the edge is outside.
 */
package com.zenberel.utils.geometry;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class QuadrilateralTest {

    private static Point point(double x, double y) {
        Point p = new Point();
        p.x = x;
        p.y = y;
        return p;
    }

    @Test
    public void aRectangleHoldsItsPointsNearTheTopAndBottomMiddle() {
        // Corners are given left side first, then right side, not in order around the edge.
        Quadrilateral square = new Quadrilateral(point(0, 0), point(0, 10), point(10, 0), point(10, 10));
        assertTrue(square.contains(point(5, 9)));
        assertTrue(square.contains(point(5, 1)));
        assertFalse(square.contains(point(5, 11)));
    }
}

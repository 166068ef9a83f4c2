package com.zenberel.utils.geometry;

public class Quadrilateral {
	private final Point[] points = new Point[4];

	public Quadrilateral(Point leftDown, Point leftTop, Point rightDown, Point rightTop) {
		points[0] = leftDown;
		points[1] = leftTop;
		points[2] = rightTop;
		points[3] = rightDown;
	}

    /**
     * Even-odd ray test: each edge crossing a rightward ray from the point flips inside. Edges join
     * corners in array order, last to first.
     */
    public boolean contains(Point pointToTest) {
    	int i = 0;
    	int j = points.length - 1;
    	boolean inside = false;

    	while(i < points.length)
        {
            // Only edges that straddle the point's y pass this test, so the divisor below is never
            // zero.
            if (((points[i].y >= pointToTest.y) != (points[j].y >= pointToTest.y)) &&
    				(pointToTest.x <= ((points[j].x - points[i].x) * (pointToTest.y - points[i].y)) / (points[j].y - points[i].y) + points[i].x))
    				inside = !inside;
            j = i;
            i++;
        }
    	return inside;
    }
}

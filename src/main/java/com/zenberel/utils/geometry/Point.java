/*
 * A plain mutable point whose x and y are public doubles.
 */
package com.zenberel.utils.geometry;

public class Point {
    public double x;
    public double y;
}

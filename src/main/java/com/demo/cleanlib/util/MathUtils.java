package com.demo.cleanlib.util;

public class MathUtils {

    /**
     * The quadratic Bezier value at t (0 to 1) from p0 through control p1 to p2.
     */
    public static float quadBezier(float p0, float p1, float p2, float t) {
        float u = 1 - t;
        return u * u * p0 + 2 * u * t * p1 + t * t * p2;
    }
}

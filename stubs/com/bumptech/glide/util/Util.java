// Stands in for Glide's Util.isValidDimensions.
package com.bumptech.glide.util;

public final class Util {
    private Util() {
    }

    // Each side > 0 or Integer.MIN_VALUE (original size).
    public static boolean isValidDimensions(int width, int height) {
        return isValid(width) && isValid(height);
    }

    private static boolean isValid(int dimension) {
        return dimension > 0 || dimension == Integer.MIN_VALUE;
    }
}

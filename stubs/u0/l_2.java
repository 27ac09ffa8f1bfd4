// Stands in for Glide's Util.isValidDimensions.
package u0;

public final class l_2 {
    private l_2() {
    }

    // isValidDimensions: each side > 0 or Integer.MIN_VALUE (original size)
    public static boolean s(int width, int height) {
        return isValid(width) && isValid(height);
    }

    private static boolean isValid(int dimension) {
        return dimension > 0 || dimension == Integer.MIN_VALUE;
    }
}

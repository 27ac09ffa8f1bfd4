// Stands in for kotlin-reflect's DescriptorVisibility and DescriptorVisibilities.compare; a plain type.
package O1;

public abstract class b0_2 {
    // compareTo: null when the two do not compare
    protected abstract Integer compareTo(b0_2 other);

    // compare
    public static Integer d(b0_2 first, b0_2 second) {
        return first == second ? Integer.valueOf(0) : first.compareTo(second);
    }
}

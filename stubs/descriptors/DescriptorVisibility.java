// Stands in for kotlin-reflect's DescriptorVisibility and DescriptorVisibilities.compare; a plain type.
package descriptors;

public abstract class DescriptorVisibility {
    // null when the two do not compare
    protected abstract Integer compareTo(DescriptorVisibility other);

    public static Integer compare(DescriptorVisibility first, DescriptorVisibility second) {
        return first == second ? Integer.valueOf(0) : first.compareTo(second);
    }
}

// Stands in for kotlin-reflect's ModuleDescriptor capability holder; a plain type.
package O1;

public final class z_2 {
    private z_2() {
    }

    /** ModuleCapability, named. */
    public static final class a_2 {
        private final String name;

        public a_2(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}

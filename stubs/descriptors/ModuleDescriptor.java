// Stands in for kotlin-reflect's ModuleDescriptor and its KotlinBuiltIns; plain types with just the members called.
package descriptors;

import types.KotlinType;

public interface ModuleDescriptor {
    BuiltIns getBuiltIns();

    interface BuiltIns {
        KotlinType getIntType();

        KotlinType getLongType();

        KotlinType getByteType();

        KotlinType getShortType();

        KotlinType getNullableNothingType();

        KotlinType getStringType();
    }
}

// Stands in for kotlin-reflect's ModuleDescriptor and its KotlinBuiltIns; plain types.
package O1;

import E2.KotlinType;

public interface ModuleDescriptor {
    // builtIns
    BuiltIns x();

    interface BuiltIns {
        // intType
        KotlinType F();

        // longType
        KotlinType H();

        // byteType
        KotlinType t();

        // shortType
        KotlinType V();

        // nullableNothingType
        KotlinType L();

        // stringType
        KotlinType Y();
    }
}

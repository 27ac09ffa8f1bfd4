/*
 * Constant for the null literal. It stores null, and its type is the module's nullable Nothing,
 * the type Kotlin gives to null.
 */
package constvalue;

import types.KotlinType;
import descriptors.ModuleDescriptor;
import kotlin.jvm.internal.Intrinsics;

public final class NullValue extends ConstantValue {
    public NullValue() {
        super(null);
    }

    @Override
    public KotlinType getType(ModuleDescriptor module) {
        Intrinsics.checkNotNullParameter(module, "module");
        // A null from the built-ins throws on the next line instead of being returned.
        KotlinType type = module.getBuiltIns().getNullableNothingType();
        Intrinsics.checkNotNullExpressionValue(type, "module.builtIns.nullableNothingType");
        return type;
    }
}

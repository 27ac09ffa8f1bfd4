/*
 * Constant that boxes a long as a Long and reports the module's built-in Long type for it.
 * toString renders it in Kotlin source form.
 */
package constvalue;

import types.KotlinType;
import descriptors.ModuleDescriptor;
import kotlin.jvm.internal.Intrinsics;

public final class LongValue extends PrimitiveConstantValue {
    public LongValue(long value) {
        super(Long.valueOf(value));
    }

    @Override
    public KotlinType getType(ModuleDescriptor module) {
        Intrinsics.checkNotNullParameter(module, "module");
        // The not-null check throws if the built-ins give null, so callers always receive a type.
        KotlinType type = module.getBuiltIns().getLongType();
        Intrinsics.checkNotNullExpressionValue(type, "module.builtIns.longType");
        return type;
    }

    @Override
    public String toString() {
        // A value of 5 prints as 5.toLong().
        return ((Number) getValue()).longValue() + ".toLong()";
    }
}

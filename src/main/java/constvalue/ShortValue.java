/*
 * Constant that boxes a short as a Short and reports the module's built-in Short type for it.
 * toString renders it in Kotlin source form.
 */
package constvalue;

import types.KotlinType;
import descriptors.ModuleDescriptor;
import kotlin.jvm.internal.Intrinsics;

public final class ShortValue extends PrimitiveConstantValue {
    public ShortValue(short value) {
        super(Short.valueOf(value));
    }

    @Override
    public KotlinType getType(ModuleDescriptor module) {
        Intrinsics.checkNotNullParameter(module, "module");
        // The not-null check on the next line ensures callers never receive a null type.
        KotlinType type = module.getBuiltIns().getShortType();
        Intrinsics.checkNotNullExpressionValue(type, "module.builtIns.shortType");
        return type;
    }

    @Override
    public String toString() {
        // A value of 7 prints as 7.toShort(). The cast to Number relies on the constructor having
        // stored a Short.
        return ((Number) getValue()).shortValue() + ".toShort()";
    }
}

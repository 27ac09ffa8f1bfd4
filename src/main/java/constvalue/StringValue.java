/*
 * String constant whose type is the module's built-in String and whose toString shows the value in
 * double quotes.
 */
package constvalue;

import types.KotlinType;
import descriptors.ModuleDescriptor;
import kotlin.jvm.internal.Intrinsics;

public final class StringValue extends ConstantValue {
    public StringValue(String value) {
        super(value);
        // The check runs after super(value), so a null value reaches the superclass constructor
        // before this throws.
        Intrinsics.checkNotNullParameter(value, "value");
    }

    @Override
    public KotlinType getType(ModuleDescriptor module) {
        Intrinsics.checkNotNullParameter(module, "module");
        KotlinType type = module.getBuiltIns().getStringType();
        Intrinsics.checkNotNullExpressionValue(type, "module.builtIns.stringType");
        return type;
    }

    @Override
    public String toString() {
        // The value abc prints as "abc". Its contents are inserted as they are, with no escaping.
        return "\"" + getValue() + "\"";
    }
}

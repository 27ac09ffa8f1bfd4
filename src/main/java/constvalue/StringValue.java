package constvalue;

import E2.KotlinType;
import O1.ModuleDescriptor;
import C1.Intrinsics;

public final class StringValue extends ConstantValue {
    public StringValue(String w) {
        super(w);
        Intrinsics.f(w, "value");
    }

    @Override
    public KotlinType getType(ModuleDescriptor module) {
        Intrinsics.f(module, "module");
        KotlinType type = module.x().Y();
        Intrinsics.e(type, "module.builtIns.stringType");
        return type;
    }

    @Override
    public String toString() {
        // Wraps the text in double quotes without escaping, so embedded quotes or backslashes
        // appear as is.
        return "\"" + ((String) getValue()) + "\"";
    }
}

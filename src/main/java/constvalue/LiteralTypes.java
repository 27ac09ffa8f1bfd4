package constvalue;

import E2.KotlinType;
import O1.ModuleDescriptor;
import C1.Intrinsics;
import q1.ArraysKt;

import java.util.Collection;

public abstract class LiteralTypes {
    public static final Collection getAllSignedLiteralTypes(ModuleDescriptor moduleDescriptor) {
        Intrinsics.f(moduleDescriptor, "$this$allSignedLiteralTypes");
        // Returns four types in a fixed order; ShortValue and LongValue report two of them.
        return ArraysKt.i(new KotlinType[]{moduleDescriptor.x().F(), moduleDescriptor.x().H(), moduleDescriptor.x().t(), moduleDescriptor.x().V()});
    }
}

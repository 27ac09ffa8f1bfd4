/*
 * Returns the module's built-in Int, Long, Byte and Short types, in that order, as a fixed-size
 * list backed by a new array on each call.
 */
package constvalue;

import types.KotlinType;
import descriptors.ModuleDescriptor;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.ArraysKt;

import java.util.Collection;

public abstract class LiteralTypes {
    public static final Collection getAllSignedLiteralTypes(ModuleDescriptor moduleDescriptor) {
        // The parameter name is that of an extension receiver. A null module throws before any
        // built-in type is read.
        Intrinsics.checkNotNullParameter(moduleDescriptor, "$this$allSignedLiteralTypes");
        return ArraysKt.asList(new KotlinType[]{moduleDescriptor.getBuiltIns().getIntType(), moduleDescriptor.getBuiltIns().getLongType(), moduleDescriptor.getBuiltIns().getByteType(), moduleDescriptor.getBuiltIns().getShortType()});
    }
}

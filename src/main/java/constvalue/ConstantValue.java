/*
 * Holds one constant value, boxed as an Object, and leaves it to each subclass to give the type
 * that value has in a given module.
 */
package constvalue;

import types.KotlinType;
import descriptors.ModuleDescriptor;

/**
 * A constant and the type it has in a module; subclasses name the type.
 */
public abstract class ConstantValue {
    private final Object value;

    /**
     * The value is stored as passed, null included, and never changed afterwards.
     */
    public ConstantValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public abstract KotlinType getType(ModuleDescriptor module);
}

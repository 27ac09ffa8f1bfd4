/*
 * Marks a constant as primitive and keeps its boxed value in ConstantValue.
 */
package constvalue;

/**
 * A constant of a primitive type, held boxed.
 */
public abstract class PrimitiveConstantValue extends ConstantValue {
    public PrimitiveConstantValue(Object value) {
        super(value);
    }
}

// Stands in for kotlin-reflect's KotlinType, a plain type: the real one has abstract members that the test's types cannot implement.
package types;

public abstract class KotlinType {
}

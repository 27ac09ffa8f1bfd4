// Stands in for kotlin-reflect's KotlinType; a plain type.
package E2;

public abstract class KotlinType {
}

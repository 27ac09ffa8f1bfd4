// Stands in for the kotlin-reflect type contracts.RequestConfigProvider.getConfig returns; a plain type.
package E2;

public interface W_2 {
}

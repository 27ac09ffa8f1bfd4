// Stands in for the kotlin-reflect type contracts.RequestConfigProvider.getConfig returns; a plain type.
package types;

public interface RequestConfig {
}

// Stands in for a kotlin-reflect interface that contracts.RequestConfigProvider extends; a plain type.
package types;

public interface RequestConfigMarker {
}

// Stands in for a kotlin-reflect interface that contracts.RequestConfigProvider extends; a plain type.
package H2;

public interface k_2 {
}

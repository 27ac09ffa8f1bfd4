// Stands in for a kotlin-reflect interface that contracts.RequestConfigProvider extends; a plain type.
package E2;

public interface U_2 {
}

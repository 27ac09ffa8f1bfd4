package comparison;

/**
 * Common base of the comparison helpers; it holds no state.
 */
abstract class ComparableBase {
}

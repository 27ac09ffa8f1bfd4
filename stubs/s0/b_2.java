// Stands in for Glide's Transition; this loader has none to give, so targets receive null.
package s0;

public interface b_2 {
}

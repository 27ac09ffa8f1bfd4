// Stands in for Glide's Request; the request builder is one and sets itself on its target.
package q0;

public interface c_2 {
}

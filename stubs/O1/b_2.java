// Stands in for kotlin-reflect's DeclarationDescriptorWithVisibility; a plain type.
package O1;

public interface b_2 {
    // visibility
    b0_2 h();
}

// Stands in for kotlin-reflect's DeclarationDescriptorWithVisibility; a plain type.
package descriptors;

public interface DeclarationDescriptorWithVisibility {
    DescriptorVisibility getVisibility();
}

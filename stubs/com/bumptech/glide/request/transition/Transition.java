// Stands in for Glide's Transition; this loader has none to give, so targets receive null.
package com.bumptech.glide.request.transition;

public interface Transition {
}

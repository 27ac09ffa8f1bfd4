// Stands in for Glide's Request; the request builder is one and sets itself on its target.
package com.bumptech.glide.request;

public interface Request {
}

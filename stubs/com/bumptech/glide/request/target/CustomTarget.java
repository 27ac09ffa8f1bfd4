// Stands in for Glide's CustomTarget: it is target.AbstractTarget under Glide's name.
package com.bumptech.glide.request.target;

import target.AbstractTarget;

public abstract class CustomTarget extends AbstractTarget {
}

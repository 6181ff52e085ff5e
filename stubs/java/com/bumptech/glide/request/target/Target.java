/* Stand-in for Glide's Target size constant: SIZE_ORIGINAL in override() keeps the image's own size. */
package com.bumptech.glide.request.target;

public interface Target {

    int SIZE_ORIGINAL = Integer.MIN_VALUE;
}

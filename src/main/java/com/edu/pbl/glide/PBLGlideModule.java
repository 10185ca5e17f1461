/*
 * AppGlideModule subclass with no overrides, so Glide's default configuration stays as it is.
 */
package com.edu.pbl.glide;

import com.bumptech.glide.module.AppGlideModule;

public class PBLGlideModule extends AppGlideModule {

}

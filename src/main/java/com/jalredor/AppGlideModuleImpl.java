package com.jalredor;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Glide's annotation processor writes com.jalredor.GlideApp from this module.
 */
@GlideModule
public final class AppGlideModuleImpl extends AppGlideModule {
}

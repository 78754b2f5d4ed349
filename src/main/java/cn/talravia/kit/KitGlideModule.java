package cn.talravia.kit;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's AppGlideModule. Glide finds it through com.bumptech.glide.GeneratedAppGlideModuleImpl,
 * whose request managers are {@link CustomRequestManager}s.
 */
@GlideModule
public final class KitGlideModule extends AppGlideModule {
}

package cn.talravia.kit;

import com.bumptech.glide.module.a;

/**
 * Declares no members of its own and only extends a.
 */
public final class KitGlideModule extends a {
}

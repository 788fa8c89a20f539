/*
 * Looks up and memoizes, per block instance, the value provider a DropExperienceBlock uses for
 * experience, read from one of its fields by reflection. get checks the identity-keyed cache
 * first; on a miss it obtains the field once through getProviderField and reads it from the block.
 * The field search result is kept in two volatile statics that are set together.
 */
package com.alrorio.range_destroy;

import java.lang.reflect.Field;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.util.valueproviders.IntProvider;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DropExperienceBlock;

/**
 * ブロック別のXPプロバイダをキャッシュして再アクセスのコストを軽減するユーティリティ。
 * フィールドの取得は同期化されているが、キャッシュ本体は同期化されていない。
 */
public final class ExpProviderCache {
    /**
     * Null values are stored, so containsKey rather than a null check separates a cached miss from
     * an unseen block.
     */
    private static final Map<Block, IntProvider> CACHE = new IdentityHashMap<>();
    private static volatile Field PROVIDER_FIELD;
    private static volatile boolean FIELD_INIT;

    private ExpProviderCache() {}

    public static IntProvider get(Block block) {
        if (CACHE.containsKey(block)) {
            return CACHE.get(block);
        }
        IntProvider provider = null;
        if (block instanceof DropExperienceBlock) {
            // DropExperienceBlock が保持する IntProvider 型のフィールドをリフレクションで読み取る
            Field f = getProviderField();
            if (f != null) {
                try {
                    Object value = f.get(block);
                    if (value instanceof IntProvider) {
                        provider = (IntProvider) value;
                    }
                } catch (IllegalAccessException ignored) {
                    provider = null; // fallback
                }
            }
        }
        // Non-matching blocks and failed reads cache null, so later calls return null without
        // retrying.
        CACHE.put(block, provider);
        return provider;
    }

    private static Field getProviderField() {
        // PROVIDER_FIELD is written before FIELD_INIT, so a thread seeing true also sees the
        // field, which stays null if none matched.
        if (FIELD_INIT) return PROVIDER_FIELD;
        synchronized (ExpProviderCache.class) {
            if (FIELD_INIT) return PROVIDER_FIELD;
            Field found = null;
            // Only fields declared on DropExperienceBlock itself are searched, and the first assignable one
            // wins.
            for (Field f : DropExperienceBlock.class.getDeclaredFields()) {
                if (IntProvider.class.isAssignableFrom(f.getType())) {
                    f.setAccessible(true);
                    found = f;
                    break;
                }
            }
            PROVIDER_FIELD = found;
            FIELD_INIT = true;
            return PROVIDER_FIELD;
        }
    }
}

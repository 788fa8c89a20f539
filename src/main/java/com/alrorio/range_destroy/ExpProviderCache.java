package com.alrorio.range_destroy;

import java.lang.reflect.Field;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.class_2248;
import net.minecraft.class_2431;
import net.minecraft.class_6017;

/**
 * ブロック別のXPプロバイダをキャッシュして再アクセスのコストを軽減するユーティリティ。
 * フィールドの取得は同期化されているが、キャッシュ本体は同期化されていない。
 */
public final class ExpProviderCache {
    private static final Map<class_2248, class_6017> CACHE = new IdentityHashMap<>();
    private static volatile Field PROVIDER_FIELD;
    private static volatile boolean FIELD_INIT;

    private ExpProviderCache() {}

    public static class_6017 get(class_2248 block) {
        // containsKey is needed because null is cached for blocks without a provider. Keys match
        // by reference.
        if (CACHE.containsKey(block)) {
            return CACHE.get(block);
        }
        class_6017 provider = null;
        if (block instanceof class_2431) {
            // class_2431 が保持する class_6017 型のフィールドをリフレクションで読み取る
            Field f = getProviderField();
            if (f != null) {
                try {
                    Object value = f.get(block);
                    if (value instanceof class_6017) {
                        provider = (class_6017) value;
                    }
                } catch (IllegalAccessException ignored) {
                    provider = null; // fallback
                }
            }
        }
        // Null is stored too, so each block is resolved once.
        CACHE.put(block, provider);
        return provider;
    }

    private static Field getProviderField() {
        if (FIELD_INIT) return PROVIDER_FIELD;
        synchronized (ExpProviderCache.class) {
            if (FIELD_INIT) return PROVIDER_FIELD;
            Field found = null;
            // Only fields declared on class_2431 itself are searched, and the first assignable one
            // wins.
            for (Field f : class_2431.class.getDeclaredFields()) {
                if (class_6017.class.isAssignableFrom(f.getType())) {
                    f.setAccessible(true);
                    found = f;
                    break;
                }
            }
            PROVIDER_FIELD = found;
            // Set only after PROVIDER_FIELD is written, so a reader seeing true through the
            // volatile flag also sees the field, even when it is null.
            FIELD_INIT = true;
            return PROVIDER_FIELD;
        }
    }
}

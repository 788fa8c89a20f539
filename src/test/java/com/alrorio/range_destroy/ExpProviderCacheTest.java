/*
 * Checks that ExpProviderCache.get returns an experience block's own provider and null for a plain
 * block. It also checks that a repeat lookup answers from what the first call stored: after the
 * block's xpRange field is replaced through reflection, the original provider still comes back.
 */
package com.alrorio.range_destroy;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import net.minecraft.util.valueproviders.IntProvider;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DropExperienceBlock;

class ExpProviderCacheTest {
    @Test
    void xpBlockGivesItsProviderPlainBlockNullEachLookedUpOnce() throws Exception {
        IntProvider provider = UniformInt.of(2, 5);
        DropExperienceBlock ore = new DropExperienceBlock(provider, "test_ore");
        Block plain = new Block("test_plain");

        assertSame(provider, ExpProviderCache.get(ore));
        assertNull(ExpProviderCache.get(plain));

        // A second call answers from the cache, not from the block's field.
        var field = DropExperienceBlock.class.getDeclaredField("xpRange");
        field.setAccessible(true);
        field.set(ore, UniformInt.of(0, 0));
        assertSame(provider, ExpProviderCache.get(ore));
    }
}

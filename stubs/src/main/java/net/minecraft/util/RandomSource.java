// Stand-in for Minecraft: a seeded random source.
package net.minecraft.util;

import java.util.Random;

/**
 * A plain final class here; in Minecraft, RandomSource is an interface.
 */
public final class RandomSource {
    private final Random random;

    private RandomSource(long seed) {
        this.random = new Random(seed);
    }

    public static RandomSource create(long seed) {
        return new RandomSource(seed);
    }

    public int nextInt(int bound) {
        return random.nextInt(bound);
    }
}

// Stand-in for Minecraft: the ids of the level events a world sends.
package net.minecraft.world.level.block;

public class LevelEvent {
    /**
     * The vanilla block break effect: particles and the break sound.
     */
    public static final int PARTICLES_DESTROY_BLOCK = 2001;
}

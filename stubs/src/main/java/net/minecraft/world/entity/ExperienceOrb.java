// Stand-in for Minecraft: an experience orb worth a value.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class ExperienceOrb extends Entity {
    private final int value;

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        super(level, x, y, z);
        this.value = value;
    }
}

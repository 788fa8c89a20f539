// Stand-in for Minecraft: a world of either side.
package net.minecraft.world.level;

public abstract class Level {
    private final boolean isClientSide;

    protected Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
    }

    public boolean isClientSide() {
        return isClientSide;
    }
}

// Stand-in for Minecraft: the tools the host hands to players.
package net.minecraft.world.item;

public final class Items {
    public static final Item IRON_AXE = new Item("item.minecraft.iron_axe", 250);
    public static final Item IRON_SHOVEL = new Item("item.minecraft.iron_shovel", 250);
    public static final Item IRON_PICKAXE = new Item("item.minecraft.iron_pickaxe", 250);

    private Items() {}
}

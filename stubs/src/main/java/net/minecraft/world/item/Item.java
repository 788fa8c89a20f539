// Stand-in for Minecraft: an item kind with its description id and durability (0: not damageable).
package net.minecraft.world.item;

public class Item {
    private final String descriptionId;
    private final int maxDamage;

    public Item(String descriptionId, int maxDamage) {
        this.descriptionId = descriptionId;
        this.maxDamage = maxDamage;
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    public int getMaxDamage() {
        return maxDamage;
    }
}

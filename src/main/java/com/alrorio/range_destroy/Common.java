/*
 * Turns a player's game-profile id into the string key of the per-player config maps.
 */
package com.alrorio.range_destroy;

import net.minecraft.world.entity.player.Player;

public final class Common {
    private Common() {}

    public static String getPlayerUuid(Player player) {
        return player.getGameProfile().id().toString();
    }
}

// Stand-in for Fabric API: fired when an entity enters or leaves a ServerLevel.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public final class ServerEntityEvents {
    public static final Event<Load> ENTITY_LOAD = new Event<>(listeners -> (entity, world) -> {
        for (Load listener : listeners) {
            listener.onLoad(entity, world);
        }
    });
    public static final Event<Unload> ENTITY_UNLOAD = new Event<>(listeners -> (entity, world) -> {
        for (Unload listener : listeners) {
            listener.onUnload(entity, world);
        }
    });

    private ServerEntityEvents() {}

    @FunctionalInterface
    public interface Load {
        void onLoad(Entity entity, ServerLevel world);
    }

    @FunctionalInterface
    public interface Unload {
        void onUnload(Entity entity, ServerLevel world);
    }
}

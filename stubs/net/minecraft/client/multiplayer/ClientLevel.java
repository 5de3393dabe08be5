// Stand-in for the host: the client's level. It shows the server's entities (all but this client's own
// server player) beside its client-only ones, and ticks the client-only ones.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public class ClientLevel extends Level {
    private final ServerLevel server;
    private final ServerPlayer self;

    public ClientLevel(ServerLevel server, ServerPlayer self) {
        this.server = server;
        this.self = self;
    }

    public void addEntity(Entity entity) {
        addFreshEntity(entity);
    }

    /** The client-only entities, such as damage numbers. */
    public List<Entity> clientEntities() {
        return entities;
    }

    @Override
    public List<Entity> entities() {
        List<Entity> all = new ArrayList<>(entities);
        for (Entity e : server.entities()) {
            if (e != self) all.add(e);
        }
        return all;
    }

    public void tickEntities() {
        for (Entity e : new ArrayList<>(entities)) {
            e.tick();
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(e));
        }
        entities.removeIf(Entity::isRemoved);
    }
}

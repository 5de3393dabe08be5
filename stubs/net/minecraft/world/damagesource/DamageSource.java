// Stand-in for the host: a damage source naming the entity that dealt it (a player, a projectile or a mob), or none.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final Entity directEntity;

    public DamageSource(Entity directEntity) {
        this.directEntity = directEntity;
    }

    public Entity getDirectEntity() {
        return directEntity;
    }
}

// Stand-in for the host: a player, with the attack charge the crit check reads.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private float attackStrength = 1F;

    protected Player(Level level) {
        super(EntityType.PLAYER, level);
    }

    public float getAttackStrengthScale(float adjustTicks) {
        return attackStrength;
    }

    public void setAttackStrengthScale(float attackStrength) {
        this.attackStrength = attackStrength;
    }
}

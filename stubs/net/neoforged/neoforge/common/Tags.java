// Stand-in for the host: common tags.
package net.neoforged.neoforge.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;

/**
 * Only the bosses tag exists here.
 */
public class Tags {
    public static class EntityTypes {
        public static final TagKey<EntityType<?>> BOSSES = new TagKey<>(ResourceLocation.fromNamespaceAndPath("c", "bosses"));
    }
}

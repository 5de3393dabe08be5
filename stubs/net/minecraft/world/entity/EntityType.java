// Stand-in for the host: an entity type, with its size, eye height and tags, registered by id.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.Tags;

public class EntityType<T extends Entity> {
    public static final EntityType<Mob> ZOMBIE = vanilla("zombie", Mob::new, 0.6F, 1.95F);
    public static final EntityType<Mob> CREEPER = vanilla("creeper", Mob::new, 0.6F, 1.7F);
    public static final EntityType<Mob> SKELETON = vanilla("skeleton", Mob::new, 0.6F, 1.99F);
    public static final EntityType<Mob> WARDEN = vanilla("warden", Mob::new, 0.9F, 2.9F);
    public static final EntityType<Mob> MAGMA_CUBE = vanilla("magma_cube", Mob::new, 0.52F, 0.52F);
    public static final EntityType<Mob> BLAZE = vanilla("blaze", Mob::new, 0.6F, 1.8F);
    public static final EntityType<Mob> WITCH = vanilla("witch", Mob::new, 0.6F, 1.95F);
    public static final EntityType<Mob> PIG = vanilla("pig", Mob::new, 0.9F, 0.9F);
    public static final EntityType<Mob> SHEEP = vanilla("sheep", Mob::new, 0.9F, 1.3F);
    public static final EntityType<Mob> IRON_GOLEM = vanilla("iron_golem", Mob::new, 1.4F, 2.7F);
    public static final EntityType<Mob> ELDER_GUARDIAN = vanilla("elder_guardian", Mob::new, 2.0F, 2.0F);
    /**
     * This is the only tag set in this stub; Minecraft binds entity type tags from data packs.
     */
    public static final EntityType<Mob> WITHER = vanilla("wither", Mob::new, 0.9F, 3.5F).tag(Tags.EntityTypes.BOSSES);
    /**
     * The factory is null, so create on this type throws a NullPointerException, whereas
     * Minecraft's player factory yields null.
     */
    public static final EntityType<Player> PLAYER = vanilla("player", null, 0.6F, 1.8F);
    public static final EntityType<Arrow> ARROW = vanilla("arrow", Arrow::new, 0.5F, 0.5F);

    private final EntityFactory<T> factory;
    private final float width;
    private final float height;
    private final Set<TagKey<EntityType<?>>> tags = new HashSet<>();

    private EntityType(EntityFactory<T> factory, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    private static <T extends Entity> EntityType<T> vanilla(String id, EntityFactory<T> factory, float w, float h) {
        EntityType<T> type = new EntityType<>(factory, w, h);
        BuiltInRegistries.ENTITY_TYPE.register(ResourceLocation.fromNamespaceAndPath("minecraft", id), type);
        return type;
    }

    private EntityType<T> tag(TagKey<EntityType<?>> tag) {
        tags.add(tag);
        return this;
    }

    public boolean is(TagKey<EntityType<?>> tag) {
        return tags.contains(tag);
    }

    public T create(Level level) {
        return factory.create(this, level);
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return "entity." + id.getNamespace() + "." + id.getPath();
    }

    @Override
    public String toString() {
        return getDescriptionId();
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private float width = 0.6F;
        private float height = 1.8F;

        private Builder(EntityFactory<T> factory) {
            this.factory = factory;
        }

        /**
         * The category is dropped, and noSummon and noSave below change nothing; Minecraft keeps
         * all three on the built type.
         */
        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory);
        }

        public Builder<T> noSummon() {
            return this;
        }

        public Builder<T> noSave() {
            return this;
        }

        public Builder<T> sized(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public EntityType<T> build(String id) {
            return new EntityType<>(factory, width, height);
        }
    }
}

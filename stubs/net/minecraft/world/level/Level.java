// Stand-in for the host: a level holding entities and the solid blocks a driver placed.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level {
    protected final List<Entity> entities = new ArrayList<>();
    private final Set<List<Integer>> solidBlocks = new HashSet<>();

    /** The entities this level shows. */
    public List<Entity> entities() {
        return entities;
    }

    public boolean addFreshEntity(Entity entity) {
        // Adds an entity even if it is already present and always returns true; Minecraft's server
        // level refuses a duplicate UUID.
        entities.add(entity);
        return true;
    }

    public void setSolid(int x, int y, int z) {
        solidBlocks.add(List.of(x, y, z));
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> cls, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities()) {
            if (cls.isInstance(e) && e.getBoundingBox().intersects(box) && filter.test(cls.cast(e))) found.add(cls.cast(e));
        }
        return found;
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        return getEntitiesOfClass(Entity.class, box, e -> e != except && filter.test(e));
    }

    public BlockHitResult clip(ClipContext context) {
        Vec3 nearest = null;
        for (List<Integer> b : solidBlocks) {
            // Only cells from setSolid count, each as a full cube, whatever the context's block
            // and fluid modes.
            Optional<Vec3> hit = new AABB(b.get(0), b.get(1), b.get(2), b.get(0) + 1, b.get(1) + 1, b.get(2) + 1).clip(context.getFrom(), context.getTo());
            if (hit.isPresent() && (nearest == null || hit.get().distanceToSqr(context.getFrom()) < nearest.distanceToSqr(context.getFrom()))) {
                nearest = hit.get();
            }
        }
        return nearest != null ? new BlockHitResult(nearest, false) : new BlockHitResult(context.getTo(), true);
    }
}

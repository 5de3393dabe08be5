// Stand-in for the host: finds each entity's renderer and draws the entity at a camera-relative position.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    /** The stand-in world has no light sources: sky light 15, block light 0. */
    private static final int WORLD_LIGHT = 15 << 20;
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private final Font font;

    public EntityRenderDispatcher(Font font) {
        this.font = font;
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        return (EntityRenderer<? super T>) renderers.computeIfAbsent(entity.getType(),
                type -> EntityRenderers.create(type, new EntityRendererProvider.Context(this, font)));
    }

    public <E extends Entity> void render(E entity, double x, double y, double z, float yaw, float partialTick,
                                          PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        EntityRenderer<? super E> renderer = getRenderer(entity);
        if (renderer == null) return;
        poseStack.pushPose();
        poseStack.translate(x, y, z);
        renderer.render(entity, yaw, partialTick, poseStack, buffers, packedLight);
        poseStack.popPose();
    }

    /**
     * Ignores the entity and partialTick, where the game samples block and sky light at the
     * entity's position.
     */
    public int getPackedLightCoords(Entity entity, float partialTick) {
        return WORLD_LIGHT;
    }

    public Quaternionf cameraOrientation() {
        return new Camera(Minecraft.getInstance().player).rotation();
    }
}

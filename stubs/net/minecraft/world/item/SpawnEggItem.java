// Stand-in for the host: spawn eggs and their two colours.
package net.minecraft.world.item;

import java.util.Map;

import net.minecraft.world.entity.EntityType;

/**
 * Only nine entity types have eggs here, so byId gives null for other types that have spawn eggs
 * in Minecraft.
 */
public class SpawnEggItem {
    private static final Map<EntityType<?>, SpawnEggItem> EGGS = Map.of(
            EntityType.ZOMBIE, new SpawnEggItem(0x00AFAF, 0x799C65),
            EntityType.CREEPER, new SpawnEggItem(0x0DA70B, 0x000000),
            EntityType.SKELETON, new SpawnEggItem(0xC1C1C1, 0x494949),
            EntityType.WARDEN, new SpawnEggItem(0x0F4649, 0x39D6E0),
            EntityType.MAGMA_CUBE, new SpawnEggItem(0x340000, 0xFCFC00),
            EntityType.BLAZE, new SpawnEggItem(0xF6B201, 0xFFF87E),
            EntityType.WITCH, new SpawnEggItem(0x340000, 0x51A03E),
            EntityType.PIG, new SpawnEggItem(0xF0A5A2, 0xDB635F),
            EntityType.SHEEP, new SpawnEggItem(0xE7E7E7, 0xFFB5B5));

    public final int backgroundColor;
    public final int highlightColor;

    public SpawnEggItem(int backgroundColor, int highlightColor) {
        this.backgroundColor = backgroundColor;
        this.highlightColor = highlightColor;
    }

    public static SpawnEggItem byId(EntityType<?> type) {
        return EGGS.get(type);
    }
}

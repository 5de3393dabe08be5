/*
 * Registers the damage_number entity type under the okhealthdamage namespace through a deferred
 * register, which register(eventBus) attaches to the given bus. The type is MISC, has zero size,
 * cannot be summoned and is not saved.
 */
package com.valvatia.okhealthdamage.entity;

import com.valvatia.okhealthdamage.entity.custom.DamageNumberEntity;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * New entity definitions.
 * <ul>
 *   <li>{@link #DAMAGE_NUMBER}</li>
 * </ul>
 */
public class ModEntities {
	public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(
		BuiltInRegistries.ENTITY_TYPE, "okhealthdamage"
	);

	// Entity type registrations
	public static final Supplier<EntityType<DamageNumberEntity>> DAMAGE_NUMBER = ENTITIES.register(
		"damage_number",
		() -> EntityType.Builder.<DamageNumberEntity>of(DamageNumberEntity::new, MobCategory.MISC)
			.noSummon()
			.noSave()
			.sized(0F, 0F)
			.build("damage_number")
	);

	public static void register(IEventBus eventBus) {
		ENTITIES.register(eventBus);
	}
}

/*
 * Starts the mod once and checks each registration through the host: the entity type under its id,
 * the client config file with showDamageNumbers on, the renderer bound to damage numbers, the
 * config screen factory, and the key mapping. It then plays a hit. The player at the origin hurts
 * a zombie 3 blocks away for 4. After two ticks, one frame must hold the number drawn see-through
 * plus the health and boss bar backgrounds from the bl1 textures.
 */
package com.valvatia.okhealthdamage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valvatia.okhealthdamage.config.OkConfigScreen;
import com.valvatia.okhealthdamage.entity.ModEntities;
import com.valvatia.okhealthdamage.entity.custom.DamageNumberEntity;
import com.valvatia.okhealthdamage.entity.custom.DamageNumberRenderer;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The host loads the mod and every registration is in place. */
class OkHealthDamageTest {

    @Test
    void startRegistersEverything() throws Exception {
        Game game = Game.start();

        assertEquals(ModEntities.DAMAGE_NUMBER.get(),
                BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.fromNamespaceAndPath("okhealthdamage", "damage_number")));
        // The file is read from disk, so the start must already have written it with its defaults.
        assertTrue(Files.readString(game.dir.resolve("config/okhealthdamage-client.toml")).contains("showDamageNumbers = true"));
        // A throwaway entity, never added to the level, is used only to ask which renderer its
        // type has.
        assertInstanceOf(DamageNumberRenderer.class, game.mc.getEntityRenderDispatcher()
                .getRenderer(new DamageNumberEntity(ModEntities.DAMAGE_NUMBER.get(), game.mc.level)));
        assertInstanceOf(OkConfigScreen.class, game.mod.getCustomExtension(IConfigScreenFactory.class).orElseThrow()
                .createScreen(game.mod, null));

        // The game-bus subscribers at work: a hit goes through the payload to a drawn number, the looked-at
        // zombie gets a health bar, the wither a boss bar.
        game.mc.movePlayer(0, 0, 0, 0, 0);
        // Three blocks from the player placed at the origin, this zombie is the mob expected to be
        // looked at and so to get the health bar.
        Mob zombie = game.spawn(EntityType.ZOMBIE, 0, 0, 3);
        // The wither is the mob expected to get the boss bar, with its max health raised to 300.
        game.spawn(EntityType.WITHER, 10, 0, 10).setMaxHealth(300);
        zombie.hurt(new DamageSource(game.mc.serverPlayer), 4);
        // Two ticks before the frame, so the hit's payload has reached the client and the number
        // exists when it is drawn.
        game.tick(2);
        List<String> frame = game.frame();
        // Exactly one see-through line for the text 4; a second one would mean the same number was
        // drawn twice.
        assertEquals(1, Game.lines(frame, "world-text \"4\"").stream().filter(l -> l.contains("mode=SEE_THROUGH")).count(), frame::toString);
        assertFalse(Game.lines(frame, "blit okhealthdamage:textures/gui/health_bar/bl1/health_bg.png").isEmpty(), frame::toString);
        assertFalse(Game.lines(frame, "blit okhealthdamage:textures/gui/health_bar/bl1/boss_bg.png").isEmpty(), frame::toString);

        // The key mapping, through InputConfigEvent.
        game.mc.keyPress(GLFW.GLFW_KEY_COMMA, GLFW.GLFW_MOD_CONTROL);
        // The press is picked up in this tick.
        game.tick(1);
        assertInstanceOf(OkConfigScreen.class, game.mc.screen);
    }
}

/*
 * Entry point that wires the mod into the mod event bus. The constructor adds the common-setup and
 * payload listeners, registers entities and the client config, then stores the container in a
 * static field. The nested client subscriber later registers the damage-number renderer, the
 * config screen factory and the key mapping. The screen factory is registered through that stored
 * container, so the constructor must have run before client setup.
 */
package com.valvatia.okhealthdamage;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.logging.LogUtils;
import com.valvatia.okhealthdamage.config.OkConfigScreen;
import com.valvatia.okhealthdamage.entity.ModEntities;
import com.valvatia.okhealthdamage.entity.custom.DamageNumberRenderer;
import com.valvatia.okhealthdamage.networking.DamageNumberPacket;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyModifier;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;

// The value here should match an entry in the META-INF/neoforge.mods.toml file
@Mod( OkHealthDamage.MODID)
public class OkHealthDamage
{
    // Define mod id in a common place for everything to reference
    public static final String MODID = "okhealthdamage";
    // Directly reference a slf4j logger
    public static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Assigned only in the constructor and read by onClientSetup, so it stays null until the mod
     * object has been constructed.
     */
    public static ModContainer MOD_CONTAINER;

    public OkHealthDamage(IEventBus modEventBus, ModContainer modContainer)
    {
        modEventBus.addListener(this::commonSetup);
        modEventBus.addListener(this::registerPayloads);

        // Entity registration happens here, before client setup, so ModEntities.DAMAGE_NUMBER can
        // be resolved when its renderer is registered.
        ModEntities.register(modEventBus);

        // Register the client-side config with NeoForge
        modContainer.registerConfig(ModConfig.Type.CLIENT, OkConfig.CLIENT_SPEC);
        MOD_CONTAINER = modContainer; // Store it for later
    }

    private void commonSetup(final FMLCommonSetupEvent event)
    {
    }

    // The server sends damage numbers to the client, which hands them to DamageNumberPacket.handleData.
    private void registerPayloads(final RegisterPayloadHandlersEvent event)
    {
        // Channel version "1", server-to-client only; each received payload is decoded with
        // STREAM_CODEC and then passed to handleData on the client.
        event.registrar("1").playToClient(DamageNumberPacket.TYPE, DamageNumberPacket.STREAM_CODEC, DamageNumberPacket::handleData);
    }

    @EventBusSubscriber(modid = MODID, bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ClientModEvents
    {
        /**
         * Default binding is Ctrl plus comma, conflict-checked only against in-game keys; it
         * appears under the mod-name category in the controls list.
         */
        public static final KeyMapping OPEN_CONFIG = new KeyMapping("key.okhealthdamage.open_config",
                KeyConflictContext.IN_GAME,
                KeyModifier.CONTROL,
                InputConstants.Type.KEYSYM,
                GLFW.GLFW_KEY_COMMA,
                "okhealthdamage.mod_name");

        @SubscribeEvent
        static void onClientSetup(FMLClientSetupEvent event)
        {
            LOGGER.info("HELLO FROM CLIENT SETUP");

            EntityRenderers.register(ModEntities.DAMAGE_NUMBER.get(), DamageNumberRenderer::new);

            // Register the config menu factory
            MOD_CONTAINER.registerExtensionPoint(IConfigScreenFactory.class,
                    (mc, parent) -> new OkConfigScreen(parent));
        }


        @SubscribeEvent
        public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event)
        {
            // Registering here is what makes the binding show up in the controls menu.
            event.register(OPEN_CONFIG);
        }

    }
}

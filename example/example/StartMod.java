/*
 * Starts the mod on a game directory, then prints one line per check of what that start
 * registered: the mod id, the damage_number entity type, the client config file, the client
 * payload, the renderer bound to damage numbers, the config screen factory, and the screen
 * Ctrl+Comma opens. The checks print true/false or a class name instead of asserting. A missing
 * config screen factory prints "none", and no open screen after the key prints "nothing".
 */
package example;

import com.valvatia.okhealthdamage.OkHealthDamage;
import com.valvatia.okhealthdamage.entity.ModEntities;
import com.valvatia.okhealthdamage.entity.custom.DamageNumberEntity;
import com.valvatia.okhealthdamage.networking.DamageNumberPacket;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.lwjgl.glfw.GLFW;

/**
 * Does the host's part: starts the mod in the stand-in host (stubs/) on a game dir and prints what
 * the start registered. Usage: StartMod [game dir], default ./run.
 */
public class StartMod {
    public static void main(String[] args) throws Exception {
        // With no argument the game dir is ./run, relative to the working directory. The same path
        // is used to start the mod and to find its config file below.
        Path gameDir = Path.of(args.length > 0 ? args[0] : "run");
        // Every check below reads what this start registered, so the start runs first.
        ModContainer mod = ModLoader.start(OkHealthDamage.class, gameDir);
        Minecraft mc = Minecraft.getInstance();

        System.out.println("mod: " + mod.getModId());
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(OkHealthDamage.MODID, "damage_number");
        // Compares by identity. It prints true only if the registry entry under
        // okhealthdamage:damage_number is the very type ModEntities holds.
        System.out.println("entity type " + id + ": " + (BuiltInRegistries.ENTITY_TYPE.get(id) == ModEntities.DAMAGE_NUMBER.get()));
        Path config = gameDir.resolve("config/okhealthdamage-client.toml");
        // True means the start left the client config file under config/ in the game dir.
        System.out.println("client config " + config + ": " + Files.exists(config));
        System.out.println("payload " + DamageNumberPacket.TYPE.id() + ": " + (PayloadRegistrar.toClient(DamageNumberPacket.TYPE) != null));
        // This entity is built in the client level only so the dispatcher can be asked for the
        // renderer bound to its type. It is never added to the level.
        DamageNumberEntity number = new DamageNumberEntity(ModEntities.DAMAGE_NUMBER.get(), mc.level);
        System.out.println("renderer for damage_number: " + mc.getEntityRenderDispatcher().getRenderer(number).getClass().getSimpleName());
        System.out.println("config screen factory: " + mod.getCustomExtension(IConfigScreenFactory.class)
                .map(f -> f.createScreen(mod, null).getClass().getSimpleName()).orElse("none"));
        // The press is handled in the following tick, so mc.screen is read only after tick().
        mc.keyPress(GLFW.GLFW_KEY_COMMA, GLFW.GLFW_MOD_CONTROL);
        mc.tick();
        System.out.println("Ctrl+Comma opens: " + (mc.screen == null ? "nothing" : mc.screen.getClass().getSimpleName()));
    }
}

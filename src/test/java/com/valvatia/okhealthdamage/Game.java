/*
 * Wraps one start of the mod on a game directory and plays the game's side for tests: the server
 * level, spawning mobs, ticking the client and taking a rendered frame as text lines. Tests pick
 * frame lines with lines() and drive input through mc directly. restart() starts again on the same
 * directory, so a config file written by the first start is read back.
 */
package com.valvatia.okhealthdamage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;

/** Test driver: starts the mod in the stand-in host and plays the game's part. */
public final class Game {
    public final ModContainer mod;
    public final Minecraft mc;
    public final Path dir;

    private Game(Path dir) throws Exception {
        this.dir = dir;
        this.mod = ModLoader.start(OkHealthDamage.class, dir);
        this.mc = Minecraft.getInstance();
    }

    public static Game start() throws Exception {
        // Each start gets its own new temp dir, so no config file from an earlier start is read.
        return new Game(Files.createTempDirectory("okhd"));
    }

    /** A new start on the same game dir. */
    public Game restart() throws Exception {
        // Reuses dir, so the new start reads the config file the earlier one saved.
        return new Game(dir);
    }

    public ServerLevel server() {
        return mc.serverLevel;
    }

    public Mob spawn(EntityType<Mob> type, double x, double y, double z) {
        Mob mob = type.create(server());
        mob.setPos(x, y, z);
        server().addFreshEntity(mob);
        return mob;
    }

    public void tick(int n) {
        for (int i = 0; i < n; i++) mc.tick();
    }

    public List<String> frame() {
        // Partial tick 0, so positions are drawn at the last tick.
        return mc.renderFrame(0f);
    }

    public static List<String> lines(List<String> frame, String prefix) {
        // Keeps frame order; the result is an unmodifiable list.
        return frame.stream().filter(l -> l.startsWith(prefix)).toList();
    }
}

// Stand-in for the host: the client, with its integrated server's level and player. Besides what the mod
// reads, it lets a driver (the example, the tests) tick, render a frame and send input.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static Minecraft instance;
    public final Font font = new Font();
    public final Options options = new Options();
    public final Gui gui = new Gui();
    public final ServerLevel serverLevel = new ServerLevel();
    public final ServerPlayer serverPlayer = new ServerPlayer(serverLevel);
    public ClientLevel level;
    public LocalPlayer player;
    public Screen screen;
    private final Window window = new Window(640, 360);
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher(font);
    private final List<KeyMapping> keyMappings = new ArrayList<>();
    private double mouseX;
    private double mouseY;

    public Minecraft() {
        instance = this;
        serverLevel.addFreshEntity(serverPlayer);
        level = new ClientLevel(serverLevel, serverPlayer);
        player = new LocalPlayer(level);
        level.addEntity(player);
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public Window getWindow() {
        return window;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    /**
     * Always queues the task until the next tick(); the real client runs it at once when called on
     * its own thread outside another task.
     */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void setScreen(Screen next) {
        // The old screen is dropped without a removed() call, and null leaves no screen open; the
        // real client calls removed() on the old screen and may open a title or death screen for
        // null.
        screen = next;
        if (next != null) next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    public void addKeyMapping(KeyMapping mapping) {
        keyMappings.add(mapping);
    }

    // ── Driver ────────────────────────────────────────────────────────────

    /** Places both halves of the player (client and server) and points them along yaw and pitch. */
    public void movePlayer(double x, double y, double z, float yaw, float pitch) {
        for (var p : List.of(player, serverPlayer)) {
            p.setPos(x, y, z);
            p.setRot(yaw, pitch);
        }
    }

    public void tick() {
        while (!tasks.isEmpty()) tasks.poll().run();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (screen != null) screen.tick();
        level.tickEntities();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Draws one frame: the world stages, the HUD, then the open screen; returns what was drawn. */
    public List<String> renderFrame(float partialTick) {
        List<String> drawn = new ArrayList<>();
        DeltaTracker delta = runsNormally -> partialTick;
        renderBuffers.setBufferSource(new MultiBufferSource.BufferSource(drawn));
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
            NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, new PoseStack(), new Camera(player), delta));
        }
        GuiGraphics guiGraphics = new GuiGraphics(drawn);
        gui.render(guiGraphics, delta);
        if (screen != null) screen.render(guiGraphics, (int) mouseX, (int) mouseY, partialTick);
        return drawn;
    }

    public void keyPress(int key, int modifiers) {
        for (KeyMapping mapping : keyMappings) mapping.press(key, modifiers);
        if (screen != null) screen.keyPressed(key, 0, modifiers);
    }

    public void type(String text) {
        for (char c : text.toCharArray()) {
            if (screen != null) screen.charTyped(c, 0);
        }
    }

    public void mouseClick(double x, double y) {
        mouseX = x;
        mouseY = y;
        if (screen != null) screen.mouseClicked(x, y, 0);
    }

    public void mouseDrag(double x, double y) {
        double dx = x - mouseX, dy = y - mouseY;
        mouseX = x;
        mouseY = y;
        if (screen != null) screen.mouseDragged(x, y, 0, dx, dy);
    }

    public void mouseRelease() {
        if (screen != null) screen.mouseReleased(mouseX, mouseY, 0);
    }

    public void mouseScroll(double x, double y, double amount) {
        mouseX = x;
        mouseY = y;
        if (screen != null) screen.mouseScrolled(x, y, 0, amount);
    }

    public void mouseMove(double x, double y) {
        mouseX = x;
        mouseY = y;
    }
}

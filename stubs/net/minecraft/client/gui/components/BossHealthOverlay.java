// Stand-in for the host: the vanilla boss bars; each may be cancelled by CustomizeGuiOverlayEvent.BossEventProgress.
package net.minecraft.client.gui.components;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.neoforge.client.event.CustomizeGuiOverlayEvent;
import net.neoforged.neoforge.common.NeoForge;

public class BossHealthOverlay {
    public final Map<UUID, LerpingBossEvent> events = new LinkedHashMap<>();

    public void render(GuiGraphics guiGraphics) {
        int x = Minecraft.getInstance().getWindow().getGuiScaledWidth() / 2 - 91;
        int y = 12;
        // Every bar is drawn here; the real overlay stops once y reaches a third of the screen
        // height.
        for (LerpingBossEvent event : events.values()) {
            CustomizeGuiOverlayEvent.BossEventProgress progress = NeoForge.EVENT_BUS.post(new CustomizeGuiOverlayEvent.BossEventProgress(event, 19));
            if (!progress.isCanceled()) {
                guiGraphics.record(String.format("vanilla-boss-bar \"%s\" at=%d,%d", event.getName().getString(), x, y));
            }
            y += progress.getIncrement();
        }
    }
}

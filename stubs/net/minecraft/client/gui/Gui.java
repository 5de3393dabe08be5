// Stand-in for the host: the in-game HUD: the boss overlay, then RenderGuiEvent.Post.
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.components.BossHealthOverlay;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Gui {
    private final BossHealthOverlay bossOverlay = new BossHealthOverlay();

    public BossHealthOverlay getBossOverlay() {
        return bossOverlay;
    }

    /**
     * Draws only the boss bars, not the real HUD's other layers.
     */
    public void render(GuiGraphics guiGraphics, DeltaTracker deltaTracker) {
        bossOverlay.render(guiGraphics);
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(guiGraphics, deltaTracker));
    }
}

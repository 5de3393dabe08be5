// Stand-in for the host: a vanilla boss bar is about to be drawn; cancelling hides it.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.components.LerpingBossEvent;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class CustomizeGuiOverlayEvent extends Event {
    public static class BossEventProgress extends CustomizeGuiOverlayEvent implements ICancellableEvent {
        private final LerpingBossEvent bossEvent;
        private final int increment;

        public BossEventProgress(LerpingBossEvent bossEvent, int increment) {
            this.bossEvent = bossEvent;
            this.increment = increment;
        }

        public LerpingBossEvent getBossEvent() {
            return bossEvent;
        }

        public int getIncrement() {
            return increment;
        }
    }
}

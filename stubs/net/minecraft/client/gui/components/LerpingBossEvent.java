// Stand-in for the host: a boss bar shown on the client.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class LerpingBossEvent extends BossEvent {
    public LerpingBossEvent(Component name) {
        super(name);
    }
}

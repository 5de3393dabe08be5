// Stand-in for the host: a boss bar's event.
package net.minecraft.world;

import net.minecraft.network.chat.Component;

public abstract class BossEvent {
    private final Component name;

    protected BossEvent(Component name) {
        this.name = name;
    }

    public Component getName() {
        return name;
    }
}

// Stand-in for the host: the modifier key a mapping needs, checked against GLFW's modifier bits.
package net.neoforged.neoforge.client.settings;

import org.lwjgl.glfw.GLFW;

public enum KeyModifier {
    CONTROL(GLFW.GLFW_MOD_CONTROL), SHIFT(GLFW.GLFW_MOD_SHIFT), ALT(GLFW.GLFW_MOD_ALT), NONE(0);

    private final int bit;

    KeyModifier(int bit) {
        this.bit = bit;
    }

    public boolean isActive(int modifiers) {
        return bit == 0 || (modifiers & bit) != 0;
    }
}

// Stand-in for the host: a key binding that counts its presses until they are consumed.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.neoforged.neoforge.client.settings.IKeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyModifier;

public class KeyMapping {
    private final IKeyConflictContext context;
    private final KeyModifier modifier;
    private final int keyCode;
    private int clickCount;

    public KeyMapping(String name, IKeyConflictContext context, KeyModifier modifier, InputConstants.Type type, int keyCode, String category) {
        this.context = context;
        this.modifier = modifier;
        this.keyCode = keyCode;
    }

    /** A key press reaches the mapping only when its key, its modifier and its context all match. */
    public void press(int pressedKey, int modifiers) {
        if (pressedKey == keyCode && modifier.isActive(modifiers) && context.isActive()) clickCount++;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}

// Stand-in for the host: narration output (nothing is narrated here).
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {
}

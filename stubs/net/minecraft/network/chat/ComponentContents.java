// Stand-in for the host: what a text component holds.
package net.minecraft.network.chat;

public interface ComponentContents {
    String text();
}

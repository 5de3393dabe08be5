// Stand-in for the host: the client options the mod reads.
package net.minecraft.client;

public class Options {
    public boolean hideGui;
}

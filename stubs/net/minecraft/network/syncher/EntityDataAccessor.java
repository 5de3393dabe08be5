// Stand-in for the host: a key of an entity's data.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(String name) {
}

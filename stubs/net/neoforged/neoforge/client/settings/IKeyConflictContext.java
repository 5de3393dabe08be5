// Stand-in for the host: when a key mapping may fire.
package net.neoforged.neoforge.client.settings;

public interface IKeyConflictContext {
    boolean isActive();
}

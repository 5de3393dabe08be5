// Stand-in for the host: the context a payload handler runs in.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

public interface IPayloadContext {
    /** Queues work for the client thread; it runs at the start of the next client tick. */
    CompletableFuture<Void> enqueueWork(Runnable task);
}

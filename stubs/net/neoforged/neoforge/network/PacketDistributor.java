// Stand-in for the host: sends a payload from the server through its registered codec; only what is sent
// to this client's own player reaches it, and its handler runs with work queued for the client thread.
package net.neoforged.neoforge.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class PacketDistributor {
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        PayloadRegistrar.Registration<?> registration = PayloadRegistrar.toClient(payload.type());
        if (registration == null) throw new IllegalStateException("Unregistered payload " + payload.type().id());
        Minecraft mc = Minecraft.getInstance();
        if (player == mc.serverPlayer) deliver(registration, payload, mc);
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(PayloadRegistrar.Registration<T> registration, CustomPacketPayload payload, Minecraft mc) {
        ByteBuf buffer = Unpooled.buffer();
        registration.codec().encode(buffer, (T) payload);
        T received = registration.codec().decode(buffer);
        registration.handler().handle(received, task -> {
            mc.execute(task);
            // This future completes at once, before the queued task has run, whereas NeoForge's
            // enqueueWork future completes only after the work has run.
            return java.util.concurrent.CompletableFuture.completedFuture(null);
        });
    }

    public static void sendToPlayersNear(ServerLevel level, ServerPlayer excluded, double x, double y, double z, double radius,
                                         CustomPacketPayload payload) {
        for (ServerPlayer player : level.players()) {
            double dx = player.getX() - x, dy = player.getY() - y, dz = player.getZ() - z;
            if (player != excluded && dx * dx + dy * dy + dz * dz < radius * radius) sendToPlayer(player, payload);
        }
    }
}

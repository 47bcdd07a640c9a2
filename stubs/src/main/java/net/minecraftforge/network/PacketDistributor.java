// Stand-in for the host (Forge): picks the connection a message goes down.
package net.minecraftforge.network;

import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerPlayer;

/**
 * Only PLAYER here; Forge also has ALL, NEAR, DIMENSION and more.
 */
public final class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(player -> player.f_8906_.f_9742_);
    private final Function<T, Connection> route;

    private PacketDistributor(Function<T, Connection> route) {
        this.route = route;
    }

    public PacketTarget with(Supplier<T> target) {
        return new PacketTarget(route.apply(target.get()));
    }

    public record PacketTarget(Connection connection) {
    }
}

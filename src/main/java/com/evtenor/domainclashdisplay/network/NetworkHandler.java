/*
 * Owns the mod's SimpleChannel and its two message types. Ids follow registration order: 0 for the
 * overlay packet to clients and 1 for the ready packet to the server. init registers both once,
 * and repeat calls do nothing. sendToPlayer checks that the channel is present first, so players
 * without it are skipped.
 */
package com.evtenor.domainclashdisplay.network;

import java.util.Optional;

import net.minecraft.network.Connection;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkHandler {
    private static final String VERSION = "2";
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("domain_clash_display", "main"),
            () -> VERSION,
            NetworkHandler::acceptsRemoteVersion,
            NetworkHandler::acceptsRemoteVersion
    );

    /**
     * Set by the first init call; later calls return straight away.
     */
    private static boolean initialized;

    private NetworkHandler() {
    }

    public static void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        int id = 0;
        // Ids come from id++, so both sides must register the messages in this same order.
        CHANNEL.registerMessage(id++, ClashOverlayS2CPacket.class, ClashOverlayS2CPacket::encode, ClashOverlayS2CPacket::decode, ClashOverlayS2CPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id, ClientReadyC2SPacket.class, ClientReadyC2SPacket::encode, ClientReadyC2SPacket::decode, ClientReadyC2SPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
    }

    /**
     * Returns false without sending when the player is null, has no f_8906_, or its connection
     * lacks the channel.
     */
    public static boolean sendToPlayer(ServerPlayer player, Object packet) {
        if (!isRemotePresent(player)) {
            return false;
        }
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
        return true;
    }

    public static void sendToServer(Object packet) {
        CHANNEL.sendToServer(packet);
    }

    public static boolean isRemotePresent(ServerPlayer player) {
        return player != null && player.f_8906_ != null && isRemotePresent(player.f_8906_.f_9742_);
    }

    public static boolean isRemotePresent(Connection connection) {
        return connection != null && CHANNEL.isRemotePresent(connection);
    }

    /**
     * Used for both the client and the server check: accepts a remote that reports exactly "2" or
     * that lacks the channel entirely.
     */
    private static boolean acceptsRemoteVersion(String version) {
        return NetworkRegistry.acceptMissingOr(VERSION::equals).test(version);
    }
}

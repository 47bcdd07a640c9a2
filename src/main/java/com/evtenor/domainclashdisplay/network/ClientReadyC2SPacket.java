package com.evtenor.domainclashdisplay.network;

import com.evtenor.domainclashdisplay.DomainClashTracker;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent once by a client that has this mod, so the server switches that player from text to the
 * overlay. It carries no fields: the sender is the message.
 */
public final class ClientReadyC2SPacket {
    public static void encode(ClientReadyC2SPacket message, FriendlyByteBuf buffer) {
    }

    public static ClientReadyC2SPacket decode(FriendlyByteBuf buffer) {
        return new ClientReadyC2SPacket();
    }

    public static void handle(ClientReadyC2SPacket message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> DomainClashTracker.markOverlayClient(context.getSender()));
        context.setPacketHandled(true);
    }
}

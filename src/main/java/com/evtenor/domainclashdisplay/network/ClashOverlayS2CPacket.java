/*
 * A server-to-client snapshot of the clash overlay. The constructor normalises its input: names
 * are trimmed and cut to 96 chars, ticks are clamped at zero and colour alpha is stripped. decode
 * builds through the same constructor, so received values follow the same rules. encode and decode
 * must keep the same field order. handle queues the update and forwards it to ClientBridge only on
 * the client dist.
 */
package com.evtenor.domainclashdisplay.network;

import com.evtenor.domainclashdisplay.ClientBridge;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public final class ClashOverlayS2CPacket {
    private static final int MAX_NAME_LENGTH = 96;
    public final boolean active;
    public final String selfDomainName;
    public final String opponentDomainName;
    public final double selfScore;
    public final double opponentScore;
    public final int remainingTicks;
    public final int selfColor;
    public final int opponentColor;

    public ClashOverlayS2CPacket(boolean active, String selfDomainName, String opponentDomainName, double selfScore, double opponentScore, int remainingTicks, int selfColor, int opponentColor) {
        this.active = active;
        this.selfDomainName = cleanName(selfDomainName);
        this.opponentDomainName = cleanName(opponentDomainName);
        this.selfScore = selfScore;
        this.opponentScore = opponentScore;
        // Negative tick counts become 0.
        this.remainingTicks = Math.max(0, remainingTicks);
        // Only the low 24 RGB bits are kept; the overlay adds alpha when drawing.
        this.selfColor = selfColor & 0xFFFFFF;
        this.opponentColor = opponentColor & 0xFFFFFF;
    }

    public static ClashOverlayS2CPacket inactive() {
        // These default colours match the values ClientClashOverlay.clear restores.
        return new ClashOverlayS2CPacket(false, "", "", 0.0D, 0.0D, 0, 0x5DB7FF, 0xFF5A5A);
    }

    /**
     * The write order here must match decode's argument order exactly, or every following field is
     * misread.
     */
    public static void encode(ClashOverlayS2CPacket message, FriendlyByteBuf buffer) {
        buffer.writeBoolean(message.active);
        buffer.m_130072_(message.selfDomainName, MAX_NAME_LENGTH);
        buffer.m_130072_(message.opponentDomainName, MAX_NAME_LENGTH);
        buffer.writeDouble(message.selfScore);
        buffer.writeDouble(message.opponentScore);
        buffer.m_130130_(message.remainingTicks);
        buffer.m_130130_(message.selfColor);
        buffer.m_130130_(message.opponentColor);
    }

    public static ClashOverlayS2CPacket decode(FriendlyByteBuf buffer) {
        return new ClashOverlayS2CPacket(
                buffer.readBoolean(),
                buffer.m_130136_(MAX_NAME_LENGTH),
                buffer.m_130136_(MAX_NAME_LENGTH),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_()
        );
    }

    public static void handle(ClashOverlayS2CPacket message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The update runs through enqueueWork rather than directly in the network handler.
        // DistExecutor runs ClientBridge only on the client dist.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientBridge.handleOverlay(message)));
        context.setPacketHandled(true);
    }

    /**
     * Null becomes ""; otherwise the name is trimmed and only its first 96 chars are kept.
     */
    private static String cleanName(String name) {
        if (name == null) {
            return "";
        }
        String trimmed = name.trim();
        return trimmed.length() <= MAX_NAME_LENGTH ? trimmed : trimmed.substring(0, MAX_NAME_LENGTH);
    }
}

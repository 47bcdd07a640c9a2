/*
 * Checks the channel: a modded client sends one ready packet once the server has the channel and
 * then gets overlays, not text; a client with another channel version is refused; and overlay
 * fields are cleaned both when built and when decoded from raw bytes.
 */
package com.evtenor.domainclashdisplay;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evtenor.domainclashdisplay.network.ClashOverlayS2CPacket;
import com.evtenor.domainclashdisplay.network.ClientReadyC2SPacket;

import io.netty.buffer.Unpooled;

import java.util.Map;

import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import org.junit.jupiter.api.Test;

class NetworkTest {
    private static long readyPackets(ServerPlayer player) {
        return player.f_8906_.f_9742_.received.stream().filter(ClientReadyC2SPacket.class::isInstance).count();
    }

    @Test
    void clientWithTheModSendsOneReadyAndThenGetsOverlays() {
        Game game = new Game().clash("unlimited_void", "malevolent_shrine");
        game.client.tick();
        game.ticks(5);

        // Steve's client has ticked twice since joining, once in Game.modded and once here, yet
        // sent a single ready packet.
        assertEquals(1, readyPackets(game.steve));
        assertTrue(Game.lastOverlay(game.steve).active);
        assertTrue(game.steve.actionBar.isEmpty());
    }

    @Test
    void serverWithoutTheChannelIsAskedEachTickAndOtherVersionsAreRefused() {
        Game game = new Game();
        ServerPlayer steve = game.client.join(game.server, "Steve");
        Connection serverEnd = steve.f_8906_.f_9742_;
        serverEnd.channels.clear();
        game.client.tick();
        game.client.tick();
        // Without the channel on the server end nothing is sent; two ticks after it returns
        // exactly one ready arrives, so the client keeps checking each tick until then.
        assertEquals(0, readyPackets(steve));

        serverEnd.channels.putAll(NetworkRegistry.versions());
        game.client.tick();
        game.client.tick();
        assertEquals(1, readyPackets(steve));

        ResourceLocation channel = new ResourceLocation("domain_clash_display", "main");
        // Channel version 1 is refused with IllegalStateException; a client without the channel at
        // all still joins.
        assertThrows(IllegalStateException.class, () -> game.server.join("Old", Map.of(channel, "1")));
        game.server.join("Vanilla", Map.of());
    }

    @Test
    void packetIsCleanedWhenBuiltAndWhenDecoded() {
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        ClashOverlayS2CPacket.encode(new ClashOverlayS2CPacket(true, "  Soul Shrine ", "x".repeat(100), 2.5D, 1.0D, -40, 0xFF123456, 0x80ABCDEF), buffer);
        ClashOverlayS2CPacket built = ClashOverlayS2CPacket.decode(buffer);
        // Both names are trimmed and cut to 96 characters, -40 ticks becomes 0, and colours drop
        // the alpha byte.
        assertArrayEquals(new Object[] {true, "Soul Shrine", "x".repeat(96), 2.5D, 1.0D, 0, 0x123456, 0xABCDEF},
                new Object[] {built.active, built.selfDomainName, built.opponentDomainName, built.selfScore, built.opponentScore,
                        built.remainingTicks, built.selfColor, built.opponentColor});

        // Bytes written by another sender, without the constructor's cleaning.
        buffer.writeBoolean(false);
        buffer.m_130072_(" padded ", 96);
        buffer.m_130072_("", 96);
        buffer.writeDouble(0.0D);
        buffer.writeDouble(0.0D);
        buffer.m_130130_(-20);
        buffer.m_130130_(0x7F00FF00);
        buffer.m_130130_(-1);
        // Decoding alone trims the name, raises -20 to 0 and masks 0x7F00FF00 to 0x00FF00 and -1
        // to 0xFFFFFF.
        ClashOverlayS2CPacket decoded = ClashOverlayS2CPacket.decode(buffer);
        assertArrayEquals(new Object[] {"padded", 0, 0x00FF00, 0xFFFFFF},
                new Object[] {decoded.selfDomainName, decoded.remainingTicks, decoded.selfColor, decoded.opponentColor});
    }
}

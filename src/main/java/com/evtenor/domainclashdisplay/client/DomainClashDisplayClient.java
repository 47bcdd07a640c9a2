/*
 * Registers client listeners on the Forge event bus. At the end of each client tick, one
 * ClientReadyC2SPacket is sent per player UUID once the server has the channel. After each GUI
 * render, the clash overlay is drawn. When f_91074_ or m_91403_() becomes null, the tracked player
 * is reset and the overlay cleared.
 */
package com.evtenor.domainclashdisplay.client;

import com.evtenor.domainclashdisplay.network.ClientReadyC2SPacket;
import com.evtenor.domainclashdisplay.network.NetworkHandler;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class DomainClashDisplayClient {
    private DomainClashDisplayClient() {
    }

    public static void init() {
        MinecraftForge.EVENT_BUS.register(new ClientEvents());
    }

    private static final class ClientEvents {
        /**
         * The UUID a ready packet was last sent for; null after a reset, so the next connection
         * sends again.
         */
        private UUID readyPlayer;

        @SubscribeEvent
        public void onClientTick(TickEvent.ClientTickEvent event) {
            if (event.phase != TickEvent.Phase.END) {
                return;
            }

            Minecraft minecraft = Minecraft.m_91087_();
            if (minecraft.f_91074_ == null || minecraft.m_91403_() == null) {
                readyPlayer = null;
                ClientClashOverlay.clear();
                return;
            }

            UUID playerId = minecraft.f_91074_.m_20148_();
            // Sends only for a UUID not yet handled and only when the remote has the channel;
            // otherwise it tries again on later ticks.
            if (!playerId.equals(readyPlayer) && NetworkHandler.isRemotePresent(minecraft.m_91403_().m_104910_())) {
                NetworkHandler.sendToServer(new ClientReadyC2SPacket());
                readyPlayer = playerId;
            }
        }

        @SubscribeEvent
        public void onRenderGui(RenderGuiEvent.Post event) {
            ClientClashOverlay.render(event);
        }
    }
}

package com.evtenor.domainclashdisplay;

import com.evtenor.domainclashdisplay.client.ClientClashOverlay;
import com.evtenor.domainclashdisplay.network.ClashOverlayS2CPacket;

/**
 * The only way from common packet code into client classes. It is loaded only when a packet is
 * handled on the client, so a dedicated server never loads a client class.
 */
public final class ClientBridge {
    private ClientBridge() {
    }

    public static void handleOverlay(ClashOverlayS2CPacket message) {
        ClientClashOverlay.handle(message);
    }
}

/*
 * Mod entry point: constructing it sets up the network channel, registers one DomainClashTracker
 * on the Forge event bus, and runs the client setup only when on a physical client.
 */
package com.evtenor.domainclashdisplay;

import com.evtenor.domainclashdisplay.client.DomainClashDisplayClient;
import com.evtenor.domainclashdisplay.network.NetworkHandler;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;

@Mod("domain_clash_display")
public final class DomainClashDisplay {
    public DomainClashDisplay() {
        NetworkHandler.init();
        MinecraftForge.EVENT_BUS.register(new DomainClashTracker());
        // The HUD and the ready packet exist only on a client.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> DomainClashDisplayClient::init);
    }
}

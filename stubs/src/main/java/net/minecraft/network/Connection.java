// Stand-in for the host (Minecraft): one end of a connection between a client and a server.
package net.minecraft.network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;

public class Connection {
    /** The channels this end has, with their versions. */
    public final Map<ResourceLocation, String> channels;
    /** Every message this end decoded, so a run can read what arrived. */
    public final List<Object> received = new ArrayList<>();
    public Connection peer;
    /** The player this end serves on the server; null on a client's end. */
    public ServerPlayer player;

    public Connection(Map<ResourceLocation, String> channels) {
        this.channels = new HashMap<>(channels);
    }

    /** The other end reads the bytes, unless it lacks the channel, as a client without the mod does. */
    public void send(ResourceLocation channel, FriendlyByteBuf bytes) {
        if (peer.channels.containsKey(channel)) {
            NetworkRegistry.find(channel).receive(bytes, peer);
        }
    }
}

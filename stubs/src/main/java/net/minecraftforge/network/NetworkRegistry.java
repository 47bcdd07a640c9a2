// Stand-in for the host (Forge): the game's channels, and the version check made when a client joins.
package net.minecraftforge.network;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkRegistry {
    /** The version reported for a channel that the other side does not have. */
    public static final String ABSENT = "ABSENT";
    private static final Map<ResourceLocation, SimpleChannel> CHANNELS = new LinkedHashMap<>();

    private NetworkRegistry() {
    }

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version, Predicate<String> clientAcceptor, Predicate<String> serverAcceptor) {
        SimpleChannel channel = new SimpleChannel(name, version, clientAcceptor, serverAcceptor);
        CHANNELS.put(name, channel);
        return channel;
    }

    public static Predicate<String> acceptMissingOr(Predicate<String> accepted) {
        return version -> ABSENT.equals(version) || accepted.test(version);
    }

    public static SimpleChannel find(ResourceLocation name) {
        return CHANNELS.get(name);
    }

    /** The channels this game has, with their versions. */
    public static Map<ResourceLocation, String> versions() {
        Map<ResourceLocation, String> versions = new LinkedHashMap<>();
        CHANNELS.forEach((name, channel) -> versions.put(name, channel.version.get()));
        return versions;
    }

    /** Each side that has a channel asks its acceptor about the other side's version. */
    public static boolean accepts(Map<ResourceLocation, String> client, Map<ResourceLocation, String> server) {
        for (SimpleChannel channel : CHANNELS.values()) {
            if (client.containsKey(channel.name) && !channel.clientAcceptor.test(server.getOrDefault(channel.name, ABSENT))) {
                return false;
            }
            if (server.containsKey(channel.name) && !channel.serverAcceptor.test(client.getOrDefault(channel.name, ABSENT))) {
                return false;
            }
        }
        return true;
    }
}

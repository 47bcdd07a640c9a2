// Stand-in for the host (Forge): what a message handler is given.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

public final class NetworkEvent {
    private NetworkEvent() {
    }

    public static class Context {
        private final ServerPlayer sender;

        /** The sender is the server-side player for a message sent to the server, else null. */
        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        /** This host reads messages on its main thread, so the work runs at once. */
        public void enqueueWork(Runnable work) {
            work.run();
        }

        /** Every message of this host has its handler, so there is no fallback to skip. */
        public void setPacketHandled(boolean handled) {
        }

        public ServerPlayer getSender() {
            return sender;
        }
    }
}

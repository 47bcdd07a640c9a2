// Stand-in for the host (Minecraft): the client's options.
package net.minecraft.client;

public class Options {
    /** hideGui, toggled by F1. */
    public boolean f_92062_;
}

// Stand-in for the host (Minecraft): the side a capability is asked from; the mod asks from none.
package net.minecraft.core;

public enum Direction {
}

// Stand-in for the host (Forge): the key of data that a mod attaches to entities.
package net.minecraftforge.common.capabilities;

public final class Capability<T> {
}

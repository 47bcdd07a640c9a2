// Stand-in for the host (Minecraft): a namespaced name.
package net.minecraft.resources;

public record ResourceLocation(String namespace, String path) {
}

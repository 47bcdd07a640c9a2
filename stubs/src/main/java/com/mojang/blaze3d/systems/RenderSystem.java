// Stand-in for the host (Minecraft): the render state that GuiGraphics draws with.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private static boolean blend;

    private RenderSystem() {
    }

    public static void enableBlend() {
        blend = true;
    }

    /** Source-over alpha blending is the only function this host draws with, so there is nothing to set. */
    public static void defaultBlendFunc() {
    }

    public static void disableBlend() {
        blend = false;
    }

    public static boolean isBlendEnabled() {
        return blend;
    }
}

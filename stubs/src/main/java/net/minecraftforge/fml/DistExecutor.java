// Stand-in for the host (Forge): runs side-only work on its side alone.
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;

public final class DistExecutor {
    /** The side this game runs on: CLIENT for a game with its own local server. */
    public static Dist side = Dist.CLIENT;

    private DistExecutor() {
    }

    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> work) {
        if (dist == side) {
            work.get().run();
        }
    }
}

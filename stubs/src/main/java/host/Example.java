// Stand-in for the host: plays what Forge and the game do around one domain clash, as an example run.
package host;

import com.evtenor.domainclashdisplay.DomainClashDisplay;

import cursedfate.entity.DomainExpansionEntityEntity;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class Example {
    private Example() {
    }

    public static void main(String[] args) throws IOException {
        // The client side of a game with its own local server; Forge constructs the mod through its @Mod class.
        new DomainClashDisplay();

        MinecraftServer server = new MinecraftServer();
        Minecraft client = Minecraft.m_91087_();
        ServerPlayer steve = client.join(server, "Steve");
        ServerPlayer alex = server.join("Alex", Map.of());
        alex.position = new Vec3(8.0D, 0.0D, 0.0D);
        DomainExpansionEntityEntity domain = new DomainExpansionEntityEntity(server.level);
        domain.position = new Vec3(4.0D, 0.0D, 0.0D);

        // What cursedfate writes during a clash: 10 s and 5 ticks into it.
        CompoundTag clash = domain.getPersistentData();
        clash.putBoolean("DomainClashing", true);
        clash.putDouble("DomainClashingTick", 10.0D);
        clash.putDouble("DomainTicking", 5.0D);
        caster(steve, 3.0D, "Malevolent_Shrine");
        caster(alex, 1.0D, "unlimited-void");

        for (int tick = 0; tick < 5; tick++) {
            client.tick();
            server.tick();
        }
        File frame = new File("target/clash-frame.png");
        frame.getParentFile().mkdirs();
        ImageIO.write(client.frame(480, 270, 2), "png", frame);
        System.out.println("Steve's HUD frame: " + frame.getPath());
        System.out.println("Alex's action bar: \"" + alex.actionBar.get(alex.actionBar.size() - 1) + "\"");

        for (Entity entity : List.of(domain, steve, alex)) {
            entity.getPersistentData().putBoolean("DomainClashing", false);
        }
        for (int tick = 0; tick < 5; tick++) {
            client.tick();
            server.tick();
        }
        System.out.println("Alex's action bar after the clash: \"" + alex.actionBar.get(alex.actionBar.size() - 1) + "\"");
    }

    private static void caster(Entity player, double damage, String domainId) {
        CompoundTag data = player.getPersistentData();
        data.putBoolean("DomainClashing", true);
        data.putDouble("DomainDamage", damage);
        data.putString("DomainID", domainId);
    }
}

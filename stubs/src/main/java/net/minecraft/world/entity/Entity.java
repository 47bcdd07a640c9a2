// Stand-in for the host (Minecraft and Forge): an entity with its persistent data and capabilities.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

public class Entity {
    public UUID uuid = UUID.randomUUID();
    public Vec3 position = new Vec3(0.0D, 0.0D, 0.0D);
    private final Level level;
    private final String name;
    private final CompoundTag persistentData = new CompoundTag();
    private final Map<Capability<?>, Object> capabilities = new HashMap<>();

    /** Enters the level, if there is one. */
    public Entity(Level level, String name) {
        this.level = level;
        this.name = name;
        // The constructor puts the entity in its level, whereas Minecraft adds it only when the
        // level is told to.
        if (level != null) {
            level.entities.add(this);
        }
    }

    public UUID m_20148_() {
        return uuid;
    }

    public Vec3 m_20182_() {
        return position;
    }

    public double m_20280_(Entity other) {
        return m_20238_(other.position);
    }

    public double m_20238_(Vec3 point) {
        return position.distanceToSqr(point);
    }

    public Level m_9236_() {
        return level;
    }

    public Component m_5446_() {
        return Component.m_237113_(name);
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    /** What a mod's capability provider does when the entity is created. */
    public <T> void attach(Capability<T> capability, T instance) {
        capabilities.put(capability, instance);
    }

    @SuppressWarnings("unchecked")
    public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
        // The side is ignored here; Forge hands it to the entity's capability providers.
        return LazyOptional.of((T) capabilities.get(capability));
    }
}

// Stand-in for the host (Minecraft): a tag of named values, with the host's defaults for absent keys.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag {
    private final Map<String, Object> values = new HashMap<>();

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public void putDouble(String key, double value) {
        values.put(key, value);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public double m_128459_(String key) {
        return values.get(key) instanceof Number number ? number.doubleValue() : 0.0D;
    }

    public boolean m_128471_(String key) {
        return values.get(key) instanceof Boolean flag && flag;
    }

    public String m_128461_(String key) {
        return values.get(key) instanceof String text ? text : "";
    }
}

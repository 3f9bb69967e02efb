// Stand-in for Minecraft, not its code.
package net.minecraft.nbt;

import java.util.HashMap;

public class CompoundTag extends HashMap<String, Object> implements Tag {
    public void m_128365_(String key, Tag value) {
        put(key, value);
    }

    public void m_128356_(String key, long value) {
        put(key, value);
    }

    public long m_128454_(String key) {
        return get(key) instanceof Long value ? value : 0L;
    }

    public CompoundTag m_128469_(String key) {
        return get(key) instanceof CompoundTag value ? value : new CompoundTag();
    }

    /**
     * Type ignored; Minecraft gives an empty list on mismatch.
     */
    public ListTag m_128437_(String key, int type) {
        return get(key) instanceof ListTag list ? list : new ListTag();
    }
}

// Stand-in for Forge, not its code.
package net.minecraftforge.registries;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class IForgeRegistry<V> {
    final ResourceKey<Registry<V>> key;
    private final Map<ResourceLocation, V> values = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> keys = new HashMap<>();

    public IForgeRegistry(ResourceKey<Registry<V>> key) {
        this.key = key;
    }

    public void register(ResourceLocation id, V value) {
        // A repeated id overwrites silently, while Forge throws when an id or value is registered
        // twice.
        values.put(id, value);
        keys.put(value, id);
    }

    public V getValue(ResourceLocation id) {
        return values.get(id);
    }

    public ResourceLocation getKey(V value) {
        return keys.get(value);
    }

    public Set<ResourceLocation> getKeys() {
        return values.keySet();
    }
}

// Stand-in for AE2's API, not its code.
package appeng.api.stacks;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.registries.ForgeRegistries;

public interface AEKey {
    CompoundTag toTagGeneric();

    static CompoundTag tag(String channel, ResourceLocation id) {
        CompoundTag tag = new CompoundTag();
        tag.put("#c", channel);
        tag.put("id", id.toString());
        return tag;
    }

    /**
     * Knows only the item and fluid channels and gives null for any other, while AE2 resolves any
     * registered key type.
     */
    static AEKey fromTagGeneric(CompoundTag tag) {
        ResourceLocation id = new ResourceLocation(String.valueOf(tag.get("id")));
        if ("ae2:i".equals(tag.get("#c"))) {
            Item item = ForgeRegistries.ITEMS.getValue(id);
            return item == null ? null : AEItemKey.of(item);
        }
        if ("ae2:f".equals(tag.get("#c"))) {
            Fluid fluid = ForgeRegistries.FLUIDS.getValue(id);
            return fluid == null ? null : AEFluidKey.of(fluid);
        }
        return null;
    }
}

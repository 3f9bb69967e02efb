// Stand-in for AE2's API, not its code.
package appeng.api.stacks;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Holds only the item, while AE2's key also keeps NBT data.
 */
public record AEItemKey(Item item) implements AEKey {
    public static AEItemKey of(Item item) {
        return new AEItemKey(item);
    }

    public ItemStack toStack() {
        return new ItemStack(item);
    }

    @Override
    public CompoundTag toTagGeneric() {
        return AEKey.tag("ae2:i", ForgeRegistries.ITEMS.getKey(item));
    }
}

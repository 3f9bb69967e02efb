// Stand-in for Minecraft, not its code.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

public final class ItemStack {
    private final Item item;
    private CompoundTag tag;

    public ItemStack(Item item) {
        this.item = item;
    }

    public Item m_41720_() {
        return item;
    }

    public boolean m_41619_() {
        // Only a null item is empty, while Minecraft also checks for air and the count.
        return item == null;
    }

    public CompoundTag m_41737_(String key) {
        return tag != null && tag.get(key) instanceof CompoundTag element ? element : null;
    }

    public CompoundTag m_41784_() {
        if (tag == null) {
            tag = new CompoundTag();
        }
        return tag;
    }

    public Component m_41786_() {
        return Component.m_237115_(item.getDescriptionId());
    }
}

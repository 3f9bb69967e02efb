// Stand-in for Minecraft, not its code.
package net.minecraft.nbt;

import java.util.ArrayList;

public class ListTag extends ArrayList<Tag> implements Tag {
    public CompoundTag m_128728_(int index) {
        return get(index) instanceof CompoundTag value ? value : new CompoundTag();
    }
}

// Stand-in for AE2's API, not its code.
package appeng.api.storage;

import appeng.api.storage.cells.ICellHandler;
import appeng.api.storage.cells.ISaveProvider;
import appeng.api.storage.cells.StorageCell;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public final class StorageCells {
    private static final List<ICellHandler> HANDLERS = new ArrayList<>();

    public static void addCellHandler(ICellHandler handler) {
        HANDLERS.add(handler);
    }

    public static ICellHandler getHandler(ItemStack stack) {
        for (ICellHandler handler : HANDLERS) {
            if (handler.isCell(stack)) {
                return handler;
            }
        }
        return null;
    }

    public static StorageCell getCellInventory(ItemStack stack, ISaveProvider host) {
        ICellHandler handler = getHandler(stack);
        return handler == null ? null : handler.getCellInventory(stack, host);
    }
}

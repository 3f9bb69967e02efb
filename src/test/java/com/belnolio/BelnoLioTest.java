/*
 * Drives the mod through AE2's public cell API after HostExample has loaded it, covering several
 * areas: registration, the creative tab, which stacks count as cells, byte and type accounting,
 * status order, saving into the stack's tag, and tooltip output. Tests open cells with cell(),
 * whose save callback bumps saves. Calling cell() again on the same stack shows what was
 * persisted. The key constants register items in the test namespace while the class initialises,
 * before load() runs, so modItems() never sees them.
 */
package com.belnolio;

import static appeng.api.config.Actionable.MODULATE;
import static appeng.api.config.Actionable.SIMULATE;
import static com.belnolio.BelnoLio.CELL_1G;
import static com.belnolio.example.HostExample.SOURCE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import appeng.api.stacks.AEFluidKey;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.StorageCells;
import appeng.api.storage.cells.CellState;
import appeng.api.storage.cells.ICellHandler;
import appeng.api.storage.cells.StorageCell;

import com.belnolio.example.HostExample;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.IntStream;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BelnoLioTest {
    private static final AEKey STONE = AEItemKey.of(HostExample.item("test:stone"));
    private static final AEKey DIRT = AEItemKey.of(HostExample.item("test:dirt"));
    private static final AEKey WATER = AEFluidKey.of(HostExample.fluid("test:water", 0xFF3F76E4));
    /**
     * 129 distinct item types, one beyond the 128-type limit the tests expect, so TYPES.get(128)
     * is the type that cannot fit.
     */
    private static final List<AEKey> TYPES = IntStream.range(0, 129)
        .mapToObj(i -> (AEKey) AEItemKey.of(HostExample.item("test:type_" + i))).toList();
    /**
     * JUnit makes a new instance per test method, so each test starts from an untagged 1G item
     * cell stack and from saves at zero.
     */
    private final ItemStack stack = CELL_1G.get().m_7968_();
    private int saves;

    @BeforeAll
    static void load() {
        HostExample.load();
    }

    /**
     * Keeps the registry's items whose id namespace is the mod's, in the order the key set gives;
     * the tab check and the subList(7, 17) cell range both depend on that order.
     */
    private static List<Item> modItems() {
        return ForgeRegistries.ITEMS.getKeys().stream()
            .filter(id -> id.namespace().equals(BelnoLio.MOD_ID)).map(ForgeRegistries.ITEMS::getValue).toList();
    }

    /**
     * Returns whatever cell AE2's handler lookup builds for the stack; calling it again on the
     * same stack reads back what an earlier cell saved.
     */
    private StorageCell cell(ItemStack cellStack) {
        return StorageCells.getCellInventory(cellStack, () -> saves++);
    }

    /**
     * Copies the reported contents into a fresh KeyCounter, keeping the order in which the cell
     * reports them.
     */
    private static KeyCounter stored(StorageCell cell) {
        KeyCounter out = new KeyCounter();
        cell.getAvailableStacks(out);
        return out;
    }

    @Test
    void loadingRegistersItemsTabAndCellHandler() {
        // Seventeen items: the first seven are not cells and the last ten are, as the subList(7,
        // 17) check below expects.
        assertEquals(17, modItems().size());
        assertNotNull(HostExample.TABS.getValue(new ResourceLocation("belnolio:massive_cells")));
        assertSame(BelnoLio.MassiveCellHandler.INSTANCE, StorageCells.getHandler(stack));
    }

    @Test
    void creativeTabShowsTitleIconAndItemsInCodeOrder() {
        CreativeModeTab tab = HostExample.TABS.getValue(new ResourceLocation("belnolio:massive_cells"));
        assertEquals("Massive Cells", tab.getDisplayName().getString());
        assertSame(BelnoLio.CELL_256G.get(), tab.getIconItem().m_41720_());
        assertEquals(modItems(), tab.getDisplayItems().stream().map(ItemStack::m_41720_).toList());
    }

    @Test
    void handlerRecognisesTheTenCellsOnly() {
        ICellHandler handler = StorageCells.getHandler(stack);
        List<Item> cells = modItems().stream().filter(item -> handler.isCell(item.m_7968_())).toList();
        assertEquals(modItems().subList(7, 17), cells);
        assertFalse(handler.isCell(((AEItemKey) STONE).toStack()));
        // A 1G component is not a cell, so the handler gives null; a null save provider is still
        // accepted for a real cell.
        assertNull(handler.getCellInventory(BelnoLio.COMPONENT_1G.get().m_7968_(), null));
        assertNotNull(handler.getCellInventory(stack, null));
    }

    @Test
    void insertTakesItsKindWithinTheByteBudgetAndSimulateChangesNothing() {
        StorageCell cell = cell(stack);
        // Wrong kinds are refused outright: an item cell takes no fluid and a fluid cell takes no
        // items.
        assertEquals(0, cell.insert(WATER, 10, MODULATE, SOURCE));
        assertEquals(0, cell(BelnoLio.FLUID_CELL_1G.get().m_7968_()).insert(STONE, 10, MODULATE, SOURCE));
        // 1,073,741,824 bytes minus 8 for the first type leaves 1,073,741,816 bytes, and at 8
        // units per byte that is 8,589,934,528 units.
        assertEquals(8_589_934_528L, cell.insert(STONE, Long.MAX_VALUE, SIMULATE, SOURCE));
        assertEquals(100, cell.insert(STONE, 100, SIMULATE, SOURCE));
        // Simulating leaves the status EMPTY, writes no BelnoLio tag and triggers no save.
        assertEquals(CellState.EMPTY, cell.getStatus());
        assertNull(stack.m_41737_("BelnoLio"));
        assertEquals(0, saves);
        assertEquals(100, cell.insert(STONE, 100, MODULATE, SOURCE));
        // 100 units of stone cost 8 + 13 bytes, and dirt pays 8 more as a new type.
        assertEquals((1_073_741_824L - 21 - 8) * 8, cell.insert(DIRT, Long.MAX_VALUE, MODULATE, SOURCE));
        // Stone's 21 bytes, dirt's 8 type bytes and its 1,073,741,795 data bytes add up to all
        // 1,073,741,824.
        assertEquals(CellState.FULL, cell.getStatus());
        // Stone's 13 data bytes could hold 104 units, yet the test expects no further unit once
        // every byte is used.
        assertEquals(0, cell.insert(STONE, 1, MODULATE, SOURCE));
    }

    @Test
    void typeLimitAndStatusOrder() {
        StorageCell cell = cell(stack);
        // 10 units need 2 bytes, rounded up as 100 needed 13, so 128 types use only 1,280 bytes
        // and TYPES_FULL comes from the type count, not from space.
        TYPES.subList(0, 128).forEach(key -> assertEquals(10, cell.insert(key, 10, MODULATE, SOURCE)));
        assertEquals(CellState.TYPES_FULL, cell.getStatus());
        assertEquals(0, cell.insert(TYPES.get(128), 1, MODULATE, SOURCE));
        assertEquals(5, cell.insert(TYPES.get(0), 5, MODULATE, SOURCE));
        cell.insert(TYPES.get(0), Long.MAX_VALUE, MODULATE, SOURCE);
        // Once the bytes run out the status is FULL, so FULL outranks TYPES_FULL.
        assertEquals(CellState.FULL, cell.getStatus());
    }

    @Test
    void extractTakesWhatIsStoredAndFreesADrainedType() {
        StorageCell cell = cell(stack);
        TYPES.subList(0, 128).forEach(key -> cell.insert(key, 10, MODULATE, SOURCE));
        assertEquals(0, cell.extract(WATER, 10, MODULATE, SOURCE));
        assertEquals(4, cell.extract(TYPES.get(1), 4, SIMULATE, SOURCE));
        assertEquals(10L, stored(cell).get(TYPES.get(1)));
        // Asking for 50 yields only the 10 stored.
        assertEquals(10, cell.extract(TYPES.get(0), 50, MODULATE, SOURCE));
        // The drained type no longer counts, so the 129th type now fits.
        assertEquals(127, stored(cell).size());
        assertEquals(1, cell.insert(TYPES.get(128), 1, MODULATE, SOURCE));
    }

    @Test
    void badArgumentsThrow() {
        StorageCell cell = cell(stack);
        assertThrows(NullPointerException.class, () -> cell.insert(null, 1, MODULATE, SOURCE));
        assertThrows(NullPointerException.class, () -> cell.insert(STONE, 1, null, SOURCE));
        assertThrows(NullPointerException.class, () -> cell.extract(STONE, 1, MODULATE, null));
        // WATER is the wrong kind for this cell, so getting IllegalArgumentException rather than 0
        // means the amount is checked before the kind.
        assertThrows(IllegalArgumentException.class, () -> cell.insert(WATER, -1, MODULATE, SOURCE));
    }

    @Test
    void reportsToTheNetwork() {
        ItemStack fluidCell = BelnoLio.FLUID_CELL_64G.get().m_7968_();
        StorageCell cell = cell(fluidCell);
        cell.insert(WATER, 3000, MODULATE, SOURCE);
        assertEquals(3000L, stored(cell).get(WATER));
        assertEquals(List.of(true, false), List.of(cell.isPreferredStorageFor(WATER, SOURCE),
            cell.isPreferredStorageFor(STONE, SOURCE)));
        assertEquals(CellState.NOT_EMPTY, cell.getStatus());
        assertEquals(List.of(11.0, 14.0, 15.0), List.of(cell(stack).getIdleDrain(), cell.getIdleDrain(),
            cell(BelnoLio.CELL_256G.get().m_7968_()).getIdleDrain()));
        // A massive cell may not be stored inside another storage cell.
        assertFalse(cell.canFitInsideCell());
        assertEquals(fluidCell.m_41786_().getString(), cell.getDescription().getString());
    }

    @Test
    void everyChangeIsSavedAndReloadsInOrder() {
        StorageCell cell = cell(stack);
        cell.insert(DIRT, 5, MODULATE, SOURCE);
        cell.insert(STONE, 7, MODULATE, SOURCE);
        cell.extract(DIRT, 2, MODULATE, SOURCE);
        // Each of the three MODULATE calls triggers exactly one save.
        assertEquals(3, saves);
        // A fresh cell on the same stack reads dirt then stone, in first-insertion order, with
        // dirt's count down to 3.
        assertEquals(List.of(Map.entry(DIRT, 3L), Map.entry(STONE, 7L)), List.copyOf(stored(cell(stack)).entrySet()));
    }

    @Test
    void readSkipsOtherKindsAndEmptyCounts() {
        ListTag entries = new ListTag();
        // Water is the wrong kind for an item cell, and 0 and -3 are not positive, so only dirt 9
        // should load; getting 9 rather than 6 shows that bad entries are dropped, not summed.
        for (Object[] entry : new Object[][] {{WATER, 5L}, {STONE, 0L}, {DIRT, -3L}, {DIRT, 9L}}) {
            CompoundTag e = new CompoundTag();
            e.m_128365_("Key", ((AEKey) entry[0]).toTagGeneric());
            e.m_128356_("Count", (long) entry[1]);
            entries.add(e);
        }
        CompoundTag root = new CompoundTag();
        root.m_128365_("Entries", entries);
        // Lays the data out as the cell expects: an Entries list of Key and Count compounds under
        // the BelnoLio key of the stack's tag.
        stack.m_41784_().m_128365_("BelnoLio", root);
        assertEquals(List.of(Map.entry(DIRT, 9L)), List.copyOf(stored(cell(stack)).entrySet()));
    }

    @Test
    void tooltipTextShowsBytesAndTypesFromTheTag() {
        // 100 stone units cost 8 bytes for the type plus 13 for the data, giving 21 bytes and one
        // type.
        cell(stack).insert(STONE, 100, MODULATE, SOURCE);
        List<Component> lines = new ArrayList<>();
        stack.m_41720_().m_7373_(stack, null, lines, TooltipFlag.NORMAL);
        assertEquals(List.of("21 of 1,073,741,824 Bytes Used", "1 of 128 Types"),
            lines.stream().map(Component::getString).toList());
    }

    @Test
    void tooltipImageListsTheFirstNineEntries() {
        // An empty cell offers no tooltip image.
        assertEquals(Optional.empty(), stack.m_41720_().m_142422_(stack));
        StorageCell cell = cell(stack);
        TYPES.subList(0, 10).forEach(key -> cell.insert(key, 2, MODULATE, SOURCE));
        var tooltip = (BelnoLio.CellContentsTooltip) stack.m_41720_().m_142422_(stack).orElseThrow();
        // Ten types are stored, but the image carries only the first nine, in insertion order.
        assertEquals(TYPES.subList(0, 9), tooltip.entries().stream().map(BelnoLio.CellContentEntry::key).toList());
    }
}

/*
 * Registers a set of storage cell items for Applied Energistics 2, in item and fluid variants,
 * plus plain component and housing items and a creative tab that lists them all. During common
 * setup, a handler is registered with AE2 so that any MassiveCellItem stack can be opened as a
 * MassiveCellInventory. Each inventory loads its key-to-amount map from the stack's tag when it is
 * built, changes that map on insert and extract, and writes the whole map back to the stack right
 * after every real change. The stored-contents tooltip and the usage tooltip read the stack's tag
 * rather than a live inventory, so they show what was last persisted. Byte use is charged at 8
 * bytes per stored type plus one byte per started group of 8 units.
 */
package com.belnolio;

import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEFluidKey;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.MEStorage;
import appeng.api.storage.StorageCells;
import appeng.api.storage.cells.CellState;
import appeng.api.storage.cells.ICellHandler;
import appeng.api.storage.cells.ISaveProvider;
import appeng.api.storage.cells.StorageCell;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.jetbrains.annotations.Nullable;

/**
 * The mod constructor needs a loading context from which to take the mod event bus; both deferred
 * registers must be attached to that bus before their entries are created.
 */
@Mod(BelnoLio.MOD_ID)
public final class BelnoLio {
    public static final String MOD_ID = "belnolio";

    /**
     * ITEMS holds all seventeen item registrations made through component() and cell() below; TABS
     * holds only the one creative tab.
     */
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MOD_ID);
    private static final DeferredRegister<CreativeModeTab> TABS =
        DeferredRegister.create(Registries.f_279569_, MOD_ID);

    public static final RegistryObject<Item> COMPONENT_1G = component("cell_component_1g");
    public static final RegistryObject<Item> COMPONENT_4G = component("cell_component_4g");
    public static final RegistryObject<Item> COMPONENT_16G = component("cell_component_16g");
    public static final RegistryObject<Item> COMPONENT_64G = component("cell_component_64g");
    public static final RegistryObject<Item> COMPONENT_256G = component("cell_component_256g");

    public static final RegistryObject<Item> GIGA_ITEM_CELL_HOUSING = component("giga_item_cell_housing");
    public static final RegistryObject<Item> GIGA_FLUID_CELL_HOUSING = component("giga_fluid_cell_housing");

    /**
     * Each size step multiplies capacity by 4, starting at 1,073,741,824 bytes (2^30), while idle
     * drain rises by 1.0 per step, from 11.0 to 15.0.
     */
    public static final RegistryObject<Item> CELL_1G = cell("item_storage_cell_1g", 1_073_741_824L, 11.0D, CellKind.ITEM);
    public static final RegistryObject<Item> CELL_4G = cell("item_storage_cell_4g", 4_294_967_296L, 12.0D, CellKind.ITEM);
    public static final RegistryObject<Item> CELL_16G = cell("item_storage_cell_16g", 17_179_869_184L, 13.0D, CellKind.ITEM);
    public static final RegistryObject<Item> CELL_64G = cell("item_storage_cell_64g", 68_719_476_736L, 14.0D, CellKind.ITEM);
    public static final RegistryObject<Item> CELL_256G = cell("item_storage_cell_256g", 274_877_906_944L, 15.0D, CellKind.ITEM);

    /**
     * The fluid cells reuse the same capacities and drains as the item cells and differ only in
     * CellKind, which decides which keys they accept and load.
     */
    public static final RegistryObject<Item> FLUID_CELL_1G = cell("fluid_storage_cell_1g", 1_073_741_824L, 11.0D, CellKind.FLUID);
    public static final RegistryObject<Item> FLUID_CELL_4G = cell("fluid_storage_cell_4g", 4_294_967_296L, 12.0D, CellKind.FLUID);
    public static final RegistryObject<Item> FLUID_CELL_16G = cell("fluid_storage_cell_16g", 17_179_869_184L, 13.0D, CellKind.FLUID);
    public static final RegistryObject<Item> FLUID_CELL_64G = cell("fluid_storage_cell_64g", 68_719_476_736L, 14.0D, CellKind.FLUID);
    public static final RegistryObject<Item> FLUID_CELL_256G = cell("fluid_storage_cell_256g", 274_877_906_944L, 15.0D, CellKind.FLUID);

    /**
     * Its contents lambda adds every registered item in a fixed order: the five components, the
     * two housings, the five item cells, then the five fluid cells.
     */
    public static final RegistryObject<CreativeModeTab> TAB = TABS.register("massive_cells",
        () -> CreativeModeTab.builder()
            .m_257941_(Component.m_237115_("itemGroup.belnolio"))
            .m_257737_(() -> CELL_256G.get().m_7968_())
            .m_257501_((params, output) -> {
                output.m_246326_(COMPONENT_1G.get());
                output.m_246326_(COMPONENT_4G.get());
                output.m_246326_(COMPONENT_16G.get());
                output.m_246326_(COMPONENT_64G.get());
                output.m_246326_(COMPONENT_256G.get());
                output.m_246326_(GIGA_ITEM_CELL_HOUSING.get());
                output.m_246326_(GIGA_FLUID_CELL_HOUSING.get());
                output.m_246326_(CELL_1G.get());
                output.m_246326_(CELL_4G.get());
                output.m_246326_(CELL_16G.get());
                output.m_246326_(CELL_64G.get());
                output.m_246326_(CELL_256G.get());
                output.m_246326_(FLUID_CELL_1G.get());
                output.m_246326_(FLUID_CELL_4G.get());
                output.m_246326_(FLUID_CELL_16G.get());
                output.m_246326_(FLUID_CELL_64G.get());
                output.m_246326_(FLUID_CELL_256G.get());
            })
            .m_257652_());

    public BelnoLio(FMLJavaModLoadingContext context) {
        IEventBus bus = context.getModEventBus();
        ITEMS.register(bus);
        TABS.register(bus);
        // Registration with AE2 waits for common setup, which runs after the item registry entries
        // exist.
        bus.addListener(this::commonSetup);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork defers the handler registration so it runs on the main thread instead of
        // inside Forge's parallel setup work.
        event.enqueueWork(() -> StorageCells.addCellHandler(MassiveCellHandler.INSTANCE));
    }

    private static RegistryObject<Item> component(String id) {
        return ITEMS.register(id, () -> new Item(new Item.Properties()));
    }

    private static RegistryObject<Item> cell(String id, long bytes, double idleDrain, CellKind kind) {
        return ITEMS.register(id, () -> new MassiveCellItem(new Item.Properties().m_41487_(1), bytes, idleDrain, kind));
    }

    /**
     * Separates item cells from fluid cells; the inventory's accepts() check and
     * MassiveCellData.read both test keys against it.
     */
    enum CellKind {
        ITEM,
        FLUID
    }

    /**
     * Holds only fixed per-size settings. All stored contents live in the stack's tag, so a single
     * item instance serves every stack of that cell size.
     */
    public static final class MassiveCellItem extends Item {
        private final long capacityBytes;
        private final double idleDrain;
        private final CellKind kind;

        MassiveCellItem(Item.Properties properties, long capacityBytes, double idleDrain, CellKind kind) {
            super(properties);
            this.capacityBytes = capacityBytes;
            this.idleDrain = idleDrain;
            this.kind = kind;
        }

        long capacityBytes() {
            return capacityBytes;
        }

        double idleDrain() {
            return idleDrain;
        }

        CellKind kind() {
            return kind;
        }

        /**
         * A fixed limit of 128 distinct keys per cell, shared by the insert check, getStatus and
         * the tooltip.
         */
        int totalTypes() {
            return 128;
        }

        @Override
        public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> lines, TooltipFlag flag) {
            // Usage comes from the persisted tag, so the first line shows used bytes out of
            // capacity, for example "1,032 ... 1,073,741,824", and the second shows types used out
            // of 128.
            var usage = MassiveCellData.readUsage(stack, kind);
            lines.add(Component.m_237113_(MassiveCellData.formatNumber(usage.usedBytes()))
                .m_130940_(ChatFormatting.GREEN)
                .m_7220_(Component.m_237110_(
                    "tooltip.belnolio.ae2_bytes_suffix",
                    MassiveCellData.formatNumber(capacityBytes))
                    .m_130940_(ChatFormatting.GRAY)));
            lines.add(Component.m_237113_(Integer.toString(usage.typesUsed()))
                .m_130940_(ChatFormatting.GREEN)
                .m_7220_(Component.m_237110_(
                    "tooltip.belnolio.ae2_types_suffix",
                    totalTypes())
                    .m_130940_(ChatFormatting.GRAY)));
        }

        @Override
        public Optional<TooltipComponent> m_142422_(ItemStack stack) {
            // Keys keep the order in which they were written to the tag, so the preview shows the
            // first stored keys. It returns empty when nothing is stored.
            Map<AEKey, Long> stored = MassiveCellData.read(stack, kind);
            if (stored.isEmpty()) {
                return Optional.empty();
            }

            List<CellContentEntry> entries = new ArrayList<>();
            for (var entry : stored.entrySet()) {
                entries.add(new CellContentEntry(entry.getKey(), entry.getValue()));
                // The loop stops after nine entries, so a cell holding 128 types still previews
                // only nine.
                if (entries.size() >= 9) {
                    break;
                }
            }
            return entries.isEmpty() ? Optional.empty() : Optional.of(new CellContentsTooltip(entries));
        }
    }

    public record CellContentEntry(AEKey key, long amount) {
    }

    public record CellContentsTooltip(List<CellContentEntry> entries) implements TooltipComponent {
        /**
         * The list is copied into an unmodifiable one, so later changes to the caller's list do
         * not reach the tooltip.
         */
        public CellContentsTooltip {
            entries = List.copyOf(entries);
        }
    }

    /**
     * A single stateless instance is shared; it recognises stacks only by their item class.
     */
    static final class MassiveCellHandler implements ICellHandler {
        static final MassiveCellHandler INSTANCE = new MassiveCellHandler();

        @Override
        public boolean isCell(ItemStack stack) {
            return stack.m_41720_() instanceof MassiveCellItem;
        }

        @Nullable
        @Override
        public StorageCell getCellInventory(ItemStack stack, @Nullable ISaveProvider host) {
            // A new inventory is built on each call and reloads from the stack, so two open
            // inventories on one stack do not see each other's unsaved state.
            if (stack.m_41720_() instanceof MassiveCellItem item) {
                return new MassiveCellInventory(stack, item, host);
            }
            return null;
        }
    }

    /**
     * Invariant: contents holds only keys of the cell's kind with positive amounts. Insert treats
     * an absent key as a new type, and extract removes keys that reach zero, which keeps
     * contents.size() equal to the types in use.
     */
    static final class MassiveCellInventory implements StorageCell {
        private final ItemStack cellStack;
        private final MassiveCellItem cellItem;
        @Nullable
        private final ISaveProvider host;
        private final Map<AEKey, Long> contents = new LinkedHashMap<>();

        MassiveCellInventory(ItemStack cellStack, MassiveCellItem cellItem, @Nullable ISaveProvider host) {
            this.cellStack = cellStack;
            this.cellItem = cellItem;
            this.host = host;
            load();
        }

        private boolean accepts(AEKey key) {
            return cellItem.kind() == CellKind.ITEM ? key instanceof AEItemKey : key instanceof AEFluidKey;
        }

        /**
         * Example: one key with 20 units costs 8 + (20 + 7) / 8 = 8 + 3 = 11 bytes. The saturating
         * adds keep the total from wrapping to a negative value.
         */
        private long usedBytes() {
            long bytes = 0L;
            for (long amount : contents.values()) {
                bytes = MassiveCellData.saturatingAdd(bytes, 8L);
                bytes = MassiveCellData.saturatingAdd(bytes, (amount + 7L) / 8L);
            }
            return bytes;
        }

        @Override
        public long insert(AEKey what, long amount, Actionable mode, IActionSource source) {
            // Preconditions are checked before the kind and amount filters, so a call that breaks
            // AE2's storage preconditions fails instead of returning 0.
            MEStoragePreconditions.check(what, amount, mode, source);
            if (!accepts(what) || amount <= 0L) {
                return 0L;
            }

            long existing = contents.getOrDefault(what, 0L);
            boolean newType = existing == 0L;
            // A key that is new is refused entirely once 128 types are stored, even if bytes
            // remain.
            if (newType && contents.size() >= cellItem.totalTypes()) {
                return 0L;
            }

            // Room is measured in bytes and turned back into units at 8 per byte. Example: an
            // empty 1G cell with a new key has 1,073,741,824 - 0 - 8 = 1,073,741,816 bytes left,
            // which allows 8,589,934,528 units.
            long typeCost = newType ? 8L : 0L;
            long remainingBytes = Math.max(0L, cellItem.capacityBytes() - usedBytes() - typeCost);
            long capacityForAmount = MassiveCellData.saturatingMultiply(remainingBytes, 8L);
            long inserted = Math.min(amount, capacityForAmount);
            // SIMULATE returns the same count without changing contents or the tag.
            if (inserted > 0L && mode == Actionable.MODULATE) {
                contents.put(what, MassiveCellData.saturatingAdd(existing, inserted));
                // Every real insert rewrites the whole tag and notifies the host straight away.
                persist();
            }
            return inserted;
        }

        @Override
        public long extract(AEKey what, long amount, Actionable mode, IActionSource source) {
            MEStoragePreconditions.check(what, amount, mode, source);
            if (!accepts(what) || amount <= 0L) {
                return 0L;
            }

            long existing = contents.getOrDefault(what, 0L);
            // This never returns more than is stored; a missing key gives 0.
            long extracted = Math.min(existing, amount);
            if (extracted > 0L && mode == Actionable.MODULATE) {
                long left = existing - extracted;
                // The key is removed at zero, not kept at 0, so the type slot is freed and the key
                // stops being preferred storage.
                if (left == 0L) {
                    contents.remove(what);
                } else {
                    contents.put(what, left);
                }
                persist();
            }
            return extracted;
        }

        @Override
        public void getAvailableStacks(KeyCounter out) {
            contents.forEach(out::add);
        }

        @Override
        public boolean isPreferredStorageFor(AEKey what, IActionSource source) {
            // A cell only claims preference for keys it already holds, which draws more of the
            // same key to a cell that has some.
            return accepts(what) && contents.containsKey(what);
        }

        @Override
        public Component getDescription() {
            return cellStack.m_41786_();
        }

        @Override
        public CellState getStatus() {
            // Checks run in this order, so a cell that is full on bytes and also at 128 types
            // reports FULL, not TYPES_FULL.
            if (contents.isEmpty()) {
                return CellState.EMPTY;
            }
            if (usedBytes() >= cellItem.capacityBytes()) {
                return CellState.FULL;
            }
            if (contents.size() >= cellItem.totalTypes()) {
                return CellState.TYPES_FULL;
            }
            return CellState.NOT_EMPTY;
        }

        @Override
        public double getIdleDrain() {
            return cellItem.idleDrain();
        }

        @Override
        public boolean canFitInsideCell() {
            // Returning false marks this cell as not fitting inside another storage cell.
            return false;
        }

        @Override
        public void persist() {
            // The tag is always rebuilt from the full map. The host callback runs only when a host
            // was given, so a cell without a host still writes its stack but nothing else is told.
            MassiveCellData.write(cellStack, contents);
            if (host != null) {
                host.saveChanges();
            }
        }

        private void load() {
            contents.putAll(MassiveCellData.read(cellStack, cellItem.kind()));
        }
    }

    static final class MassiveCellData {
        /**
         * These tag names fix the saved layout; renaming any of them would leave existing cells
         * looking empty on load.
         */
        private static final String ROOT = "BelnoLio";
        private static final String ENTRIES = "Entries";
        private static final String KEY = "Key";
        private static final String COUNT = "Count";

        static Map<AEKey, Long> read(ItemStack stack, CellKind kind) {
            Map<AEKey, Long> result = new LinkedHashMap<>();
            // A stack without the root compound reads as an empty map, and this is how a fresh
            // cell starts.
            CompoundTag root = stack.m_41737_(ROOT);
            if (root == null) {
                return result;
            }

            // 10 is the NBT compound tag type
            ListTag entries = root.m_128437_(ENTRIES, 10);
            for (int i = 0; i < entries.size(); i++) {
                CompoundTag e = entries.m_128728_(i);
                // A key that is null or of the other kind fails the instanceof test below and is
                // dropped, as is any count of zero or less, so a load keeps the inventory's
                // invariant.
                AEKey key = AEKey.fromTagGeneric(e.m_128469_(KEY));
                long count = e.m_128454_(COUNT);
                boolean valid = kind == CellKind.ITEM ? key instanceof AEItemKey : key instanceof AEFluidKey;
                if (valid && count > 0L) {
                    result.put(key, count);
                }
            }
            return result;
        }

        /**
         * The root compound is replaced, not merged, so keys removed from the map disappear from
         * the tag. Non-positive counts are skipped in the same way read() would drop them.
         */
        static void write(ItemStack stack, Map<AEKey, Long> contents) {
            CompoundTag root = new CompoundTag();
            ListTag entries = new ListTag();
            for (var entry : contents.entrySet()) {
                if (entry.getValue() <= 0L) {
                    continue;
                }
                CompoundTag e = new CompoundTag();
                e.m_128365_(KEY, entry.getKey().toTagGeneric());
                e.m_128356_(COUNT, entry.getValue());
                entries.add(e);
            }
            root.m_128365_(ENTRIES, entries);
            stack.m_41784_().m_128365_(ROOT, root);
        }

        /**
         * This uses the same byte formula as MassiveCellInventory.usedBytes(), but applied to the
         * saved tag, so the tooltip figures match the inventory's view as of its last persist.
         */
        static Usage readUsage(ItemStack stack, CellKind kind) {
            Map<AEKey, Long> entries = read(stack, kind);
            long used = 0L;
            for (long amount : entries.values()) {
                used = saturatingAdd(used, 8L);
                used = saturatingAdd(used, (amount + 7L) / 8L);
            }
            return new Usage(used, entries.size());
        }

        /**
         * This clamps only when b is positive. Example: (Long.MAX_VALUE - 3) + 8 returns
         * Long.MAX_VALUE instead of wrapping negative.
         */
        static long saturatingAdd(long a, long b) {
            if (b > 0L && a > Long.MAX_VALUE - b) {
                return Long.MAX_VALUE;
            }
            return a + b;
        }

        /**
         * A non-positive factor gives 0, so no remaining bytes means no room. Example: 2^60 * 8
         * exceeds Long.MAX_VALUE / 8 and returns Long.MAX_VALUE.
         */
        static long saturatingMultiply(long a, long b) {
            if (a <= 0L || b <= 0L) {
                return 0L;
            }
            if (a > Long.MAX_VALUE / b) {
                return Long.MAX_VALUE;
            }
            return a * b;
        }

        static String formatNumber(long value) {
            // Locale.ROOT keeps comma grouping the same everywhere, so 1073741824 formats as
            // "1,073,741,824".
            return String.format(Locale.ROOT, "%,d", value);
        }
    }

    /**
     * Holds used bytes and distinct key count as read from a stack's tag, for tooltip display.
     */
    record Usage(long usedBytes, int typesUsed) {
    }

    /**
     * Both insert and extract use this one call site for AE2's standard storage argument checks.
     */
    static final class MEStoragePreconditions {
        static void check(AEKey what, long amount, Actionable mode, IActionSource source) {
            MEStorage.checkPreconditions(what, amount, mode, source);
        }
    }
}

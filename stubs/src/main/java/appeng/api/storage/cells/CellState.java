// Stand-in for AE2's API, not its code.
package appeng.api.storage.cells;

public enum CellState {
    EMPTY,
    NOT_EMPTY,
    TYPES_FULL,
    FULL
}

// Stand-in for AE2's API, not its code.
package appeng.api.storage.cells;

public interface ISaveProvider {
    void saveChanges();
}

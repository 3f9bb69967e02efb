// Stand-in for AE2's API, not its code.
package appeng.api.config;

public enum Actionable {
    MODULATE,
    SIMULATE
}

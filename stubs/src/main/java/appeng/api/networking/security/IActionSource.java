// Stand-in for AE2's API, not its code.
package appeng.api.networking.security;

public interface IActionSource {
}

/* Stand-in for Bukkit 1.12.2 (stubs/): only the members SystemManager calls. */
package org.bukkit.permissions;

public interface Permissible {
    boolean isOp();
    boolean hasPermission(String name);
}

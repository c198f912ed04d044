/* Stand-in for Bukkit 1.12.2 (stubs/): only the members SystemManager calls. */
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

public final class PluginCommand extends Command {
    private final Plugin owningPlugin;
    private CommandExecutor executor;

    public PluginCommand(String name, Plugin owner, String usage) {
        super(name);
        this.owningPlugin = owner;
        if (usage != null) {
            usageMessage = usage;
        }
    }

    /**
     * Runs the executor; a false result sends the usage line, an exception reaches the caller
     * wrapped, as on a server.
     */
    @Override
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        // Throws on a null executor, where Bukkit falls back to the owning plugin; Bukkit also
        // tests the command permission first and throws CommandException.
        if (!owningPlugin.isEnabled() || executor == null) {
            throw new IllegalStateException("Cannot execute command '" + commandLabel + "' in plugin "
                    + owningPlugin.getName() + " - plugin is disabled.");
        }
        boolean success;
        try {
            success = executor.onCommand(sender, this, commandLabel, args);
        } catch (Throwable ex) {
            throw new RuntimeException("Unhandled exception executing command '" + commandLabel + "' in plugin "
                    + owningPlugin.getName(), ex);
        }
        if (!success && !usageMessage.isEmpty()) {
            for (String line : usageMessage.replace("<command>", commandLabel).split("\n")) {
                sender.sendMessage(line);
            }
        }
        return success;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }
}

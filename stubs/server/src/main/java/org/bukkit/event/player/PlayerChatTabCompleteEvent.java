/* Stand-in for Bukkit 1.12.2 (stubs/): only the members SystemManager calls. */
package org.bukkit.event.player;

import java.util.Collection;

import org.bukkit.entity.Player;

@Deprecated
public class PlayerChatTabCompleteEvent extends PlayerEvent {
    private final Collection<String> completions;

    /**
     * The message is dropped; Bukkit keeps it for getChatMessage.
     */
    public PlayerChatTabCompleteEvent(Player who, String message, Collection<String> completions) {
        super(who);
        this.completions = completions;
    }

    public Collection<String> getTabCompletions() { return completions; }
}

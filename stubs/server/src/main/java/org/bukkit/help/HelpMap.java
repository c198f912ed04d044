/* Stand-in for Bukkit 1.12.2 (stubs/): only the members SystemManager calls. */
package org.bukkit.help;

public interface HelpMap {
    HelpTopic getHelpTopic(String topicName);
}

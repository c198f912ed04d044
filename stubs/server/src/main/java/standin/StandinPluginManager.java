/* Part of the stand-in Bukkit 1.12.2 server (stubs/): loads plugin jars and passes events to their listeners. */
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;

import org.bukkit.command.PluginCommand;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class StandinPluginManager implements PluginManager {
    private final StandinServer server;
    private final List<Plugin> plugins = new ArrayList<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final List<PluginClassLoader> loaders = new ArrayList<>();

    /** A jar's class loader: a class its jar doesn't hold is looked for in the other plugins' jars. */
    private class PluginClassLoader extends URLClassLoader {
        PluginClassLoader(File jar) throws IOException {
            super(new URL[] {jar.toURI().toURL()}, StandinPluginManager.class.getClassLoader());
        }

        @Override
        protected Class<?> findClass(String name) throws ClassNotFoundException {
            try {
                return findOwnClass(name);
            } catch (ClassNotFoundException ex) {
                for (PluginClassLoader other : loaders) {
                    try {
                        if (other != this) {
                            return other.findOwnClass(name);
                        }
                    } catch (ClassNotFoundException ignored) {
                    }
                }
                throw ex;
            }
        }

        Class<?> findOwnClass(String name) throws ClassNotFoundException {
            synchronized (getClassLoadingLock(name)) {
                Class<?> loaded = findLoadedClass(name);
                return loaded != null ? loaded : super.findClass(name);
            }
        }
    }

    private static class Handler {
        final Plugin plugin;
        final Listener listener;
        final Method method;
        final EventHandler annotation;

        Handler(Plugin plugin, Listener listener, Method method) {
            this.plugin = plugin;
            this.listener = listener;
            this.method = method;
            this.annotation = method.getAnnotation(EventHandler.class);
        }
    }

    StandinPluginManager(StandinServer server) {
        this.server = server;
    }

    /** Every jar in the folder through its plugin.yml, each with a class loader of its own, in depend order. */
    void loadPlugins(File folder) {
        File[] jars = folder.listFiles((dir, name) -> name.endsWith(".jar"));
        if (jars == null) {
            return;
        }
        Arrays.sort(jars);
        for (File jar : jars) {
            try {
                PluginDescriptionFile description;
                try (JarFile file = new JarFile(jar)) {
                    if (file.getEntry("plugin.yml") == null) {
                        throw new IllegalArgumentException("Jar does not contain plugin.yml");
                    }
                    try (InputStream in = file.getInputStream(file.getEntry("plugin.yml"))) {
                        description = new PluginDescriptionFile(in);
                    }
                }
                System.out.println("[" + description.getName() + "] Loading " + description.getName() + " v" + description.getVersion());
                PluginClassLoader loader = new PluginClassLoader(jar);
                loaders.add(loader);
                // Bukkit calls onLoad once a plugin is constructed; this stub never does.
                JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
                plugin.init(server, description, new File(folder, description.getName()));
                plugins.add(plugin);
                // Only usage is read from a command's entry; Bukkit also registers its aliases,
                // description and permission.
                for (Map.Entry<String, Map<String, Object>> command : description.getCommands().entrySet()) {
                    Object usage = command.getValue().get("usage");
                    server.registerCommand(new PluginCommand(command.getKey().toLowerCase(), plugin, usage == null ? null : usage.toString()));
                }
            } catch (Throwable ex) {
                System.err.println("Could not load '" + jar.getPath() + "' in folder '" + folder.getPath() + "'");
                ex.printStackTrace();
            }
        }
        // Each plugin after the loaded plugins named in its depend: enabled after them, disabled before them
        List<Plugin> rest = new ArrayList<>(plugins);
        plugins.clear();
        // Bukkit refuses a plugin whose depend names a plugin it lacks; here such a depend is
        // ignored, and when no remaining plugin is free of remaining dependencies, as in a cycle,
        // the first one is taken.
        while (!rest.isEmpty()) {
            Plugin next = rest.stream().filter(plugin -> plugin.getDescription().getDepend().stream()
                    .noneMatch(depend -> rest.stream().anyMatch(other -> other.getName().equals(depend))))
                    .findFirst().orElse(rest.get(0));
            rest.remove(next);
            plugins.add(next);
        }
    }

    List<Plugin> getPlugins() {
        return plugins;
    }

    @Override
    public Plugin getPlugin(String name) {
        for (Plugin plugin : plugins) {
            if (plugin.getName().equals(name)) {
                return plugin;
            }
        }
        return null;
    }

    @Override
    public void enablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) {
            System.out.println("[" + plugin.getName() + "] Enabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
            try {
                ((JavaPlugin) plugin).setEnabled(true);
            } catch (Throwable ex) {
                System.err.println("Error occurred while enabling " + plugin.getName());
                ex.printStackTrace();
            }
        }
    }

    /** Runs onDisable, then drops the plugin's listeners and tasks. */
    @Override
    public void disablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) {
            System.out.println("[" + plugin.getName() + "] Disabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
            try {
                ((JavaPlugin) plugin).setEnabled(false);
            } catch (Throwable ex) {
                System.err.println("Error occurred while disabling " + plugin.getName());
                ex.printStackTrace();
            }
            synchronized (handlers) {
                handlers.removeIf(handler -> handler.plugin == plugin);
            }
            server.getScheduler().cancelTasks(plugin);
        }
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Bukkit throws IllegalPluginAccessException here instead.
        if (!plugin.isEnabled()) {
            throw new IllegalStateException("Plugin attempted to register " + listener + " while not enabled");
        }
        // Only methods declared on the listener's own class count, so handlers inherited from a
        // superclass are missed, and a wrong signature is skipped without the error Bukkit logs.
        for (Method method : listener.getClass().getDeclaredMethods()) {
            if (method.getAnnotation(EventHandler.class) != null && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                method.setAccessible(true);
                synchronized (handlers) {
                    handlers.add(new Handler(plugin, listener, method));
                }
            }
        }
    }

    /** Runs the handlers for the event by priority; an exception in one is logged, not thrown. */
    @Override
    public void callEvent(Event event) {
        List<Handler> matching = new ArrayList<>();
        synchronized (handlers) {
            for (Handler handler : handlers) {
                // Here a handler for any supertype of the event runs; Bukkit matches through each
                // event class's own HandlerList, so a handler does not receive subclasses that
                // declare their own list.
                if (handler.method.getParameterTypes()[0].isInstance(event)) {
                    matching.add(handler);
                }
            }
        }
        matching.sort(Comparator.comparing(handler -> handler.annotation.priority()));
        for (Handler handler : matching) {
            if (handler.annotation.ignoreCancelled() && event instanceof Cancellable && ((Cancellable) event).isCancelled()) {
                continue;
            }
            try {
                handler.method.invoke(handler.listener, event);
            } catch (InvocationTargetException ex) {
                System.err.println("Could not pass event " + event.getEventName() + " to " + handler.plugin.getName());
                ex.getCause().printStackTrace();
            } catch (IllegalAccessException ex) {
                ex.printStackTrace();
            }
        }
    }
}

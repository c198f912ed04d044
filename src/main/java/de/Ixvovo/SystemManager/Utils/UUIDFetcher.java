/*
 * Looks up player UUIDs by posting a JSON array of names to the profile endpoint and parsing the
 * JSON array of profiles it answers with. Each instance makes one round trip per call, and
 * getUUIDOf wraps a single name. Each profile carries an id of 32 hex digits without dashes, which
 * getUUID splits into the 8-4-4-4-12 groups that UUID.fromString expects.
 */
package de.Ixvovo.SystemManager.Utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Asks Mojang's profile API for the UUIDs of player names.
 */
public class UUIDFetcher implements Callable<Map<String, UUID>> {

    private static final String PROFILE_URL = "https://api.mojang.com/profiles/minecraft";
    private final List<String> names;

    public UUIDFetcher(List<String> names) {
        this.names = names;
    }

    /**
     * The UUIDs by name, as Mojang spells the names; names without an account are left out.
     */
    @Override
    public Map<String, UUID> call() throws Exception {
        Map<String, UUID> uuids = new HashMap<>();
        HttpURLConnection connection = (HttpURLConnection) new URL(PROFILE_URL).openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setUseCaches(false);
        connection.setDoInput(true);
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(new Gson().toJson(names).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            for (JsonElement element : new Gson().fromJson(in, JsonArray.class)) {
                JsonObject profile = element.getAsJsonObject();
                uuids.put(profile.get("name").getAsString(), getUUID(profile.get("id").getAsString()));
            }
        }
        return uuids;
    }

    private static UUID getUUID(String id) {
        // For example 0123456789abcdef0123456789abcdef becomes
        // 01234567-89ab-cdef-0123-456789abcdef; an id shorter than 32 characters throws from
        // substring.
        return UUID.fromString(id.substring(0, 8) + "-" + id.substring(8, 12) + "-" + id.substring(12, 16) + "-"
                + id.substring(16, 20) + "-" + id.substring(20, 32));
    }

    public static UUID getUUIDOf(String name) throws Exception {
        // get(name) returns null when the name has no account or the answer spells it with
        // different capitals.
        return new UUIDFetcher(Arrays.asList(name)).call().get(name);
    }
}

package com.alrorio.range_destroy.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads and writes range_destroy.json in the loader's config folder.
 */
public final class ConfigManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("range_destroy");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private ConfigManager() {}

    private static Path getConfigPath() {
        return FabricLoader.getInstance().getConfigDir().resolve("range_destroy.json");
    }

    /**
     * With no file the defaults are saved and returned. A file that can't be read or parsed gives
     * null, and the caller decides what to fall back on.
     */
    public static ModConfig loadConfig() {
        Path path = getConfigPath();
        if (!Files.exists(path)) {
            ModConfig config = createDefaultConfig();
            saveConfig(config);
            return config;
        }
        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            return GSON.fromJson(reader, ModConfig.class);
        } catch (IOException | JsonParseException e) {
            LOGGER.warn("Failed to load {}", path, e);
            return null;
        }
    }

    public static void saveConfig(ModConfig config) {
        Path path = getConfigPath();
        try {
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
                GSON.toJson(config, writer);
            }
        } catch (IOException e) {
            LOGGER.warn("Failed to save {}", path, e);
        }
    }

    /**
     * One entry in each list, each with the vanilla tools and blocks of its kind.
     */
    public static ModConfig createDefaultConfig() {
        ModConfig config = new ModConfig();
        config.trees.add(new ModConfig.Tree("default"));
        config.grounds.add(new ModConfig.Ground("default"));
        config.ores.add(new ModConfig.Ore("default"));
        return config;
    }
}

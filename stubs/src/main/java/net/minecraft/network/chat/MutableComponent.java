// Stand-in for Minecraft, not its code.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.ChatFormatting;

public final class MutableComponent implements Component {
    /**
     * Keys come only from en_us.json under class-path assets, not from Minecraft's chosen
     * language.
     */
    private static final Map<String, String> LANGUAGE = loadLanguage();
    private final String text;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    private static Map<String, String> loadLanguage() {
        Map<String, String> language = new HashMap<>();
        try {
            for (URL assets : Collections.list(MutableComponent.class.getClassLoader().getResources("assets"))) {
                try (Stream<Path> namespaces = Files.list(Path.of(assets.toURI()))) {
                    for (Path file : namespaces.map(ns -> ns.resolve("lang/en_us.json")).filter(Files::exists).toList()) {
                        language.putAll(new Gson().<Map<String, String>>fromJson(Files.readString(file),
                            new TypeToken<Map<String, String>>() { }.getType()));
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return language;
    }

    /**
     * Drops the formatting here; Minecraft applies the style.
     */
    public MutableComponent m_130940_(ChatFormatting format) {
        return this;
    }

    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public String getString() {
        // String.format accepts any Java specifier, whereas Minecraft's translations take only %s
        // and %n$s.
        StringBuilder out = new StringBuilder(args == null ? text : String.format(Locale.ROOT,
            LANGUAGE.getOrDefault(text, text),
            Arrays.stream(args).map(arg -> arg instanceof Component c ? c.getString() : arg).toArray()));
        siblings.forEach(sibling -> out.append(sibling.getString()));
        return out.toString();
    }
}

package com.example.examplemod;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * Владелец территории. Реестр строковых id-ов — минимальный набор:
 * команды создаются и регистрируются в реестре на всю жизнь сервера.
 *
 * Три встроенные команды (neutral / red / blue) регистрируются при загрузке класса.
 */
public record TeamOwner(String id, int color) {

    public static final TeamOwner NEUTRAL = new TeamOwner("neutral", 0x9E9E9E);
    public static final TeamOwner RED     = new TeamOwner("red",     0xE53935);
    public static final TeamOwner BLUE    = new TeamOwner("blue",    0x1E88E5);

    private static final java.util.Map<String, TeamOwner> REGISTRY = new java.util.LinkedHashMap<>();

    static {
        register(NEUTRAL);
        register(RED);
        register(BLUE);
    }

    public static synchronized TeamOwner register(TeamOwner team) {
        REGISTRY.put(team.id(), team);
        return team;
    }

    public static TeamOwner get(String id) {
        if (id == null) return NEUTRAL;
        return REGISTRY.getOrDefault(id, NEUTRAL);
    }

    public static boolean exists(String id) {
        return REGISTRY.containsKey(id);
    }

    /**
     * Возвращает существующую команду или регистрирует новую с детерминированным
     * цветом, вычисленным из id. {@code neutral} всегда возвращается как есть.
     */
    public static synchronized TeamOwner getOrRegister(String id) {
        if (id.equals(NEUTRAL.id())) return NEUTRAL;
        TeamOwner existing = REGISTRY.get(id);
        if (existing != null) return existing;
        // Цвет из id: младшие 24 бита перемешанного хэша.
        int color = id.hashCode() * 0x9E3779B1;
        color = color & 0x00FFFFFF;
        color = color | 0x00404040; // хотя бы немного яркий оттенок
        return register(new TeamOwner(id, color));
    }

    public static java.util.Map<String, TeamOwner> all() {
        return java.util.Map.copyOf(REGISTRY);
    }

    public boolean isNeutral() {
        return id.equals(NEUTRAL.id);
    }

    public static final Codec<TeamOwner> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.fieldOf("id").forGetter(TeamOwner::id)
    ).apply(i, id -> get(id)));
}

/*
 * Records, for each player hurt by another player, the latest time each distinct attacker damaged
 * them, and on request returns the attackers other than the killer whose last hit falls within the
 * timeout. The damage handler fills the shared static map, and getAssistants consumes the victim's
 * entry by removing it. A second call for the same victim therefore returns an empty list until
 * new damage arrives.
 */
package com.example.examplemod.economy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

@EventBusSubscriber
public class AssistTracker {
    // Жертва -> Список последних обидчиков с временем нанесения урона
    private static final Map<UUID, List<DamageRecord>> DAMAGE_LOGS = new HashMap<>();
    /**
     * A record counts as an assist when its age is at most this many milliseconds, so the boundary
     * itself is included.
     */
    private static final long ASSIST_TIMEOUT_MS = 10000; // 10 секунд

    public record DamageRecord(UUID attackerUuid, long timestamp) {}

    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent.Post event) {
        if (event.getEntity() instanceof ServerPlayer victim && 
            event.getSource().getEntity() instanceof ServerPlayer attacker) {
            
            // Self-inflicted damage is never logged, so a player cannot assist on themselves.
            if (victim.equals(attacker)) return;

            UUID victimUuid = victim.getUUID();
            UUID attackerUuid = attacker.getUUID();
            long now = System.currentTimeMillis();

            // The victim's list is created on the first logged hit and reused for later hits.
            DAMAGE_LOGS.putIfAbsent(victimUuid, new ArrayList<>());
            List<DamageRecord> records = DAMAGE_LOGS.get(victimUuid);
            
            // Обновляем время последнего урона от этого конкретного игрока
            records.removeIf(r -> r.attackerUuid().equals(attackerUuid));
            // Removing before adding keeps each attacker in the list at most once, holding only
            // their newest timestamp.
            records.add(new DamageRecord(attackerUuid, now));
        }
    }

    public static List<UUID> getAssistants(UUID victimUuid, UUID killerUuid) {
        List<UUID> assistants = new ArrayList<>();
        // Removing rather than reading means damage logged after this call starts a fresh list for
        // the victim.
        List<DamageRecord> records = DAMAGE_LOGS.remove(victimUuid);
        if (records == null) return assistants;

        // The clock is sampled once, so every record is measured against the same instant; a hit
        // at 0 ms counts at 10000 ms but not at 10001 ms.
        long now = System.currentTimeMillis();
        for (DamageRecord record : records) {
            // Пропускаем убийцу
            if (record.attackerUuid().equals(killerUuid)) continue;
            
            // Проверяем актуальность (в пределах 10 сек)
            if (now - record.timestamp() <= ASSIST_TIMEOUT_MS) {
                assistants.add(record.attackerUuid());
            }
        }
        return assistants;
    }
}

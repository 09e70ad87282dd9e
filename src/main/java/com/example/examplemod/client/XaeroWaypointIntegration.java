/*
 * Mirrors team base positions into the minimap's waypoint list through reflection only, so this
 * compiles and runs with no compile-time dependency on that mod. syncWaypoints gets the current
 * session, walks from it to the mutable waypoint list, drops each team's old marker and adds a
 * fresh one colored by nearestPaletteIndex. Any failure clears the shared available flag, which
 * turns off every later sync for the rest of the run, and warned limits the chat notice to one
 * message.
 */
package com.example.examplemod.client;

import com.example.examplemod.TeamOwner;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

/// Синхронизация данных модов Frontline (координаты баз) с внутренней базой Xaero's Minimap.
///
/// Позволяет видеть положение баз на миникарте Xaero.
public final class XaeroWaypointIntegration {
  /// Флаг доступности Xaero.
  private static boolean available = true;
  /// Флаг предупреждения в чат (только один раз).
  private static boolean warned = false;

  /// Класс сессии Xaero.
  private static final String SESSION_CLASS = "xaero.common.XaeroMinimapSession";
  /// Класс самой точки на карте мира Xaero.
  private static final String WAYPOINT_CLASS = "xaero.common.minimap.waypoints.Waypoint";

  private XaeroWaypointIntegration() {
  }

  /// Обновление маркеров на миникарте Xaero
  public static void syncWaypoints(Map<String, BlockPos> teamBases) {
    // Nothing ever sets available back to true, so one failure disables syncing until restart.
    if (!available)
      return;

    try {
      // Находим классы Xaero и пытаемся получить менеджер маркеров текущей сессии.
      Class<?> sessionClass = Class.forName(SESSION_CLASS);
      Class<?> waypointClass = Class.forName(WAYPOINT_CLASS);

      Method getCurrentSession = sessionClass.getMethod("getCurrentSession");
      Object session = getCurrentSession.invoke(null);
      // With no active session the call returns quietly and leaves integration enabled, so a later
      // call can still succeed.
      if (session == null)
        return;

      Method getWaypointsManager = sessionClass.getMethod("getWaypointsManager");
      Object manager = getWaypointsManager.invoke(session);

      Method getWaypoints = manager.getClass().getMethod("getWaypoints");
      Object waypointSet = getWaypoints.invoke(manager);

      Method getList = waypointSet.getClass().getMethod("getList");
      // The cast assumes getList returns an ArrayList; any other type throws ClassCastException,
      // which the catch below turns into a permanent disable.
      @SuppressWarnings("unchecked")
      ArrayList<Object> list = (ArrayList<Object>) getList.invoke(waypointSet);

      Method getName = waypointClass.getMethod("getName");

      // Конструктор точки
      Constructor<?> ctor = waypointClass.getConstructor(int.class, int.class, int.class, String.class, String.class,
          int.class, int.class, boolean.class);

      // Удаляем старые маркеры этих команд и добавляем новые.
      for (Map.Entry<String, BlockPos> entry : teamBases.entrySet()) {
        String teamId = entry.getKey();
        BlockPos pos = entry.getValue();
        String waypointName = "База: " + teamId;

        // Every waypoint carrying this exact name is removed, so repeated syncs replace a team's
        // marker instead of stacking copies; markers of teams missing from teamBases stay
        // untouched.
        Iterator<Object> it = list.iterator();
        while (it.hasNext()) {
          Object existing = it.next();
          if (waypointName.equals(getName.invoke(existing))) {
            it.remove();
          }
        }

        TeamOwner team = TeamOwner.get(teamId);
        int colorIndex = nearestPaletteIndex(team.color());
        // Short label from the first two characters, for example "red" gives "RE" and "a" gives
        // "A".
        String initials = teamId.length() >= 2 ? teamId.substring(0, 2).toUpperCase() : teamId.toUpperCase();

        // Используем тип точки 0
        Object waypoint = ctor.newInstance(pos.getX(), pos.getY(), pos.getZ(), waypointName, initials, colorIndex, 0,
            true);
        list.add(waypoint);
      }
    } catch (Throwable t) {
      // Throwable also covers absent classes, missing methods and exceptions raised inside the
      // reflected calls.
      available = false;
      if (!warned) {
        warned = true;
        Minecraft.getInstance().gui.getChat().addMessage(Component
            .literal("[Frontline] Интеграция с Xaero не удалась — вейпоинты баз отключены. Подробности: " + t));
      }
    }
  }

  /// Палитра цветов Xaero.
  private static final int[] XAERO_PALETTE = {
      0x000000, 0x0000AA, 0x00AA00, 0x00AAAA,
      0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
      0x555555, 0x5555FF, 0x55FF55, 0x55FFFF,
      0xFF0000, 0xFF55FF, 0xFFFF55, 0xFFFFFF,
      0xFF00FF, 0x3AB3DA, 0x80C71F, 0xF38BAA, 0x835432
  };

  /**
   * Returns the palette index with the smallest squared RGB distance, ignoring bits above 24;
   * strict less-than keeps the earlier index on ties, e.g. 0x00AA01 maps to index 2 at distance 1.
   */
  private static int nearestPaletteIndex(int rgb) {
    int r = (rgb >> 16) & 0xFF;
    int g = (rgb >> 8) & 0xFF;
    int b = rgb & 0xFF;
    int bestIndex = 0;
    long bestDist = Long.MAX_VALUE;
    for (int i = 0; i < XAERO_PALETTE.length; i++) {
      int paletteColor = XAERO_PALETTE[i];
      int pr = (paletteColor >> 16) & 0xFF;
      int pg = (paletteColor >> 8) & 0xFF;
      int pb = paletteColor & 0xFF;
      long dist = (long) (r - pr) * (r - pr) + (long) (g - pg) * (g - pg) + (long) (b - pb) * (b - pb);
      if (dist < bestDist) {
        bestDist = dist;
        bestIndex = i;
      }
    }
    return bestIndex;
  }
}

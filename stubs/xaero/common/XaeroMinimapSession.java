// Stand-in for Xaero's Minimap session: only what XaeroWaypointIntegration reaches by reflection.
package xaero.common;

import java.util.ArrayList;

import xaero.common.minimap.waypoints.Waypoint;

public class XaeroMinimapSession {
    private static final XaeroMinimapSession CURRENT = new XaeroMinimapSession();
    private final WaypointsManager waypointsManager = new WaypointsManager();

    public static XaeroMinimapSession getCurrentSession() {
        return CURRENT;
    }

    public WaypointsManager getWaypointsManager() {
        return waypointsManager;
    }

    public static class WaypointsManager {
        private final WaypointSet waypoints = new WaypointSet();

        public WaypointSet getWaypoints() {
            return waypoints;
        }
    }

    public static class WaypointSet {
        private final ArrayList<Waypoint> list = new ArrayList<>();

        public ArrayList<Waypoint> getList() {
            return list;
        }
    }
}

// Stand-in for Xaero's Minimap Waypoint: only what XaeroWaypointIntegration reaches by reflection.
package xaero.common.minimap.waypoints;

public class Waypoint {
    private final int x, y, z;
    private final String name;
    private final String symbol;
    private final int color;

    /**
     * The type and temporary arguments are not kept in this stub.
     */
    public Waypoint(int x, int y, int z, String name, String symbol, int color, int type, boolean temporary) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.name = name;
        this.symbol = symbol;
        this.color = color;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name + " [" + symbol + "] at " + x + " " + y + " " + z + ", colour " + color;
    }
}

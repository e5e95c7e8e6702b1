/*
 * Holds the server's facts about a location and converts them between a JsonObject and typed
 * fields. readJson parses string values into coordinates, a time zone offset in hours, a season
 * map and landscape items; writeJson writes the same keys back. readServerNode wraps readJson for
 * server nodes, which must carry an id. readJson and setContent check the thread given to
 * setThreadController until seal() is called. copy() and setContent share the field objects rather
 * than cloning them.
 */
package yo.lib.model.location;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlinx.serialization.json.JsonArray;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonLiteral;
import kotlinx.serialization.json.JsonObject;
import rs.lib.mp.astro.EarthPosition;
import rs.lib.mp.json.JsonUtil;
import rs.lib.mp.thread.ThreadController;
import yo.lib.model.location.climate.SeasonMap;
import yo.lib.model.server.LandscapeServer;

/**
 * What the server knows of a location. Its node in a server reply ("l") and its stored form (a
 * LocationInfo's "server" object) have the same keys. Once sealed, it may be read on any thread.
 */
public final class ServerLocationInfo {
    /**
     * A landscape the server offers for the location; items are equal by short id.
     */
    public static final class LandscapeItem {
        public final String shortId;
        public final int version;

        public LandscapeItem(String shortId, int version) {
            this.shortId = shortId;
            this.version = version;
        }

        @Override
        public boolean equals(Object o) {
            // Equality and hashCode use only shortId, so two items with different versions are
            // equal.
            return o instanceof LandscapeItem && shortId.equals(((LandscapeItem) o).shortId);
        }

        @Override
        public int hashCode() {
            return shortId.hashCode();
        }
    }

    private String myId;
    private String myName;
    private String myPath;
    /**
     * NaN marks an unknown position; writeJson leaves out the coordinates while latitude is NaN.
     */
    private EarthPosition myEarthPosition = new EarthPosition(Double.NaN, Double.NaN);
    /**
     * The offset from GMT in hours, or NaN when unknown; for example, "+05:45" is stored as 5.75.
     */
    private float myTimeZone = Float.NaN;
    private SeasonMap mySeasonMap = new SeasonMap(null);
    private String myIcao;
    private String myDigest;
    private String myCityId;
    private LandscapeItem[] myLandscapeItems;
    /**
     * Once set, assertThread no longer checks myThreadController.
     */
    private boolean myIsSealed;
    private ThreadController myThreadController;

    public ServerLocationInfo() {
    }

    /**
     * Throws IllegalStateException through readServerNode when the node has no id.
     */
    public ServerLocationInfo(JsonObject node) {
        readServerNode(node);
    }

    /**
     * @return false, leaving this as it was, when the json has no id
     */
    public boolean readJson(JsonObject json) {
        assertThread();
        String id = JsonUtil.getString(json, "id");
        if (id == null) {
            return false;
        }
        // A bare geonames id such as "123" is stored as "gn:123".
        myId = LocationUtil.normalizeId(id);
        myName = JsonUtil.getString(json, "name");
        myPath = JsonUtil.getString(json, "path");
        // Coordinates arrive as strings; a missing one becomes NaN, and a non-numeric one throws
        // NumberFormatException.
        myEarthPosition = new EarthPosition(parseDouble(JsonUtil.getString(json, "latitude")),
                parseDouble(JsonUtil.getString(json, "longitude")));
        String timeZone = JsonUtil.getString(json, "e_time_zone");
        // The offset is reset first, so a json without "e_time_zone" clears a previous value.
        myTimeZone = Float.NaN;
        if (timeZone != null) {
            // "-03:30" is -3.5 hours
            int i = timeZone.indexOf(':');
            // For "+05:45", i is 3, minutes is 0.75 and hours is 5 once "+" is dropped, so the
            // result is 5.75.
            float minutes = Integer.parseInt(timeZone.substring(i + 1)) / 60f;
            float hours = Integer.parseInt(timeZone.substring(0, i).replace("+", ""));
            // The sign comes from the text, not from hours, so "-00:30" gives -0.5 even though
            // "-00" parses as 0.
            myTimeZone = timeZone.startsWith("-") ? hours - minutes : hours + minutes;
        }
        mySeasonMap = new SeasonMap(JsonUtil.getString(json, "season_map"));
        myIcao = JsonUtil.getString(json, "icao");
        myDigest = JsonUtil.getString(json, "e_digest");
        myCityId = JsonUtil.getString(json, "city");
        // The items are cleared first, so a json without "landscapes" leaves null instead of the
        // old items.
        myLandscapeItems = null;
        JsonArray landscapes = JsonUtil.getArray(json, "landscapes");
        if (landscapes != null) {
            List<LandscapeItem> items = new ArrayList<>();
            for (JsonElement element : landscapes) {
                // Each entry must be an object, or the cast throws; its "version" is parsed from a
                // string with Integer.parseInt.
                JsonObject item = (JsonObject) element;
                items.add(new LandscapeItem(JsonUtil.getString(item, "id"), Integer.parseInt(JsonUtil.getString(item, "version"))));
            }
            // The server's order is kept; findLandscapeId uses the first item.
            myLandscapeItems = items.toArray(new LandscapeItem[0]);
        }
        return true;
    }

    public void readServerNode(JsonObject node) {
        if (!readJson(node)) {
            throw new IllegalStateException("Location node without id, " + node);
        }
    }

    /**
     * Uses the keys readJson reads, and formats the time zone back as a signed "hh:mm" string.
     */
    public void writeJson(Map<String, JsonElement> map) {
        JsonUtil.putString(map, "id", myId);
        JsonUtil.putString(map, "name", myName);
        JsonUtil.putString(map, "path", myPath);
        // Only latitude is checked; longitude is written whenever latitude is known.
        if (!Double.isNaN(myEarthPosition.getLatitude())) {
            JsonUtil.putString(map, "latitude", formatDouble(myEarthPosition.getLatitude()));
            JsonUtil.putString(map, "longitude", formatDouble(myEarthPosition.getLongitude()));
        }
        if (!Float.isNaN(myTimeZone)) {
            // For -5.75, minutes is 345, written as "-05:45"; the sign is taken from myTimeZone,
            // so -0.5 becomes "-00:30".
            int minutes = Math.round(Math.abs(myTimeZone) * 60);
            JsonUtil.putString(map, "e_time_zone", String.format(Locale.US, "%s%02d:%02d", myTimeZone < 0 ? "-" : "", minutes / 60, minutes % 60));
        }
        if (!mySeasonMap.isEmpty()) {
            JsonUtil.putString(map, "season_map", mySeasonMap.toString());
        }
        JsonUtil.putString(map, "icao", myIcao);
        JsonUtil.putString(map, "e_digest", myDigest);
        JsonUtil.putString(map, "city", myCityId);
        if (myLandscapeItems != null) {
            List<JsonElement> items = new ArrayList<>();
            for (LandscapeItem item : myLandscapeItems) {
                Map<String, JsonElement> itemMap = new LinkedHashMap<>();
                JsonUtil.putString(itemMap, "id", item.shortId);
                // version is written as a JSON number, while "id" goes through putString.
                itemMap.put("version", new JsonLiteral(item.version));
                items.add(new JsonObject(itemMap));
            }
            JsonUtil.putElement(map, "landscapes", new JsonArray(items));
        }
    }

    public ServerLocationInfo copy() {
        ServerLocationInfo result = new ServerLocationInfo();
        // The copy gets no thread controller and is not sealed, so assertThread makes no check on
        // it.
        result.setContent(this);
        return result;
    }

    /**
     * Assigns references, so both objects share the EarthPosition, SeasonMap and landscape array;
     * the sealed flag and the thread controller are not copied.
     */
    public void setContent(ServerLocationInfo ob) {
        assertThread();
        myId = ob.myId;
        myName = ob.myName;
        myPath = ob.myPath;
        myEarthPosition = ob.myEarthPosition;
        myTimeZone = ob.myTimeZone;
        mySeasonMap = ob.mySeasonMap;
        myIcao = ob.myIcao;
        myDigest = ob.myDigest;
        myCityId = ob.myCityId;
        myLandscapeItems = ob.myLandscapeItems;
    }

    public void seal() {
        myIsSealed = true;
    }

    public void setThreadController(ThreadController threadController) {
        myThreadController = threadController;
    }

    private void assertThread() {
        // No check is made once sealed, nor while no controller is set.
        if (!myIsSealed && myThreadController != null) {
            myThreadController.requireThread();
        }
    }

    /**
     * The server's suggestion: its first landscape.
     */
    public String findLandscapeId() {
        if (myLandscapeItems == null || myLandscapeItems.length == 0) {
            return null;
        }
        // Returns what LandscapeServer.resolvePhotoLandscapeUrl makes of the first item's short
        // id.
        return LandscapeServer.resolvePhotoLandscapeUrl(myLandscapeItems[0].shortId);
    }

    public String getId() {
        return myId;
    }

    public String getName() {
        return myName;
    }

    public String getPath() {
        return myPath;
    }

    public EarthPosition getEarthPosition() {
        return myEarthPosition;
    }

    public float getTimeZone() {
        return myTimeZone;
    }

    public SeasonMap getSeasonMap() {
        return mySeasonMap;
    }

    public String getIcao() {
        return myIcao;
    }

    public String getDigest() {
        return myDigest;
    }

    public String getCityId() {
        return myCityId;
    }

    public boolean isDistrict() {
        // A location with a "city" id counts as a district.
        return myCityId != null;
    }

    public LandscapeItem[] getLandscapeItems() {
        return myLandscapeItems;
    }

    private static double parseDouble(String s) {
        return s == null ? Double.NaN : Double.parseDouble(s);
    }

    private static String formatDouble(double value) {
        // toPlainString avoids exponent notation, so 1.0E-5 is written as "0.00001" and 51.50 as
        // "51.5".
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }
}

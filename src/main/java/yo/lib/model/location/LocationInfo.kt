/*
 * Wraps server-supplied location data with user overrides (name, weather station code, landscape,
 * provider ids, season, demo and auto-detected flags), and answers calendar, daylight, country and
 * title questions from them. Setters record what changed in a pending delta, and apply() later
 * sends that delta through onChange as one event. For a district, titles and landscape come from
 * the city entry found in LocationInfoCollection, which is cached in myCityInfo and copied or
 * sealed along with this object. Almost every member first checks that it runs on the thread of
 * the ThreadController taken at construction, unless the object has been sealed.
 */
package yo.lib.model.location

import kotlin.jvm.Transient
import core.lib.event.DataEvent
import core.lib.event.EventDispatcher
import rs.lib.mp.event.EventSignal
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import rs.lib.mp.Debug
import rs.lib.mp.astro.EarthPosition
import rs.lib.mp.astro.SunMoonStateComputer
import rs.lib.mp.event.Event
import rs.lib.mp.json.JsonUtil
import rs.lib.mp.crash.CrashReporter
import rs.lib.mp.thread.ThreadController
import rs.lib.mp.thread.ThreadUtil
import rs.lib.mp.time.TimeUtil
import rs.lib.util.ObjectUtil
import yo.lib.model.location.climate.SeasonMap

/**
 * A null argument leaves myServerInfo uninitialized, so isComplete() is false and reading any
 * server-backed property throws until readJson() creates it.
 */
class LocationInfo(myServerInfo: ServerLocationInfo?): EventDispatcher() {
	@JvmField
	@Transient
	var onChange: EventSignal<Event> = EventSignal()

	/**
	 * Kept as the same instance for the object's life: setContent() copies into it rather than
	 * replacing it.
	 */
	private lateinit var myServerInfo: ServerLocationInfo
	/**
	 * ICAO code of the weather station
	 */
	private var myIcao: String? = null

	/**
	 * Name that overrides the server name
	 */
	private var myName: String? = null

	private var myIsAutoDetected: Boolean = false
	private var myLandscapeId: String? = null

	private var myCurrentProviderId: String? = null
	private var myForecastProviderId: String? = null
	private var mySeasonId: String? = null

	@Transient
	private var myIsDemo: Boolean = false

	/**
	 * Changes accumulated since the last dispatch
	 */
	@Transient
	private var myDelta: LocationInfoDelta? = null
	/**
	 * Each of these is copied on copy() and setContent(), so two LocationInfo objects never share
	 * a station or city entry.
	 */
	private var myStationInfo: StationInfo? = null
	private var myCityInfo: LocationInfo? = null

	/**
	 * Set by seal(), thread checks are skipped once sealed
	 */
	private var myIsSealed: Boolean = false

	/**
	 * Zero means not yet computed. getTrafficSide() fills it in with 1 or 2 on first use.
	 */
	@Transient
	private var myTrafficSide = 0

	private lateinit var myThreadController: ThreadController

	private val sunMoonStateComputer: SunMoonStateComputer by lazy { assertThread(); SunMoonStateComputer() }

	val serverInfo: ServerLocationInfo
		get() {
			assertThread()
			return myServerInfo
		}

	val id: String?
		get() {
			assertThread()
			return myServerInfo.id
		}

	/**
	 * Country
	 */
	val countryId: String by lazy {
		assertThread()
		val i = path.indexOf("/")
		if (i == -1) error("LocationInfo.getCountryId(), country id missing") else path.substring(0, i)
	}
	/**
	 * Administrative district
	 */
	private val regionId: String? by lazy {
		assertThread()
		val i = path.indexOf("/")
		val i2 = if (i != -1) path.indexOf("/", i + 1) else -1
		if (i == -1 || i2 == -1) {
			CrashReporter.putValue("path", path)
			CrashReporter.logException(IllegalStateException("LocationInfo.getRegionId(), region id missing"))
			null
		} else {
			path.substring(i + 1, i2)
		}
	}

	val earthPosition: EarthPosition
		get() {
			assertThread()
			return myServerInfo.earthPosition
		}

	val timeZone: Float
		get() {
			assertThread()
			return myServerInfo.timeZone
		}

	/**
	 * With no time zone (NaN) this returns 0 instead of a zone time.
	 */
	val time: Long
		get() {
			assertThread()
			val timeZone = myServerInfo.timeZone
			return if (java.lang.Float.isNaN(timeZone)) 0 else TimeUtil.getTimeForZone(timeZone)
		}

	val path: String
		get() {
			assertThread()
			return myServerInfo.path
		}

	init {
		if (myServerInfo != null) {
			this.myServerInfo = myServerInfo
		}

		val threadController = ThreadUtil.getCurrentController()
		if (threadController != null) {
			setThreadController(threadController)
		}
	}

	/**
	 * The check passes on threads with no controller, and always once sealed. Otherwise the owning
	 * controller's requireThread() decides.
	 */
	private fun assertThread() {
		if (myIsSealed) return
		if (ThreadUtil.getCurrentController() == null) return
		if (!::myThreadController.isInitialized) Debug.reportError("threadController is not initialized")
		myThreadController.requireThread()
	}

	/**
	 * The delta is cleared before dispatch, so changes that listeners make while handling the
	 * event start a new delta instead of being dropped. Does nothing if no setter recorded a
	 * change.
	 */
	fun apply() {
		assertThread()
		val delta = myDelta ?: return
		val e = DataEvent(Event.changeType(), delta)
		myDelta = null
		onChange.dispatch(e)
	}

	/**
	 * Builds a detached copy that has its own onChange and no pending delta. Its thread controller
	 * is the one current where copy() runs.
	 */
	fun copy(): LocationInfo {
		assertThread()
		val serverInfo = myServerInfo.copy()
		val result = LocationInfo(serverInfo)
		result.myName = myName
		result.myIcao = myIcao
		result.myIsAutoDetected = myIsAutoDetected
		result.myLandscapeId = myLandscapeId
		result.myCurrentProviderId = myCurrentProviderId
		result.myForecastProviderId = myForecastProviderId
		result.mySeasonId = mySeasonId
		result.myIsDemo = myIsDemo
		result.myCityInfo = if (myServerInfo.isDistrict()) requestCityInfo().copy() else null
		result.myStationInfo = myStationInfo?.copy()
		return result
	}

	/**
	 * A regionId equal to CRIMEA_ID discards the mapped code, and any missing code falls back to
	 * "us".
	 */
	fun findCountryCode(): String {
		var code = LocationConstants.geonameIdToCountryCode[countryId]
		if (regionId == CRIMEA_ID) {
			code = null
		}
		if (code == null) code = "us"
		return code
	}

	/**
	 * Retrieves the requested landscape, or the one suggested by the server
	 * @return
	 */
	fun findLandscapeId(): String? {
		// For a district, the city's stored landscape takes the place of this location's own, even
		// when it is null. Only then is the server suggestion used.
		assertThread()
		var cityId = myLandscapeId
		if (myServerInfo.isDistrict()) {
			cityId = requestCityInfo().getLandscapeId()
		}
		if (cityId == null) {
			// Fall back to the server suggestion
			cityId = myServerInfo.findLandscapeId()
		}
		return cityId
	}

	/**
	 * Name of the district, or null if the location is not a district
	 * @return
	 */
	fun formatSubtitle(): String? {
		assertThread()
		return if (myServerInfo.isDistrict()) getName() else null
	}

	/**
	 * City name for a district, otherwise the location name
	 * @return
	 */
	fun formatTitle(): String? {
		assertThread()
		val title = getName()
		return if (myServerInfo.isDistrict()) requestCityInfo().getName() else title
	}

	/**
	 * Title followed by the subtitle, if there is one
	 * @return
	 */
	fun formatTitleWithSubtitle(): String? {
		// For a district "D" whose city is named "C", this gives "C, D". For a non-district it is
		// just the name.
		assertThread()
		val title = formatTitle()
		val subtitle = formatSubtitle()
		return if (subtitle != null) """$title, $subtitle""" else title
	}

	fun getProviderId(requestId: String): String? {
		assertThread()
		// "nowcasting" always maps to a fixed provider and is not stored. Any other unknown id
		// throws.
		return when(requestId) {
			"nowcasting" -> "foreca-nowcasting"
			"forecast" -> myForecastProviderId
			"current" -> myCurrentProviderId
			else -> throw IllegalStateException("Unexpected requestId=$requestId")
		}
	}

	fun getIcao(): String? {
		assertThread()
		return myIcao
	}

	fun getResolvedIcao(): String? {
		assertThread()
		return myIcao ?: myServerInfo.icao
	}

	fun getLandscapeId(): String? {
		assertThread()
		return myLandscapeId
	}

	fun getSeasonId(): String? {
		assertThread()
		return mySeasonId
	}

	fun getSeasonMap(): SeasonMap {
		assertThread()
		return myServerInfo.seasonMap
	}

	fun getStationInfo(): StationInfo? {
		assertThread()
		return myStationInfo
	}

	fun setStationInfo(stationInfo: StationInfo?) {
		assertThread()
		if (myStationInfo === stationInfo) return
		myStationInfo = stationInfo
		requestDelta().stationInfo = true
	}

	/**
	 * 1 for left-hand traffic, 2 otherwise
	 */
	fun getTrafficSide(): Int {
		// Membership is tested on the country id after LocationUtil.stripGn(), and the result is
		// cached in myTrafficSide.
		assertThread()
		if (myTrafficSide != 0) return myTrafficSide
		val countryCode = LocationUtil.stripGn(countryId)
		myTrafficSide = 2
		if (listOf(*LocationConstants.LEFT_HAND_TRAFFIC_COUNTRIES).contains(countryCode)) {
			myTrafficSide = 1
		}
		return myTrafficSide
	}

	fun hasName(): Boolean {
		assertThread()
		return myName != null
	}

	fun isAutoDetected(): Boolean {
		assertThread()
		return myIsAutoDetected
	}

	fun setAutoDetected(value: Boolean) {
		assertThread()
		if (myIsAutoDetected == value) return
		myIsAutoDetected = value
	}

	fun isCis(): Boolean {
		assertThread()
		val id = countryId
		return ObjectUtil.equal(id, "2017370") || isUkraine() || ObjectUtil.equal(id, "630336") || ObjectUtil.equal(id, "1522867")
	}

	fun isComplete(): Boolean {
		assertThread()
		return ::myServerInfo.isInitialized
	}

	/**
	 * Above 10 counts as daylight, while isNightAtGmt() uses below 0, so elevations from 0 to 10
	 * are neither. The shared computer keeps the time set here, which is one reason calls must
	 * stay on one thread.
	 */
	fun isDaylight(UTC: Long): Boolean {
		assertThread()
		sunMoonStateComputer.setTime(UTC)
		val h = sunMoonStateComputer.computeState(earthPosition).sunElevation
		return h > 10
	}

	fun isDemo(): Boolean {
		assertThread()
		return myIsDemo
	}

	fun setDemo(value: Boolean) {
		assertThread()
		if (myIsDemo == value) return
		myIsDemo = value
	}

	/**
	 * Tests whether the sun is below the horizon at the given GMT time.
	 */
	fun isNightAtGmt(UTC: Long): Boolean {
		assertThread()
		sunMoonStateComputer.setTime(UTC)
		val h = sunMoonStateComputer.computeState(earthPosition).sunElevation
		return h < 0
	}

	/**
	 * Day and month are taken from TimeUtil in its own numbering. For example, HALLOWEEN matches
	 * day 29 or later of month 9, plus day 1 of month 10. An unknown type returns false.
	 */
	fun isNotableDate(UTC: Long, type: Int): Boolean {
		assertThread()
		val day = TimeUtil.getDayOfMonth(UTC)
		val month = TimeUtil.getMonth(UTC)
		when (type) {
			HALLOWEEN -> return month == 9 && day >= 29 || month == 10 && day == 1
			VALENTINE -> return month == 1 && day >= 12 && day <= 14
			FOOL_DAY -> return month == 3 && day == 1
			EASTER -> {
				// The Easter window runs from three days before to one day after Easter, by day
				// index. If Easter falls on day 100, days 97 to 101 match.
				val easterDate = EasterDateFinder.find(TimeUtil.getYear(UTC), !isOrthodoxCountry())
				val easterDay = TimeUtil.toDayIndex(easterDate)
				val utcDay = TimeUtil.toDayIndex(UTC)
				return utcDay <= easterDay + 1 && utcDay >= easterDay - 3
			}
			INDEPENDENCE_DAY -> {
				val independenceDate = getIndependenceDate()
				// Countries without an entry get 0 from getIndependenceDate(), which is expected
				// to count as unset, so this case is false for them.
				return TimeUtil.isUnset(independenceDate) == false && month == TimeUtil.getMonth(independenceDate) && day == TimeUtil.getDayOfMonth(independenceDate)
			}
		}
		return false
	}

	fun isUkraine(): Boolean {
		assertThread()
		return ObjectUtil.equal(countryId, "690791")
	}

	fun isUsa(): Boolean {
		assertThread()
		return ObjectUtil.equal(countryId, "6252001")
	}

	fun isWeekend(UTC: Long): Boolean {
		assertThread()
		val day = TimeUtil.getDayOfWeek(UTC)
		val id = countryId
		// Day numbers are those of TimeUtil.getDayOfWeek. Countries in the set use days 6 and 7,
		// and all others use days 7 and 1.
		if (LocationConstants.FRI_SAT_WEEKEND_COUNTRIES_SET.contains(id)) return day == 6 || day == 7
		return day == 7 || day == 1
	}

	/**
	 * If the server part fails to read, this returns false before any other field changes, but
	 * myServerInfo has already been created. On success, every field is replaced and a full delta
	 * is recorded, which apply() must then dispatch.
	 */
	fun readJson(json: JsonObject?): Boolean {
		assertThread()
		if (::myServerInfo.isInitialized == false) {
			myServerInfo = ServerLocationInfo()
		}
		val pServer = JsonUtil.getObject(json, "server")
		if (!myServerInfo.readJson(pServer)) return false
		myIsAutoDetected = JsonUtil.getBoolean(json, "auto", false)
		myName = JsonUtil.getString(json, "name")
		myIcao = JsonUtil.getString(json, "icao")
		myLandscapeId = JsonUtil.getString(json, "landscape")
		myCurrentProviderId = JsonUtil.getString(json, "currentProviderId")
		myForecastProviderId = JsonUtil.getString(json, "forecastProviderId")
		// Empty provider ids are turned into null, matching setProviderId(), which rejects "".
		if ("" == myCurrentProviderId) myCurrentProviderId = null
		if ("" == myForecastProviderId) myForecastProviderId = null
		mySeasonId = JsonUtil.getString(json, "seasonId")
		myIsDemo = JsonUtil.getBoolean(json, "demo", false)
		val pStation = JsonUtil.getObject(json, "station")
		myStationInfo = StationInfo.fromJson(pStation)

		requestDelta().all = true

		return true
	}

	/**
	 * Creates the pending delta lazily. Setters mark flags on it, and apply() consumes it.
	 */
	fun requestDelta(): LocationInfoDelta {
		assertThread()
		var result = myDelta
		if (result == null) {
			result = LocationInfoDelta()
			myDelta = result
		}
		return result
	}

	private fun getIndependenceDate(): Long {
		assertThread()
		when (countryId) {
			"6252001" -> return TimeUtil.createDate(2000, 7, 4)
			"6251999" -> return TimeUtil.createDate(2000, 7, 1)
			"2017370" -> return TimeUtil.createDate(2000, 6, 12)
			else -> return 0
		}
	}

	/**
	 * Replaces the content in place, including a fresh copy of the source's city and station
	 * entries, but records no delta.
	 */
	fun setContent(ob: LocationInfo) {
		assertThread()
		myName = ob.myName
		myIcao = ob.myIcao
		myIsAutoDetected = ob.myIsAutoDetected
		myLandscapeId = ob.myLandscapeId
		myCurrentProviderId = ob.myCurrentProviderId
		myForecastProviderId = ob.myForecastProviderId
		mySeasonId = ob.mySeasonId
		myIsDemo = ob.myIsDemo
		myServerInfo.setContent(ob.myServerInfo)
		myCityInfo = if (ob.myServerInfo.isDistrict()) ob.requestCityInfo().copy() else null
		myStationInfo = ob.myStationInfo?.copy()
	}

	fun setLandscapeId(landscapeId: String?) {
		assertThread()
		// The literal text "null" is logged and ignored instead of being stored. writeJson()
		// throws if it meets this value.
		if (landscapeId == "null") {
			CrashReporter.logException(IllegalStateException("landscape id is null string"))
			return
		}
		if (myLandscapeId == landscapeId) return
		myLandscapeId = landscapeId
		requestDelta().all = true
	}

	fun getName(): String? {
		assertThread()
		return if (myName != null) myName else myServerInfo.name
	}

	fun setName(name: String) {
		assertThread()
		myName = name
		requestDelta().all = true
	}

	fun setIcao(value: String?) {
		assertThread()
		myIcao = value
		requestDelta().all = true
	}

	fun setSeasonId(value: String?) {
		assertThread()
		if (ObjectUtil.equal(mySeasonId, value)) return
		mySeasonId = value
		requestDelta().all = true
	}

	/**
	 * The old value is read through getProviderId(), which also rejects unknown request ids before
	 * anything changes. Setting "nowcasting" is accepted only as a no-op when the value matches
	 * its fixed provider, and is otherwise rejected.
	 */
	fun setProviderId(requestId: String, providerId: String?) {
		assertThread()
		if (providerId == "")
			throw IllegalStateException("LocationInfo.setProviderId(), providerId is empty string, requestId=" + requestId)

		val oldProviderId = getProviderId(requestId)
		if (ObjectUtil.equal(oldProviderId, providerId)) return

		when(requestId) {
			"current" -> {
				myCurrentProviderId = providerId
				requestDelta().all = true
			}
			"forecast" -> {
				myForecastProviderId = providerId
				requestDelta().all = true
			}
			else -> throw IllegalStateException("Unexpected providerId=" + providerId)
		}
	}

	/**
	 * Looks up the city once and caches it. It throws if this location is not a district, if the
	 * city is not in the collection, or if the city is itself a district, so the chain is only
	 * ever one level deep.
	 */
	private fun requestCityInfo(): LocationInfo {
		assertThread()
		if (!myServerInfo.isDistrict()) {
			throw IllegalStateException("Not a district")
		}
		var cityInfo = myCityInfo
		if (cityInfo != null) return cityInfo
		val cityId = checkNotNull(myServerInfo.cityId)
		val normalizedCityId = LocationUtil.normalizeId(cityId)
		cityInfo = LocationInfoCollection.geti().get(normalizedCityId)
		if (cityInfo == null) {
			throw IllegalStateException("cityInfo is null for cityId=" + normalizedCityId
					+ ", regionId=" + myServerInfo.id)
		}
		if (cityInfo.myServerInfo.isDistrict()) {
			throw IllegalStateException("city must not be a district")
		}
		myCityInfo = cityInfo
		return cityInfo
	}

	fun resolveCityId(): String? {
		assertThread()
		val cityId = myServerInfo.cityId
		return if (cityId != null) cityId else id
	}

	/**
	 * Sets the flag before calling requestCityInfo(), so that method's thread check is already
	 * skipped. Sealing reaches the server info and, for a district, the city entry too.
	 */
	fun seal() {
		myIsSealed = true
		myServerInfo.seal()
		if (myServerInfo.isDistrict()) requestCityInfo().seal()
	}

	/**
	 * Only forwards to myServerInfo if it already exists. A server info created later by
	 * readJson() is not given the controller here.
	 */
	fun setThreadController(threadController: ThreadController) {
		myThreadController = threadController
		if (::myServerInfo.isInitialized) {
			myServerInfo.setThreadController(threadController)
		}
	}

	/**
	 * For a district, resolving the landscape fetches the city, so this can throw for a district
	 * whose city is missing.
	 */
	override fun toString(): String {
		assertThread()
		val map = kotlin.collections.LinkedHashMap<String, JsonElement>()
		writeJson(map)
		return "${JsonUtil.stringify(JsonObject(map))}\nresolvedLandscapeId=${findLandscapeId()}\nisDistrict()=${myServerInfo.isDistrict()}\ncityId=${LocationUtil.normalizeIdOrNull(myServerInfo.cityId)}"
	}

	/**
	 * The server and station objects are put into the map first and filled afterwards. The station
	 * key is written only when there is a station.
	 */
	fun writeJson(map: MutableMap<String, JsonElement>) {
		assertThread()
		val pServer = kotlin.collections.LinkedHashMap<String, JsonElement>()
		JsonUtil.putElement(map, "server", JsonObject(pServer))
		myServerInfo.writeJson(pServer)
		if (myIsAutoDetected) JsonUtil.putString(map, "auto", "true")
		if (myLandscapeId == "null") {
			throw IllegalStateException("myLandscapeId is null string");
		}
		JsonUtil.putString(map, "name", myName)
		JsonUtil.putString(map, "icao", myIcao)
		JsonUtil.putString(map, "landscape", myLandscapeId)
		JsonUtil.putString(map, "currentProviderId", myCurrentProviderId)
		JsonUtil.putString(map, "forecastProviderId", myForecastProviderId)
		JsonUtil.putString(map, "seasonId", mySeasonId)
		JsonUtil.putBoolean(map, "demo", myIsDemo, false)
		val station = myStationInfo
		if (station != null) {
			val pStation = kotlin.collections.LinkedHashMap<String, JsonElement>()
			JsonUtil.putElement(map, "station", JsonObject(pStation))
			station.writeJson(pStation)
		}
	}

	/**
	 * @return true if the country should use the Orthodox Easter date instead of the Gregorian one
	 */
	private fun isOrthodoxCountry(): Boolean {
		assertThread()
		return isCis() || "3194884" == countryId || "6290252" == countryId
	}

	companion object {

		const val CRIMEA_ID = "703883"

		const val HALLOWEEN = 1
		const val VALENTINE = 2
		const val FOOL_DAY = 3
		const val EASTER = 4
		const val INDEPENDENCE_DAY = 5
	}
}

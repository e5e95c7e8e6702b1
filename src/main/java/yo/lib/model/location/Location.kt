/*
 * Keeps a location's state on its own thread while the choice of location is made on the main
 * thread. select() and the two main-thread listeners resolve the chosen id and read the shared
 * LocationInfo from LocationInfoCollection. They take a sealed snapshot of it and post work to
 * threadController's thread. That work rebuilds info, sets the flags and marks the pending
 * LocationDelta. apply() then dispatches one onChange event. The main-side fields (mainId,
 * mainInfo, isMainGeoLocation) require the main thread, while the other guarded getters require
 * threadController's thread.
 */
package yo.lib.model.location

import rs.lib.LibSystem
import core.lib.event.DataEvent
import rs.lib.mp.event.EventSignal
import rs.lib.mp.Callback
import rs.lib.mp.astro.SunMoonStateComputer
import rs.lib.mp.event.Event
import rs.lib.mp.event.EventListener
import rs.lib.mp.thread.ThreadController
import rs.lib.mp.thread.ThreadUtil
import rs.lib.util.ObjectUtil
import yo.lib.model.location.weather.LocationWeather
import yo.lib.model.location.weather.LocationWeatherDelta

class Location(val locationManager: LocationManager, @JvmField val clientItem: String) {
    /**
     * Assigned only in select()'s posted task, so it keeps the previous value until that task has
     * run on the location thread.
     */
    var id: String? = null
        get() {
            threadController.requireThread()
            return field
        }
        private set
    /**
     * Result of locationManager.resolveId for the chosen id; onLocationManagerChange can replace
     * it without changing id.
     */
    var resolvedId: String? = null
        get() {
            threadController.requireThread()
            return field
        }
        private set
    @JvmField
    val name: String? = clientItem
    @JvmField
    val onChange: EventSignal<Event> = EventSignal()
    var isDisposed: Boolean = false
    /**
     * A LocationInfo created on the location thread and filled by setContent from a sealed
     * snapshot, never the collection's shared instance; null until the first select task runs.
     */
    var info: LocationInfo? = null
        get() {
            threadController.requireThread()
            return field
        }
        private set
    /**
     * Pending changes; null means apply() has nothing to dispatch.
     */
    private var myDelta: LocationDelta? = null
    var isGeoLocation: Boolean = false
        get() {
            threadController.requireThread()
            return field
        }
        private set
    var isStubLocation: Boolean = false
        get() {
            threadController.requireThread()
            return field
        }
        // do not set directly
        private set
    /**
     * Season taken from locationManager.geoLocationInfo at selection time; seasonId prefers it
     * over info's season.
     */
    private var geoLocationSeasonId: String? = null

    /**
     * The constructing thread must have a current controller, otherwise construction throws; that
     * thread owns every threadController-guarded field.
     */
    val threadController: ThreadController = ThreadUtil.getCurrentController() ?: throw NullPointerException("threadController is null")
    @JvmField
    val weather = LocationWeather(this)
    private var myIsListeningHomeChange = false

    val mainResolvedId: String?
        get() {
            LibSystem.geti().mainThreadController.requireThread()
            return mainInfo?.id
        }

    val seasonId: String?
        get() {
            threadController.requireThread()
            // A geo location with a non-null geo season returns that season, otherwise the season
            // comes from info, or null before the first selection.
            if (isGeoLocation && geoLocationSeasonId != null) return geoLocationSeasonId
            return info?.getSeasonId()
        }

    /**
     * Selects this location as "main".
     */
    fun select(locationId: String) {
        select(locationId, object : Callback {
            override fun run() {
            }
        })
    }

    /**
     * The collection's shared instance, observed through onMainInfoChange; only sealed copies or
     * snapshots of it reach the location thread.
     */
    var mainInfo: LocationInfo? = null
        get() {
            LibSystem.geti().mainThreadController.requireThread()
            return field
        }
        private set

    /**
     * Selects this location as "main", the callback runs once the location thread has taken it over.
     */
    fun select(locationId: String, callback: Callback) {
        LibSystem.geti().mainThreadController.requireThread()
        // These values are read here on the main thread, because their getters require it, and
        // only the captured locals are used inside the posted task.
        this.mainId = LocationUtil.normalizeId(locationId)
        val resolvedId = locationManager.resolveId(mainId) ?: throw RuntimeException("resolvedId is null")
        var mainInfo = LocationInfoCollection.geti().get(resolvedId)
        val isGeoLocation = "#home" == mainId && locationManager.isGeoLocationEnabled
        this.isMainGeoLocation = isGeoLocation
        val isStubLocation = locationManager.fixedHomeId == null
        val geoLocationTakeSeasonId = locationManager.geoLocationInfo.seasonId
        // If this throws, mainId and isMainGeoLocation already hold the new values, but listeners
        // and location-thread state are unchanged.
        if (!mainInfo.isComplete()) {
            throw IllegalStateException("Location.select(), mainInfo is incomplete, id=$resolvedId, skipped")
        }
        // The listener moves from the old main info to the new one, so only the current one is
        // observed.
        this.mainInfo?.onChange?.remove(this.onMainInfoChange)
        this.mainInfo = mainInfo
        this.mainInfo?.onChange?.add(this.onMainInfoChange)
        val isHomeListener = "#home" == locationId
        // The manager listener is added or removed only when the home state flips, which avoids
        // duplicate subscriptions on repeated home selections.
        if (this.myIsListeningHomeChange != isHomeListener) {
            this.myIsListeningHomeChange = isHomeListener
            if (this.myIsListeningHomeChange) this.locationManager.onChange.add(onLocationManagerChange) else this.locationManager.onChange.remove(this.onLocationManagerChange)
        }
        // the location thread gets its own sealed copy unless it is the main thread
        if (!this.threadController.isMainThread()) {
            mainInfo = mainInfo.copy()
        }
        // The posted task reads this snapshot rather than the live collection object.
        mainInfo.seal()
        this.threadController.post {
            // The callback still runs after dispose, so a caller waiting on it is not left
            // waiting.
            if (this.isDisposed) {
                callback.run()
                return@post
            }
            // Re-selecting the current id changes nothing and dispatches no event.
            if (ObjectUtil.equal(this.id, locationId)) {
                callback.run()
                return@post
            }
            this.id = locationId
            this.resolvedId = resolvedId
            // The weather listener is added only on the first selection, while info is still null.
            if (this.info == null) {
                weather.onChange.add(this.onWeatherChange)
            }
            val serverInfo = ServerLocationInfo()
            val info = LocationInfo(serverInfo)
            info.setContent(mainInfo)
            this.info = info
            this.isGeoLocation = isGeoLocation
            this.isStubLocation = isStubLocation
            this.geoLocationSeasonId = geoLocationTakeSeasonId
            // all and switched are sent together in the single event that apply() dispatches
            // below.
            this.delta.all = true
            this.delta.switched = true
            this.apply()
            callback.run()
        }
        // Runs on the main thread at once, usually before the posted task has run.
        weather.locationSelected()
    }

    var isMainGeoLocation: Boolean = false
        get() {
            LibSystem.geti().mainThreadController.requireThread()
            return field
        }
        private set

    var mainId: String? = null
        get() {
            LibSystem.geti().mainThreadController.requireThread()
            return field
        }
        private set

    /**
     * Sends a change of the main info to the location thread: a sealed snapshot, a setContent,
     * then infoChange. The LocationInfoDelta goes to weather directly.
     */
    private val onMainInfoChange: EventListener<Event> = object : EventListener<Event> {
        override fun onEvent(event: Event?) {
            LibSystem.geti().mainThreadController.requireThread()
            val deltaEvent = (event as DataEvent).data as LocationInfoDelta
            if (this@Location.isDisposed) return
            val mainInfo = this@Location.mainInfo ?: throw IllegalStateException("myMainInfo is null")
            val copy = if (this@Location.threadController.isMainThread()) mainInfo else mainInfo.copy()
            copy.seal()
            this@Location.threadController.post {
                if (this@Location.isDisposed) return@post
                if (this@Location.info != copy) {
                    this@Location.info?.setContent(copy)
                }
                this@Location.infoChange()
            }
            this@Location.weather.locationInfoChange(delta = deltaEvent)
        }
    }

    /**
     * Reacts only to deltas with all or home set. It re-resolves mainId because the manager may
     * now resolve it to another id, moves the main-info subscription, and rebuilds info on the
     * location thread with home and all marked.
     */
    private val onLocationManagerChange: EventListener<Event> = object : EventListener<Event> {
        override fun onEvent(event: Event?) {
            LibSystem.geti().mainThreadController.requireThread()
            if (this@Location.isDisposed) return
            val delta = (event as DataEvent).data as LocationManagerDelta
            if (!delta.all && !delta.home) {
                return
            }
            // Throws IllegalStateException if mainId no longer resolves.
            val resolvedId = checkNotNull(this@Location.locationManager.resolveId(this@Location.mainId))
            val info = LocationInfoCollection.geti()[resolvedId]
            if (this@Location.mainInfo != info) {
                this@Location.mainInfo?.onChange?.remove(this@Location.onMainInfoChange)
                info.onChange.add(this@Location.onMainInfoChange)
                this@Location.mainInfo = info
            }
            val isGeoLocation = "#home" == this@Location.mainId && this@Location.locationManager.isGeoLocationEnabled
            this@Location.isMainGeoLocation = isGeoLocation
            val seasonId = this@Location.locationManager.geoLocationInfo.seasonId
            val mainInfo = if (this@Location.threadController.isMainThread()) info else info.copy()
            mainInfo.seal()
            this@Location.threadController.post {
                if (this@Location.isDisposed) return@post
                this@Location.resolvedId = resolvedId
                val serverInfo = ServerLocationInfo()
                val info = LocationInfo(serverInfo)
                info.setContent(mainInfo)
                this@Location.info = info
                this@Location.isGeoLocation = isGeoLocation
                this@Location.geoLocationSeasonId = seasonId
                this@Location.delta.home = true
                this@Location.delta.all = true
                this@Location.apply()
            }
            this@Location.weather.locationSelected()
        }
    }

    private val onWeatherChange: EventListener<Event> = object : EventListener<Event> {
        override fun onEvent(event: Event?) {
            // Each weather change is dispatched at once through apply().
            this@Location.threadController.requireThread()
            var weatherDelta = (event as DataEvent).data as LocationWeatherDelta
            // a second weather change before apply() turns into a full update
            if (this@Location.delta.weather != null) {
                weatherDelta = LocationWeatherDelta()
                weatherDelta.all = true
            }
            this@Location.delta.weather = weatherDelta
            this@Location.apply()
        }
    }

    /**
     * Marks the info flag and dispatches at once; called from the posted task in onMainInfoChange.
     */
    internal fun infoChange() {
        this.threadController.requireThread()
        this.delta.info = true
        this.apply()
    }

    /**
     * Dispatches the collected delta as a change event, if there is one.
     */
    fun apply() {
        this.threadController.requireThread()
        // myDelta is cleared before the dispatch, so a listener that touches delta starts a new
        // record instead of changing the one being sent.
        val delta = this.myDelta ?: return
        val event = DataEvent(Event.deltaType(), delta)
        this.myDelta = null
        this.onChange.dispatch(event)
    }

    /**
     * Created lazily and without a thread check. Callers set flags on it, then call apply() on the
     * location thread.
     */
    val delta: LocationDelta
        get() {
            var delta = this.myDelta
            if (delta != null) {
                return delta
            }
            delta = LocationDelta()
            this.myDelta = delta
            return delta
        }

    /**
     * Runs on the location thread. The main-info and manager subscriptions belong to the main
     * thread, so their removal is posted there. Tasks posted earlier see isDisposed and skip their
     * work.
     */
    fun dispose() {
        this.threadController.requireThread()
        this.isDisposed = true
        this.weather.onChange.remove(this.onWeatherChange)
        this.weather.dispose()
        LibSystem.geti().mainThreadController.post {
            this.mainInfo?.onChange?.remove(this.onMainInfoChange)
            if (this.myIsListeningHomeChange) {
                this.locationManager.onChange.remove(this.onLocationManagerChange)
            }
        }
    }

    fun isHome(): Boolean {
        // Compares the selected id, not resolvedId, with the literal home id.
        return ObjectUtil.equal("#home", this.id)
    }

    /**
     * Returns false while info or its earth position is missing. Otherwise the sun elevation at
     * gmt is computed and night means below zero, e.g. -3° gives true.
     */
    fun isNightAtGmt(gmt: Long): Boolean {
        this.threadController.requireThread()
        val info = this.info
        val position = info?.earthPosition ?: return false
        // The lazy computer is shared; setTime changes its state before each computeState call.
        sunMoonStateComputer.setTime(gmt)
        val horizontalMomentPosition = sunMoonStateComputer.computeState(position)
        return horizontalMomentPosition.sunElevation < 0
    }

    val sunMoonStateComputer: SunMoonStateComputer by lazy {
        SunMoonStateComputer()
    }

    companion object {
        const val ID_HOME: String = "#home"
    }
}

package yo.lib.model.location.weather

import core.lib.event.DataEvent
import rs.lib.LibSystem
import rs.lib.mp.event.Event
import rs.lib.mp.event.EventListener
import rs.lib.mp.event.EventSignal
import rs.lib.mp.json.JsonUtil
import rs.lib.mp.task.TaskEvent
import yo.lib.model.location.Location
import yo.lib.model.location.LocationInfoDelta
import yo.lib.model.weather.WeatherDownloadTask
import yo.lib.model.weather.WeatherRequest
import yo.lib.model.weather.model.MomentWeather

/**
 * The current weather of a location: loaded on the main thread for the location selected there,
 * then handed to the location's thread, where onChange tells of it.
 */
class LocationWeather(private val location: Location) {
    @JvmField
    val onChange = EventSignal<Event>()

    /**
     * Read on the location's thread.
     */
    var current: MomentWeather? = null
        private set
    private var task: WeatherDownloadTask? = null
    private var isDisposed = false

    private val onTaskFinish = object : EventListener<Event> {
        override fun onEvent(value: Event?) {
            val task = (value as TaskEvent).task as WeatherDownloadTask
            // A finish of a task that a later locationSelected replaced is ignored, so only the
            // latest request sets the weather.
            if (task !== this@LocationWeather.task) return
            this@LocationWeather.task = null
            if (!task.isSuccess) return
            // Parsed here on the main thread; only the finished object goes to the location's
            // thread.
            val weather = MomentWeather()
            weather.readJson(JsonUtil.getObject(task.json?.jsonObject, "weather"))
            location.threadController.post {
                // dispose may come between the post and this run; a disposed weather drops the
                // result.
                if (isDisposed) return@post
                current = weather
                val delta = LocationWeatherDelta()
                delta.all = true
                onChange.dispatch(DataEvent(Event.changeType(), delta))
            }
        }
    }

    /**
     * Loads the current weather of the location now selected, from the provider and station
     * its info names, if any. Main thread.
     */
    fun locationSelected() {
        LibSystem.geti().mainThreadController.requireThread()
        // Only one download runs at a time; the previous one is cancelled first.
        task?.cancel()
        // Without main info nothing is loaded, and current keeps its last value.
        val info = location.mainInfo ?: return
        val request = WeatherRequest(info.id, "current")
        request.providerId = info.getProviderId("current")
        request.stationId = info.getStationInfo()?.id
        request.clientItem = location.clientItem
        val task = WeatherDownloadTask(request)
        task.onFinishSignal.add(onTaskFinish)
        this.task = task
        task.start()
    }

    /**
     * A change of the location's info may change its weather. Main thread.
     */
    fun locationInfoChange(delta: LocationInfoDelta) {
        // Only a whole change or a new station reloads the weather.
        if (delta.all || delta.stationInfo) locationSelected()
    }

    /**
     * The location's thread.
     */
    fun dispose() {
        isDisposed = true
        // The task is started and cancelled only on the main thread.
        LibSystem.geti().mainThreadController.post {
            task?.cancel()
        }
    }
}

/*
 * Fetches a location's details from the server and stores them in the shared
 * LocationInfoCollection as a composite task. doInit adds the primary JSON download, and its
 * callback reads the "l" node and keeps it in primaryLocationNode. It then either loads the parent
 * city's JSON as a second child task or goes straight to onDownloadFinish. onDownloadFinish
 * creates or updates the LocationInfo records, flags changed landscapes in LandscapeInfoCollection
 * and adds a save task for the affected records. The constructor must run on the main thread.
 */
package yo.lib.model.location

import android.net.Uri

import java.util.ArrayList

import kotlinx.serialization.json.JsonObject

import app.log.Logger
import rs.lib.LibSystem

import rs.lib.mp.crash.CrashReporter
import rs.lib.mp.event.Event
import rs.lib.mp.event.EventListener
import rs.lib.mp.json.JsonLoadTask
import rs.lib.mp.json.JsonUtil
import rs.lib.mp.task.CompositeTask
import rs.lib.mp.task.Task
import rs.lib.mp.task.TaskEvent
import rs.lib.util.ObjectUtil
import rs.lib.util.UniqueKey

import yo.host.model.server.api.http.HttpRequester

import yo.lib.gl.stage.landscape.LandscapeInfo
import yo.lib.gl.stage.landscape.LandscapeInfoCollection
import yo.lib.model.server.LandscapeServer

/**
 * After a successful run, info holds the created or updated record for the requested location.
 * manual and the inherited userCanRetryAfterError are copied onto every child download, so set
 * them before the task starts.
 */
class LocationInfoDownloadTask(val request: ServerLocationInfoRequest, private val locationManager: LocationManager) : CompositeTask() {
    var info: LocationInfo? = null
        private set
    private var primaryTask: JsonLoadTask? = null
    @JvmField
    var manual = false
    private var cityTask: JsonLoadTask? = null
    private var primaryLocationNode: JsonObject? = null
    private var onPrimaryTaskFinishCalled = false

    private val onPrimaryTaskFinish: Task.Callback
    private val onCityTaskFinish: EventListener<Event>

    init {
        // Fails fast when the task is built off the main thread, because the callbacks below
        // change shared singleton collections.
        LibSystem.geti().mainThreadController.requireThread()
        this.name = "LocationInfoDownloadTask"
        this.label = "Loading location details..."
        // The flag is set before the success check so the error text in onDownloadFinish can show
        // whether this callback ever ran. A successful task with null json is reported and still
        // passed on, and onPrimaryTaskSuccess then throws.
        this.onPrimaryTaskFinish = object : Task.Callback {
            override fun onFinish(event: TaskEvent) {
                val task = event.task as JsonLoadTask
                this@LocationInfoDownloadTask.onPrimaryTaskFinishCalled = true
                if (!task.isSuccess) return

                if (task.json == null) {
                    var error = IllegalStateException("task.getJson() is null, though task is success")
                    CrashReporter.putValue("task.isCancelled()", task.isCancelled)
                    CrashReporter.putValue("task.getUri()", task.url)
                    CrashReporter.logException(error)
                }

                val json = task.json
                this@LocationInfoDownloadTask.onPrimaryTaskSuccess(json?.jsonObject)
            }
        }
        // A cancelled city download cancels this whole task. A failed one only returns, which
        // leaves info null and saves nothing.
        this.onCityTaskFinish = object : EventListener<Event> {
            override fun onEvent(event: Event?) {
                val task: JsonLoadTask = (event as TaskEvent).task as JsonLoadTask
                if (task.isCancelled) {
                    if (!this@LocationInfoDownloadTask.isCancelled) {
                        this@LocationInfoDownloadTask.cancel()
                    }
                    return
                }

                if (!task.isSuccess) return

                val json = task.json
                this@LocationInfoDownloadTask.onCityTaskSuccess(json?.jsonObject)
            }
        }
    }

    /**
     * The primary download reports through onFinishCallback, while the city download uses
     * onFinishSignal.
     */
    override fun doInit() {
        val url = createUrlRequest(this.request)
        val task = JsonLoadTask(url)
        task.isManual = this.manual
        task.userCanRetryAfterError = this.userCanRetryAfterError
        task.onFinishCallback = this.onPrimaryTaskFinish
        this.add(task)
        this.primaryTask = task
    }

    private fun onPrimaryTaskSuccess(json: JsonObject?) {
        if (json == null) {
            throw IllegalStateException("json is null")
        }

        // The response must contain an "l" node whose id normalizes to a non-null value, otherwise
        // this throws with the node and the full JSON in the message.
        val locationNode = JsonUtil.getObject(json, "l")
        val id: String = LocationUtil.normalizeIdOrNull(JsonUtil.getString(locationNode, "id"))
                ?: throw IllegalStateException(("\n    id is null\n    locationNode...\n    " + JsonUtil.stringify(locationNode) + ", json...\n    " + json + "\n    ").trimIndent())

        // Kept here because onDownloadFinish reads it after the possible asynchronous city
        // download.
        this.primaryLocationNode = locationNode
        val cityId = JsonUtil.getString(locationNode, "city")
        val cityDigest = JsonUtil.getString(locationNode, "e_city_digest")
        // The city is downloaded when it is not cached yet, or when the server digest differs from
        // the cached one (cached "a", server "b" means a reload). A missing digest only logs a
        // warning and the cached city is used.
        if (cityId != null) {
            var infoCity = LocationInfoCollection.geti().getOrNull(cityId)
            if (infoCity == null) {
                this.loadCityInfo(cityId)
                return
            }

            if (cityDigest != null) {
                if (!ObjectUtil.equal(infoCity.serverInfo.digest, cityDigest)) {
                    this.loadCityInfo(cityId)
                    return
                }
            } else {
                Logger.warning(
                        "LocationInfoDownloadTask.onPrimaryTaskSuccess(), city digest missing",
                        "myRequest=${this.request}"
                )
            }
        }

        // There is no city, or the cached city is current, so the city record is neither passed on
        // nor saved again.
        this.onDownloadFinish(null)
    }

    /**
     * Primary task and all its optional sub tasks finished. create/update LocationInfo
     *
     * @param cityInfo can be null
     */
    private fun onDownloadFinish(cityInfo: LocationInfo?) {
        // Throws if the primary node was never stored; the message includes the callback flag and
        // the primary task's success state to help diagnose this.
        val nodeLocation = checkNotNull(this.primaryLocationNode) {
            "myPrimaryLocationNode is null, request=${this.request}, myOnPrimaryTaskFinishCalled=${this.onPrimaryTaskFinishCalled}, myPrimaryTask.isSuccess()=${this.primaryTask?.isSuccess ?: "null"}"
        }

        val id: String? = LocationUtil.normalizeIdOrNull(JsonUtil.getString(nodeLocation, "id"))
        // Without an id, nothing is created and no save task is added, so info stays null.
        if (id == null) {
            Logger.error(
                    "LocationInfoDownloadTask.doFinish(), node.id is null",
                    "\n     request=${this.request}, node...\n     ${JsonUtil.stringify(nodeLocation)}\n     ".trimIndent()
            )
            return
        }

        var info = LocationInfoCollection.geti().getOrNull(id)
        var oldLandscapeList: Array<ServerLocationInfo.LandscapeItem>? = null
        if (info != null) {
            val serverInfo = info.serverInfo
            // The old landscape list is read before readServerNode overwrites it, so
            // checkLandscapeUpdates can compare the old and new lists.
            oldLandscapeList = serverInfo.landscapeItems
            serverInfo.readServerNode(nodeLocation)
            // Marks every field of the existing record as changed for the following apply().
            info.requestDelta().all = true
        } else {
            var serverInfo = ServerLocationInfo(nodeLocation)
            info = LocationInfo(serverInfo)
            LocationInfoCollection.geti().put(info)
        }

        this.info = info

        // The location's landscape is handed over to the city only when the city has none. The
        // location's own landscape id is then cleared, so just one of the two holds it.
        if (cityInfo != null) {
            val landscapeId = info.getLandscapeId()
            if (landscapeId != null && cityInfo.getLandscapeId() == null) {
                cityInfo.setLandscapeId(landscapeId)
                info.setLandscapeId(null)
            }
        }

        this.checkLandscapeUpdates(info, oldLandscapeList)
        info.apply()
        LocationInfoCollection.geti().apply()

        val infoList = ArrayList<LocationInfo>()
        infoList.add(info)
        if (cityInfo != null) {
            infoList.add(cityInfo)
        }

        // Runs as another child of this composite, so the composite finishes only after both the
        // location and any city record are saved.
        val saveTask = LocationInfoSaveTask(infoList)
        this.add(saveTask)
    }

    private fun checkLandscapeUpdates(info: LocationInfo, oldLandscapeList: Array<ServerLocationInfo.LandscapeItem>?) {
        val serverInfo: ServerLocationInfo = info.serverInfo
        val landscapeList = serverInfo.landscapeItems
        // Nothing is flagged unless both lists exist, so the first download of a location never
        // marks landscapes as new or updated.
        if (landscapeList == null || oldLandscapeList == null) return

        val contents = LandscapeInfoCollection.geti()
        // toMutableList keeps the order, so an index found here also points at the same item in
        // oldLandscapeList.
        val oldLandscapeArray = oldLandscapeList.toMutableList()
        for (item in landscapeList) {
            val viewId = LandscapeServer.resolvePhotoLandscapeUrl(item.shortId)
            var landscapeInfo = contents.get(viewId)
            if (landscapeInfo == null) {
                landscapeInfo = LandscapeInfo(viewId)
                contents.put(landscapeInfo)
            }

            var isUpdate = false
            // An item found in the old list is flagged for redownload only when its version grew,
            // for example from 3 to 4. An item not found there is marked new, and its notified
            // state is reset when this location is the home location.
            val i = oldLandscapeArray.indexOf(item)
            if (i != -1) {
                val oldItem = oldLandscapeList[i]
                if (oldItem.version < item.version) isUpdate = true
            } else {
                landscapeInfo.setNew(true)
                if (locationManager.resolveHomeId() == info.id) {
                    landscapeInfo.setNotified(false)
                }
            }

            if (isUpdate) {
                landscapeInfo.setRedownloadPending(true)
            }

            landscapeInfo.apply()
        }

        LandscapeInfoCollection.geti().apply()
    }

    /**
     * The city request inherits the background, force-update and client item settings. A missing
     * client item is reported to the crash reporter but does not stop the download.
     */
    private fun loadCityInfo(cityId: String) {
        val cityRequest = ServerLocationInfoRequest(cityId)
        cityRequest.isBackground = this.request.isBackground
        cityRequest.isForceUpdate = this.request.isForceUpdate
        if (this.request.clientItem == null) CrashReporter.logException(IllegalStateException("myRequest.clientItem missing"))
        cityRequest.clientItem = this.request.clientItem
        val url = createUrlRequest(cityRequest)
        val task = JsonLoadTask(url)
        task.isManual = manual
        task.userCanRetryAfterError = userCanRetryAfterError
        task.onFinishSignal.add(this.onCityTaskFinish)
        this.add(task)
        // Started explicitly here, since it is added from inside the primary task's finish
        // callback.
        task.start()
        this.cityTask = task
    }

    private fun onCityTaskSuccess(json: JsonObject?) {
        val locationNode = JsonUtil.getObject(json, "l")
        // A city response without an "l" node throws with the city URL and the JSON in the
        // message.
        if (locationNode == null) {
            throw IllegalStateException(("\n     locationNode is null, myCityTask.url=" + this.cityTask?.url + ", json...\n     " + json + "\n     ").trimIndent())
        }
        val id: String? = LocationUtil.normalizeIdOrNull(JsonUtil.getString(locationNode, "id"))

        val collection = LocationInfoCollection.geti()
        var cityInfo: LocationInfo? = collection.getOrNull(id)
        // Works like the primary case: an existing city record is refreshed in place and fully
        // marked changed, otherwise a new one is created and registered.
        if (cityInfo != null) {
            cityInfo.serverInfo.readServerNode(locationNode)
            cityInfo.requestDelta().all = true
        } else {
            val serverInfo = ServerLocationInfo(locationNode)
            cityInfo = LocationInfo(serverInfo)
            LocationInfoCollection.geti().put(cityInfo)
        }
        this.onDownloadFinish(cityInfo)
    }

    companion object {

        /**
         * An id takes precedence over coordinates, for example id "a/b" becomes "&id=a%2Fb". A
         * request with neither is passed to Logger.fail.
         */
        private fun createUrlRequest(request: ServerLocationInfoRequest): String {
            val builder = HttpRequester.geti().addBasePart()
            if (HttpRequester.geti().myServerApiVersion < 2) {
                builder.append("&detail=full")
            }

            if (request.id != null) {
                val id = Uri.encode(request.id)
                builder.append("&id=").append(id)
            } else if (request.haveCoordinates()) {
                builder.append("&lat=").append(LocationManager.formatEarthCoordinate(request.latitude))
                builder.append("&lon=").append(LocationManager.formatEarthCoordinate(request.longitude))
            } else {
                Logger.fail("poor ServerLocationInfoRequest")
            }

            if (request.isBackground) {
                builder.append("&background")
            }

            // A fresh unique key per forced request makes each URL different, so a cached response
            // cannot be reused.
            if (request.isForceUpdate) {
                val noCache = UniqueKey.instance.create()
                builder.append("&no_cache=").append(noCache)
            }

            if (request.isBackground) {
                builder.append("&background")
            }

            if (request.clientItem != null) {
                builder.append("&citem=" + request.clientItem)
            }

            // The signing part from signOnRequest is appended last, after all other query
            // parameters.
            builder.append("&output=json&format=2")
            builder.append(HttpRequester.geti().signOnRequest())
            return builder.toString()
        }
    }
}

package yo.lib.gl.stage.landscape

import android.net.Uri

import java.io.File

import app.model.landscape.catalog.NativeLandscapes

import core.lib.event.DataEvent
import rs.lib.mp.event.EventSignal
import runtime.core.task.ValidationAction

import rs.lib.mp.Debug
import rs.lib.mp.event.Event
import rs.lib.mp.thread.Pool
import rs.lib.util.ObjectUtil

import yo.lib.model.landscape.api.common.model.ServerLandscapeInfo

/**
 * The id may be null, in which case isNative and isContentUri are false. The pool is passed
 * straight to the ValidationAction that schedules change dispatch.
 */
class LandscapeInfo @JvmOverloads constructor(val id: String?, pool: Pool? = null) {
    lateinit var manifest: LandscapeManifest
        private set
    @JvmField
    val onChange = EventSignal<Event>()
    /**
     * Index 0 is always the default view, added in init. Further views are appended by
     * setManifest, one per extra manifest view.
     */
    private val views = ArrayList<LandscapeViewInfo>()
    var isNew = false
        private set
    var isNotified = true
        private set
    var serverVersionCheckTimestamp: Long = 0
        private set
    var serverLandscapeInfo: ServerLandscapeInfo? = null
        private set
    /**
     * Local landscape file path, without file URI schema
     */
    var localPath: String? = null
        @Synchronized get
        private set
    /**
     * Files expiration time, GMT
     */
    var filesExpirationGmt: Long = 0
        private set
    var isReloadPending = false
        private set
    var isRedownloadPending = false
        private set
    /**
     * like status, -1 disliked, 1 - liked
     */
    var likeStatus = 0
        private set
    var timestamp: Long = 0
        private set
    var trialTimestamp: Long = 0
        private set
    var trialDaysCounter = 0
        private set
    /**
     * Null when no change is pending. Created by requestDelta and cleared by validate before
     * dispatch.
     */
    private var delta: LandscapeInfoDelta? = null
    private var portraitInfo = LandscapeViewInfo.OrientationInfo()
    private var landscapeInfo = LandscapeViewInfo.OrientationInfo()
    var landscapeClass: Class<Landscape>? = null
        @Synchronized get
        private set

    // Dispatches the pending delta to onChange listeners
    private val validate: Runnable = object : Runnable {
        override fun run() {
            // Locks the LandscapeInfo itself rather than the Runnable, so this shares the monitor
            // with requestDelta and the other @Synchronized members.
            synchronized(this@LandscapeInfo) {
                val pendingDelta = delta
                if (pendingDelta == null) {
                    return
                }
                // The field is cleared before dispatch, so a change made by a listener during
                // dispatch starts a fresh delta instead of mutating the one being delivered.
                delta = null
                val event = DataEvent(Event.changeType(), pendingDelta)
                onChange.dispatch(event)
            }
        }
    }

    /**
     * Setters only invalidate this action; listeners hear about changes when it runs validate, and
     * apply() asks it to do so.
     */
    private val validateAction = ValidationAction(validate, "Landscape.validate()", pool)
    val defaultView: LandscapeViewInfo
        /**
         * Never fails on an empty list, because init always adds the default view at index 0.
         */
        @Synchronized get() = views[0]
    val isLiked: Boolean
        get() = likeStatus > 0

    val isNative: Boolean
        get() = if (id != null) isNative(id) else false

    val isContentUri: Boolean
        get() = if (id != null) isContentUrl(id) else false

    /**
     * True for exactly one fixed id string and false for every other id, including null.
     */
    val isPremium: Boolean
        get() = "com.yowindow.station" == id

    init {
        views.add(LandscapeViewInfo(this))
        if (id != null && id.startsWith(FILE_SCHEME_PREFIX)) {
            setLocalPath(id.replace(FILE_SCHEME_PREFIX, ""))
        }
    }

    @Synchronized
    fun apply() {
        validateAction.apply()
    }

    fun disLike() {
        if (likeStatus < 0) return
        this.likeStatus = -1
        invalidateAll()
    }

    fun findViewById(id: String?): LandscapeViewInfo? {
        // Starts at 1, so the default view is never matched by id. A lookup for the default view's
        // id returns null.
        for (i in 1 until views.size) {
            val view = views[i]
            val manifest = view.manifest
            if (ObjectUtil.equal(manifest!!.id, id)) {
                return view
            }
        }
        return null
    }

    /**
     * @param orientation 1 - portrait, 2 - landscape
     */
    fun getOrientationInfo(orientation: Int): LandscapeViewInfo.OrientationInfo {
        // Orientation 1 returns portraitInfo and 2 returns landscapeInfo. Any other value, such as
        // 0, throws IllegalArgumentException.
        return synchronized(this) {
            when (orientation) {
                1 -> portraitInfo
                2 -> landscapeInfo
                else -> throw IllegalArgumentException("orienation=" + orientation)
            }
        }
    }

    val uri: Uri
        get() = Uri.parse(id)

    fun hasManifest(): Boolean {
        return ::manifest.isInitialized
    }

    fun invalidateAll() {
        // Every tracked setter reports through this method, so listeners receive a delta flagged
        // as a whole change rather than per-field detail.
        requestDelta().all = true
    }

    /**
     * User liked this landscape
     */
    fun like() {
        if (isLiked) return
        likeStatus = 1
        invalidateAll()
    }

    /**
     * Returns the pending delta, creating it if needed, and schedules validation.
     */
    @Synchronized
    fun requestDelta(): LandscapeInfoDelta {
        // Reuses an existing pending delta. If three setters run before validation, they share one
        // delta and produce one onChange event.
        var delta = this.delta
        if (delta == null) {
            delta = LandscapeInfoDelta(this)
            this.delta = delta
        }
        validateAction.invalidate()
        return delta
    }

    fun setFilesExpirationGmt(filesExpirationGmt: Long) {
        if (this.filesExpirationGmt == filesExpirationGmt) return
        this.filesExpirationGmt = filesExpirationGmt
        invalidateAll()
    }

    @Synchronized
    fun setLandscapeClass(landscapeClass: Class<Landscape>?) {
        this.landscapeClass = landscapeClass
    }

    fun setLikeStatus(likeStatus: Int) {
        if (this.likeStatus == likeStatus) return
        this.likeStatus = likeStatus
        invalidateAll()
    }

    @Synchronized
    fun setLocalPath(localPath: String?) {
        // Both checks run only when Debug.enabled; in other builds any path is stored as given.
        if (Debug.enabled && localPath != null && localPath.startsWith(FILE_SCHEME_PREFIX)) {
            throw IllegalArgumentException("path must NOT contain schema")
        }
        if (Debug.enabled && id != null && id.startsWith(
                        CONTENT_SCHEME_PREFIX)) {
            throw IllegalArgumentException("Document landscapes do NOT have local path")
        }
        this.localPath = localPath
    }

    fun setManifest(manifest: LandscapeManifest) {
        this.manifest = manifest
        // The default view is updated in place rather than replaced. Views not named by the new
        // manifest are kept, and setting a manifest does not itself invalidate.
        views[0].setManifest(manifest.defaultView)
        // Starts from index 1 of manifest.views. Each view is matched by id to an existing view,
        // and a new LandscapeViewInfo is appended when none matches.
        for (i in 1 until manifest.views.size) {
            val viewManifest = manifest.views[i]
            var view = findViewById(viewManifest.id)
            if (view == null) {
                view = LandscapeViewInfo(this)
                views.add(view)
            }
            view.setManifest(viewManifest)
        }
    }

    fun setNew(isNew: Boolean) {
        if (this.isNew == isNew) {
            return
        }
        this.isNew = isNew
        invalidateAll()
    }

    fun setNotified(isNotified: Boolean) {
        if (this.isNotified == isNotified) return
        this.isNotified = isNotified
        invalidateAll()
    }

    @Synchronized
    fun setOrientationInfo(orientation: Int, info: LandscapeViewInfo.OrientationInfo) {
        when (orientation) {
            1 -> portraitInfo = info
            2 -> landscapeInfo = info
            else -> throw IllegalArgumentException("orienation=" + orientation)
        }
    }

    fun setRedownloadPending(isRedownloadPending: Boolean) {
        if (this.isRedownloadPending == isRedownloadPending) return
        this.isRedownloadPending = isRedownloadPending
        invalidateAll()
    }

    fun setReloadPending(isReloadPending: Boolean) {
        if (this.isReloadPending == isReloadPending) {
            return
        }
        this.isReloadPending = isReloadPending
        invalidateAll()
    }

    fun setServerLandscapeInfo(serverLandscapeInfo: ServerLandscapeInfo?) {
        // Unlike most setters, this one does not call invalidateAll, so changing it sends no
        // onChange event; the same holds for setServerVersionCheckTimestamp.
        this.serverLandscapeInfo = serverLandscapeInfo
    }

    fun setServerVersionCheckTimestamp(serverVersionCheckTimestamp: Long) {
        this.serverVersionCheckTimestamp = serverVersionCheckTimestamp
    }

    fun setTimestamp(timestamp: Long) {
        if (this.timestamp == timestamp) {
            return
        }
        this.timestamp = timestamp
        invalidateAll()
    }

    fun setTrialDaysCounter(trialDaysCounter: Int) {
        if (this.trialDaysCounter == trialDaysCounter) {
            return
        }
        this.trialDaysCounter = trialDaysCounter
        invalidateAll()
    }

    fun setTrialTimestamp(trialTimestamp: Long) {
        if (this.trialTimestamp == trialTimestamp) {
            return
        }
        this.trialTimestamp = trialTimestamp
        invalidateAll()
    }

    @Synchronized
    override fun toString(): String {
        // "null" stands for a manifest that has not been set yet.
        val manifestStr = if (hasManifest()) manifest.toString() else "null"
        return String.format("id=%s, manifest=%s, path=%s", id, manifestStr, localPath)
    }

    companion object {
        const val ID_RANDOM = "#random"
        const val ID_GLOBAL = "#global"
        const val FILE_EXTENTION = "yla"
        const val MANIFEST_FILE_EXTENTION = "ywlj"
        const val FILE_NAME_SUFFIX = "." + FILE_EXTENTION
        const val THUMBNAIL_FILE_SUFFIX = ".thumb_new2"
        const val MANIFEST_FILE_NAME = "landscape.ywlj"
        const val PHOTO_FILE_NAME = "photo.jpg"
        const val PARALLAX_MAP_FILE_NAME = "parallax_map.jpg"
        const val DEPTH_MAP_FILE_NAME = "depth_map.jpg"
        const val MASK_FILE_NAME = "mask.png"
        const val MIME_TYPE = "application/yowindow"
        const val TYPE_PLUGIN = "plugin"
        const val TYPE_PICTURE = "picture"
        const val FILE_SCHEME_PREFIX = "file://"
        private const val CONTENT_SCHEME_PREFIX = "content://"

        fun isNative(landscapeId: String): Boolean {
            return NativeLandscapes.isNative(landscapeId)
        }

        @JvmStatic
        fun isRemote(landscapeId: String): Boolean {
            return landscapeId.startsWith("http:") || landscapeId.startsWith("https:")
        }

        @JvmStatic
        fun isLocal(landscapeId: String): Boolean {
            return landscapeId.startsWith(FILE_SCHEME_PREFIX)
        }

        @JvmStatic
        fun isContentUrl(landscapeId: String): Boolean {
            return landscapeId.startsWith(CONTENT_SCHEME_PREFIX)
        }

        @JvmStatic
        fun buildLocalLandscapeId(landscapeFile: File): String {
            return FILE_SCHEME_PREFIX + landscapeFile.absolutePath
        }

        /**
         * Removes the 'file://' scheme prefix from the id.
         */
        @JvmStatic
        fun normalizeId(id: String?): String? {
            return if (id != null) {
                if (id.indexOf(FILE_SCHEME_PREFIX) == 0) {
                    id.substring(FILE_SCHEME_PREFIX.length)
                } else {
                    id
                }
            } else null
        }
    }
}

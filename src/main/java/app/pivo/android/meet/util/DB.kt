/*
 * Persists settings and session data in a TinyDB store under fixed string keys, with a save or set
 * call and a getter for each value. Objects such as room info, tokens and enum settings go through
 * putObject and getObject. Every getObject and getListObject read is wrapped in a try that returns
 * a default, so a missing or unreadable entry yields a value rather than an exception. Boolean
 * flags use getBoolean, and two of them treat an absent key as true.
 */
package app.pivo.android.meet.util

import android.content.Context

import app.pivo.android.appsdk.PivoSensitivity
import app.pivo.android.appsdk.PositionType
import app.pivo.android.appsdk.tracking.Tracking
import app.pivo.android.basicsdk.util.PivoType
import app.pivo.android.basicsdk.util.Version
import app.pivo.android.meet.data.source.remote.retrofit.models.CreateTempRoomResponse
import app.pivo.android.meet.data.source.remote.retrofit.models.GateResponse
import app.pivo.android.meet.data.source.remote.retrofit.models.LoginResponse
import app.pivo.android.meet.data.source.remote.retrofit.models.SaveRoomResponse
import app.pivo.android.meet.ui.screens.modeselection.model.RoomSettings

import com.mukesh.tinydb.TinyDB

class DB(appContext: Context) : TinyDB(appContext) {

    /**
     * The string values, not the constant names, are the stored keys, and changing one strands
     * data already saved under it. For example, CAST_ONBOARDING_DONE is stored as
     * CONNECT_ONBOARDING_DONE and CALL_ONBOARDING_DONE as CALL_ONBOARDING_SHOWN.
     */
    private val SAVED_ROTATOR_ADDRESS = "ROTATOR_ADDRESS"
    private val TEMP_PIVO_MAC_ADDRESS = "TEMP_PIVO_MAC_ADDRESS"
    private val TEMP_PIVO_TYPE = "TEMP_PIVO_TYPE"
    private val TOKEN = "TOKEN"
    private val ROOM_LIST = "ROOM_LIST"
    private val LAST_ROOM = "LAST_ROOM"
    private val TRACKING_TYPE = "TRACKING_TYPE"
    private val POSITION_TYPE = "POSITION_TYPE"
    private val GATE = "GATE"
    private val PIVO_PLUS_POP_UP_TIME = "PIVO_PLUS_POP_UP_TIME"
    private val ROOM_SETTINGS = "ROOM_SETTINGS"
    private val SKIP_SCANNING = "SKIP_SCANNING"
    private val USER_DATA = "USER_DATA"
    private val AUTO_ZOOM = "AUTO_ZOOM"
    private val PREDICTIVE_FOLLOW = "PREDICTIVE_FOLLOW"
    private val TRACKING_EXPOSURE = "TRACKING_EXPOSURE"
    private val SENSITIVITY_TYPE = "SENSITIVITY_TYPE"
    private val LAST_TRACKING = "LAST_TRACKING"
    private val CALL_ONBOARDING_DONE = "CALL_ONBOARDING_SHOWN"
    private val CAST_ONBOARDING_DONE = "CONNECT_ONBOARDING_DONE"
    private val CONNECT_ONBOARDING_COUNT = "CONNECT_ONBOARDING_COUNT"

    fun saveSensitivityType(sensitivity: PivoSensitivity) {
        this.putObject(SENSITIVITY_TYPE, sensitivity)
    }

    /**
     * getObject needs the target class to deserialize into; a missing key or a failed parse lands
     * in the catch and yields NORMAL.
     */
    fun getSensitivityType() = try {
        this.getObject(SENSITIVITY_TYPE, PivoSensitivity::class.java) as PivoSensitivity
    } catch (ex: Exception) {
        PivoSensitivity.NORMAL
    }

    /**
     * The contains check makes an absent key read as enabled; after enableAutoZoom has run, the
     * stored value decides.
     */
    fun autoZoomEnabled() = if (contains(AUTO_ZOOM)) getBoolean(AUTO_ZOOM) else true
    fun enableAutoZoom(enabled: Boolean) {
        putBoolean(AUTO_ZOOM, enabled)
    }

    /**
     * Unlike auto zoom and exposure, there is no contains check here, so an absent key reads as
     * whatever getBoolean returns for a missing key.
     */
    fun predictiveFollowEnabled(): Boolean =
        getBoolean(PREDICTIVE_FOLLOW)
    fun enablePredictiveFollow(enabled: Boolean) =
        putBoolean(PREDICTIVE_FOLLOW, enabled)

    fun targetExposureEnabled() = if (contains(TRACKING_EXPOSURE)) getBoolean(TRACKING_EXPOSURE) else true
    fun enableTrackingExposure(enabled: Boolean) {
        putBoolean(TRACKING_EXPOSURE, enabled)
    }

    /**
     * Keys not listed here, such as the rotator address, tracking and position types and the
     * onboarding flags, survive this call.
     */
    fun clearUserSession() {
        this.remove(TOKEN)
        this.remove(USER_DATA)
        this.remove(ROOM_SETTINGS)
        this.remove(ROOM_LIST)
        this.remove(LAST_ROOM)
    }

    fun saveRoomInfo(room: CreateTempRoomResponse) {
        this.putObject(LAST_ROOM, room)
    }

    /**
     * The fallback is a response whose three constructor values are null, so callers get a
     * non-null object that may have null fields.
     */
    fun getRoomInfo() = try {
        this.getObject(LAST_ROOM, CreateTempRoomResponse::class.java) as CreateTempRoomResponse
    } catch (ex: Exception) {
        CreateTempRoomResponse(null, null, null)
    }

    fun deleteRoomInfo() {
        this.remove(LAST_ROOM)
    }

    fun getRoomSettings() = try {
        this.getObject(ROOM_SETTINGS, RoomSettings::class.java) as RoomSettings
    } catch (ex: Exception) {
        RoomSettings()
    }

    fun saveRoomSettings(settings: RoomSettings) {
        this.putObject(ROOM_SETTINGS, settings)
    }

    /**
     * getListObject returns untyped elements. On failure the list is empty, and map then casts
     * each element to SaveRoomResponse.
     */
    fun getRoomList(): List<SaveRoomResponse> = try {
        this.getListObject(ROOM_LIST, SaveRoomResponse::class.java)

    } catch (ex: Exception) {
        emptyList<Any?>()
    }.map { it as SaveRoomResponse }

    fun skipScan(skip: Boolean) {
        this.putBoolean(SKIP_SCANNING, skip)
    }

    fun skipScanning() = this.getBoolean(SKIP_SCANNING)

    fun saveGate(gate: GateResponse) {
        this.putObject(GATE, gate)
    }

    fun gate(): GateResponse {
        return try {
            this.getObject(GATE, GateResponse::class.java) as GateResponse
        } catch (ex: Exception) {
            GateResponse()
        }
    }

    fun saveUserData(user: LoginResponse.User) {
        this.putObject(USER_DATA, user)
    }

    fun getUserData() = try {
        this.getObject(USER_DATA, LoginResponse.User::class.java) as LoginResponse.User
    } catch (ex: Exception) {
        LoginResponse.User()
    }

    fun saveTokens(tokens: LoginResponse.Tokens) {
        this.putObject(TOKEN, tokens)
    }

    fun getTokens() = try {
        this.getObject(TOKEN, LoginResponse.Tokens::class.java) as LoginResponse.Tokens
    } catch (ex: Exception) {
        LoginResponse.Tokens("", "", "")
    }

    fun saveRotatorAddress(rotatorAddress: String) {
        this.putString(SAVED_ROTATOR_ADDRESS, rotatorAddress)
    }

    fun getRotatorAddress(): String = this.getString(SAVED_ROTATOR_ADDRESS)

    fun saveTrackingType(trackingType: Tracking) {
        this.putObject(TRACKING_TYPE, trackingType)
    }

    /**
     * The same fallback pattern as the other enum getters: anything unreadable becomes
     * Tracking.NONE.
     */
    fun getTrackingType() = try {
        this.getObject(TRACKING_TYPE, Tracking::class.java) as Tracking
    } catch (ex: Exception) {
        Tracking.NONE
    }

    fun saveLastTrackingType(trackingType: Tracking) {
        this.putObject(LAST_TRACKING, trackingType)
    }

    fun getLastTracking() = try {
        this.getObject(LAST_TRACKING, Tracking::class.java) as Tracking
    } catch (ex: Exception) {
        Tracking.NONE
    }

    fun savePositionType(positionType: PositionType) {
        this.putObject(POSITION_TYPE, positionType)
    }

    fun getPositionType() = try {
        this.getObject(POSITION_TYPE, PositionType::class.java) as PositionType
    } catch (ex: Exception) {
        PositionType.MIDDLE
    }

    //Temp Pivo
    fun saveTempPivoMACAddress(rotatorAddress: String) {
        this.putString(TEMP_PIVO_MAC_ADDRESS, rotatorAddress)
    }

    fun getTempPivoMACAddress(): String = this.getString(TEMP_PIVO_MAC_ADDRESS)

    fun saveTempVersion(version: Version) {
        this.putObject(TEMP_PIVO_TYPE, version)
    }

    /**
     * Falls back to Version(0, PivoType.RED) when nothing readable is stored.
     */
    fun getTempVersion() = try {
        this.getObject(TEMP_PIVO_TYPE, Version::class.java) as Version
    } catch (ex: Exception) {
        Version(0, PivoType.RED)
    }

    //Onboarding
    fun callOnBoardingShown(): Boolean {
        return this.getBoolean(CALL_ONBOARDING_DONE)
    }

    fun callOnBoardingShown(isShown: Boolean) {
        this.putBoolean(CALL_ONBOARDING_DONE, isShown)
    }

    fun castOnBoardingDone(): Boolean {
        return this.getBoolean(CAST_ONBOARDING_DONE)
    }

    fun castOnBoardingDone(isShown: Boolean) {
        this.putBoolean(CAST_ONBOARDING_DONE, isShown)
    }

    fun connectOnBoardingCount(): Int {
        return this.getInt(CONNECT_ONBOARDING_COUNT)
    }

    fun incConnectOnBoardingCount() {
        // Reads the stored count and writes it back plus one, so two calls starting from 2 leave
        // 4.
        this.putInt(CONNECT_ONBOARDING_COUNT, this@DB.connectOnBoardingCount() + 1)
    }

    fun setDialogDisplayTime(time: Long) {
        this.putLong(PIVO_PLUS_POP_UP_TIME, time)
    }

    // The getters above, read as properties by their callers.
    @get:JvmName("tokensValue") val tokens get() = getTokens()
    @get:JvmName("roomInfoValue") val roomInfo get() = getRoomInfo()
    @get:JvmName("roomSettingsValue") val roomSettings get() = getRoomSettings()
    @get:JvmName("tempVersionValue") val tempVersion get() = getTempVersion()
    @get:JvmName("displayTimeValue") val displayTime get() = getDisplayTime()
    @get:JvmName("tempPivoMACAddressValue") val tempPivoMACAddress get() = getTempPivoMACAddress()
    @get:JvmName("trackingTypeValue") val trackingType get() = getTrackingType()
    @get:JvmName("positionTypeValue") val positionType get() = getPositionType()
    @get:JvmName("sensitivityTypeValue") val sensitivityType get() = getSensitivityType()
    @get:JvmName("lastTrackingValue") val lastTracking get() = getLastTracking()

    /**
     * Returns 0L when setDialogDisplayTime has never stored a value.
     */
    fun getDisplayTime(): Long {
        return this.getLong(PIVO_PLUS_POP_UP_TIME, 0L)
    }
}

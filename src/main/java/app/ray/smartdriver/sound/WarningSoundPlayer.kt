/*
 * Turns radar warnings, free-road events and trip events into sound: a looping beep, bundled voice
 * recordings or text-to-speech phrases, played on the phone or over a Bluetooth SCO headset.
 * onWarning and the other entry points either start a sound at once through playWarningSound or
 * add resource ids to playQueue. initSoundPlayer prepares each id, and the prepared and completion
 * callbacks pull the next id through playNextSound until the queue is empty and releaseSoundPlayer
 * frees the player and audio focus. The beep has its own MediaPlayer and repeats through
 * BeepStopTask on a single-thread executor until requestBeepStop sets stopPending. The queue and
 * flags are guarded by queueLock, soundLock, beepLock and modeLock, and isSoundBlocked is checked
 * at each stage, so switching to Off or calling stopAllSounds cuts a sequence short.
 */
package app.ray.smartdriver.sound

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothProfile
import android.content.ContentResolver
import android.content.Context
import android.content.res.AssetFileDescriptor
import android.content.res.Resources
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.speech.tts.TextToSpeech
import android.speech.tts.Voice
import app.ray.smartdriver.analytics.AnalyticsHelper
import app.ray.smartdriver.detection.radarbaseinfo.models.RadarPoint
import app.ray.smartdriver.general.AppHelper
import app.ray.smartdriver.tracking.LocationTracker
import app.ray.smartdriver.tracking.gui.PointType
import app.ray.smartdriver.tracking.gui.PointVisibility
import com.smartdriver.antiradar.R
import common.ServiceLocator
import android.os.Handler
import android.os.Looper
import common.Logger
import o.SpeechSynth
import app.core.AppPreferences
import app.ray.smartdriver.general.AppSettings
import common.Voices
import o.SoundSettings
import core.SoundPlayer
import core.SpeedLimits
import core.TtsHelper
import common.RideStats
import common.RadarWarning
import org.joda.time.DateTime
import java.io.IOException
import java.util.LinkedList
import java.util.Locale
import java.util.TreeMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Holds at most one sound MediaPlayer and one beep MediaPlayer at a time, plus the Bluetooth state
 * that decides whether they play over SCO. The companion holds the stateless text, voice and
 * audio-focus helpers and the player callbacks, which receive the instance as an explicit argument
 * so they can reach its private fields.
 */
class WarningSoundPlayer(context: Context) : SoundPlayer {

    companion object SoundUtils {

        /**
         * True only for the point-type recordings that getVoiceTypeText knows. Any other id also
         * logs an unknown-type exception as a side effect, because the lookup itself does the
         * logging.
         */
        fun hasTypeVoice(context: Context, resourceId: Int): Boolean =
                getVoiceTypeText(context, resourceId).isNotBlank()

        /**
         * Both recording variants count. A null id never matches.
         */
        fun isRearAndFrontMode(resourceId: Int?) =
                (resourceId != null) && (resourceId == R.raw.rear_and_front_mode || resourceId == R.raw.rear_and_front_mode_2)

        fun isRearMode(resourceId: Int?) =
                (resourceId != null) && (resourceId == R.raw.rear_mode || resourceId == R.raw.rear_mode_2)

        /**
         * A non-empty lookup result is what marks an id as a distance recording. Null and unknown
         * ids give an empty string, so the answer is false for them.
         */
        fun hasDistanceVoice(context: Context, resourceId: Int?): Boolean =
                getDistanceVoiceText(context, resourceId).isNotBlank()

        /**
         * Same test for speed-limit recordings. Ids that getSpeedLimitVoiceText does not list give
         * an empty string and count as false.
         */
        fun hasSpeedLimitVoice(context: Context, resourceId: Int?): Boolean =
                getSpeedLimitVoiceText(context, resourceId).isNotBlank()

        /**
         * Builds the text spoken by TTS for the sound; type sounds also consume
         * the following speed limit, distance and rear sounds from the queue.
         */
        fun buildVoiceText(context: Context, resourceId: Int, queue: LinkedList<Int>): String {
            // Trip, stop and GPS ids map straight to a fixed phrase. Other ids are tested in this
            // order: rear, rear-and-front, distance, speed limit, type. Only a type id reads ahead
            // in the queue and removes the ids it merges.
            val voiceText: String = when (resourceId) {
                R.raw.trip_start, R.raw.trip_start_2 -> context.getString(R.string.voice_trip_start)
                R.raw.trip_finish, R.raw.trip_finish_2 -> context.getString(R.string.voice_trip_finish)
                R.raw.cam_stop_voice, R.raw.cam_stop_voice_2 -> context.getString(R.string.voice_cam_stop)
                R.raw.gps_lost, R.raw.gps_lost_2 -> context.getString(R.string.voice_gps_lost)
                R.raw.gps_found, R.raw.gps_found_2 -> context.getString(R.string.voice_gps_found)
                else -> {
                    when {
                        isRearMode(resourceId) -> context.getString(R.string.voice_rear)
                        isRearAndFrontMode(resourceId) -> context.getString(R.string.voice_rear_and_front)
                        hasDistanceVoice(context, resourceId) -> getDistanceVoiceText(context, resourceId)
                        hasSpeedLimitVoice(context, resourceId) -> getSpeedLimitVoiceText(context, resourceId)
                        hasTypeVoice(context, resourceId) -> {
                            var resultText = getVoiceTypeText(context, resourceId)

                            // Case one: the next two queued ids are a speed limit followed by a
                            // distance. Both are removed, and a rear id right after them is merged
                            // too. Example: cam_type_1 with queue [na_60, distance_500, rear_mode]
                            // gives the camera phrase, a space, the 60 phrase, '. ', the 500 m
                            // phrase, '. ' and the back phrase, and leaves the queue empty.
                            if (queue.size >= 2 && hasSpeedLimitVoice(context, queue[0]) && hasDistanceVoice(context, queue[1])) {
                                val speed: Int? = queue.removeFirst()
                                val distance: Int? = queue.removeFirst()
                                resultText += " " + getSpeedLimitVoiceText(context, speed) + ". " + getDistanceVoiceText(context, distance)
                                if ((queue.size >= 1) && isRearMode(queue[0])) {
                                    queue.removeFirst()
                                    resultText += ". " + context.getString(R.string.voice_back)
                                }
                            } else if (queue.size >= 1) {
                                resultText = if (hasSpeedLimitVoice(context, queue[0])) {
                                    resultText + ". " + getSpeedLimitVoiceText(context, queue.removeFirst())
                                } else if (hasDistanceVoice(context, queue[0])) {
                                    resultText + ". " + getDistanceVoiceText(context, queue.removeFirst())
                                } else {
                                    resultText
                                }
                            }

                            resultText
                        }
                        else -> {
                            // Unknown ids give an empty phrase, which initSoundPlayer still passes
                            // on to speak.
                            Logger.info("Sound", "undefined tts")
                            ""
                        }
                    }
                }
            }
            // Analytics is logged on every call, including the empty-phrase case.
            AnalyticsHelper.logTtsSpoken(context, voiceText)
            return voiceText
        }

        /**
         * Each point-type recording and its _2 variant give the same phrase. Ids without a case
         * log an exception and return an empty string, which hasTypeVoice relies on.
         */
        fun getVoiceTypeText(context: Context, resourceId: Int): String = when (resourceId) {
            R.raw.cam_type_1, R.raw.cam_type_1_2 -> context.getString(R.string.voice_camera)
            R.raw.cam_type_2, R.raw.cam_type_2_2 -> context.getString(R.string.voice_dps)
            R.raw.cam_type_3, R.raw.cam_type_3_2 -> context.getString(R.string.voice_stop)
            R.raw.cam_type_4_2 -> context.getString(R.string.voice_pair)
            R.raw.cam_type_5, R.raw.cam_type_5_2 -> context.getString(R.string.voice_ambush)
            R.raw.cam_type_6, R.raw.cam_type_6_2 -> context.getString(R.string.voice_danger)
            R.raw.cam_type_7, R.raw.cam_type_7_2 -> context.getString(R.string.voice_crosswalk)
            R.raw.cam_type_10_2 -> context.getString(R.string.voice_rules)
            R.raw.cam_type_11, R.raw.cam_type_11_2 -> context.getString(R.string.voice_public_transport)
            R.raw.cam_type_12, R.raw.cam_type_12_2 -> context.getString(R.string.voice_roadside)
            R.raw.cam_type_13, R.raw.cam_type_13_2 -> context.getString(R.string.voice_line)
            R.raw.cam_type_14, R.raw.cam_type_14_2 -> context.getString(R.string.voice_tunnel)
            R.raw.cam_type_15, R.raw.cam_type_15_2 -> context.getString(R.string.voice_surveillance)
            R.raw.cam_type_16, R.raw.cam_type_16_2 -> context.getString(R.string.voice_fake)
            R.raw.cam_type_17, R.raw.cam_type_17_2 -> context.getString(R.string.voice_toll)
            R.raw.cam_type_18_2 -> context.getString(R.string.voice_dontStop)
            R.raw.cam_type_41, R.raw.cam_type_41_2 -> context.getString(R.string.voice_pair_start)
            R.raw.cam_type_42, R.raw.cam_type_42_2 -> context.getString(R.string.voice_pair_finish)
            R.raw.cam_type_61, R.raw.cam_type_61_2 -> context.getString(R.string.voice_road_work)
            R.raw.cam_type_62, R.raw.cam_type_62_2 -> context.getString(R.string.voice_bad_road)
            R.raw.cam_type_63, R.raw.cam_type_63_2 -> context.getString(R.string.voice_accident)

            R.raw.cam_type_103_2 -> context.getString(R.string.voice_stopSign)
            R.raw.cam_type_105_2 -> context.getString(R.string.voice_possibleAmbush)

            R.raw.cam_type_107_2 -> context.getString(R.string.voice_crosswalkCamera)
            else -> {
                Logger.logException("Sound", Exception("unknown type"))
                ""
            }
        }

        /**
         * Each na_ or ogr_ recording gives the voice_na or voice_ogr format string with the number
         * phrase filled in; for example, na_60 gives String.format(voice_na, voice_60). Only the
         * values that have a _2 recording accept both ids. Null or unknown ids return an empty
         * string.
         */
        fun getSpeedLimitVoiceText(context: Context, resourceId: Int?): String = when (resourceId) {
            R.raw.na_5 -> String.format(context.getString(R.string.voice_na), context.getString(R.string.voice_5))
            R.raw.ogr_5 -> String.format(context.getString(R.string.voice_ogr), context.getString(R.string.voice_5))
            R.raw.na_10 -> String.format(context.getString(R.string.voice_na), context.getString(R.string.voice_10))
            R.raw.ogr_10 -> String.format(context.getString(R.string.voice_ogr), context.getString(R.string.voice_10))
            R.raw.na_15 -> String.format(context.getString(R.string.voice_na), context.getString(R.string.voice_15))
            R.raw.ogr_15 -> String.format(context.getString(R.string.voice_ogr), context.getString(R.string.voice_15))
            // Двойная дикция:
            R.raw.na_20, R.raw.na_20_2 -> String.format(context.getString(R.string.voice_na), context.getString(R.string.voice_20))
            R.raw.ogr_20, R.raw.ogr_20_2 -> String.format(context.getString(R.string.voice_ogr), context.getString(R.string.voice_20))
            R.raw.na_25 -> String.format(context.getString(R.string.voice_na), context.getString(R.string.voice_25))
            R.raw.ogr_25 -> String.format(context.getString(R.string.voice_ogr), context.getString(R.string.voice_25))
            // Двойная дикция:
            R.raw.na_30, R.raw.na_30_2 -> String.format(context.getString(R.string.voice_na), context.getString(R.string.voice_30))
            R.raw.ogr_30, R.raw.ogr_30_2 -> String.format(context.getString(R.string.voice_ogr), context.getString(R.string.voice_30))
            R.raw.na_35 -> String.format(context.getString(R.string.voice_na), context.getString(R.string.voice_35))
            R.raw.ogr_35 -> String.format(context.getString(R.string.voice_ogr), context.getString(R.string.voice_35))
            // Двойная дикция:
            R.raw.na_40, R.raw.na_40_2 -> String.format(context.getString(R.string.voice_na), context.getString(R.string.voice_40))
            R.raw.ogr_40, R.raw.ogr_40_2 -> String.format(context.getString(R.string.voice_ogr), context.getString(R.string.voice_40))
            R.raw.na_45 -> String.format(context.getString(R.string.voice_na), context.getString(R.string.voice_45))
            R.raw.ogr_45 -> String.format(context.getString(R.string.voice_ogr), context.getString(R.string.voice_45))
            // Двойная дикция:
            R.raw.na_50, R.raw.na_50_2 -> String.format(context.getString(R.string.voice_na), context.getString(R.string.voice_50))
            R.raw.ogr_50, R.raw.ogr_50_2 -> String.format(context.getString(R.string.voice_ogr), context.getString(R.string.voice_50))
            R.raw.na_55 -> String.format(context.getString(R.string.voice_na), context.getString(R.string.voice_55))
            R.raw.ogr_55 -> String.format(context.getString(R.string.voice_ogr), context.getString(R.string.voice_55))
            // Двойная дикция:
            R.raw.na_60, R.raw.na_60_2 -> String.format(context.getString(R.string.voice_na), context.getString(R.string.voice_60))
            R.raw.ogr_60, R.raw.ogr_60_2 -> String.format(context.getString(R.string.voice_ogr), context.getString(R.string.voice_60))
            R.raw.na_65 -> String.format(context.getString(R.string.voice_na), context.getString(R.string.voice_65))
            R.raw.ogr_65 -> String.format(context.getString(R.string.voice_ogr), context.getString(R.string.voice_65))
            // Двойная дикция:
            R.raw.na_70, R.raw.na_70_2 -> String.format(context.getString(R.string.voice_na), context.getString(R.string.voice_70))
            R.raw.ogr_70, R.raw.ogr_70_2 -> String.format(context.getString(R.string.voice_ogr), context.getString(R.string.voice_70))
            R.raw.na_75 -> String.format(context.getString(R.string.voice_na), context.getString(R.string.voice_75))
            R.raw.ogr_75 -> String.format(context.getString(R.string.voice_ogr), context.getString(R.string.voice_75))
            // Двойная дикция:
            R.raw.na_80, R.raw.na_80_2 -> String.format(context.getString(R.string.voice_na), context.getString(R.string.voice_80))
            R.raw.ogr_80, R.raw.ogr_80_2 -> String.format(context.getString(R.string.voice_ogr), context.getString(R.string.voice_80))
            R.raw.na_85 -> String.format(context.getString(R.string.voice_na), context.getString(R.string.voice_85))
            R.raw.ogr_85 -> String.format(context.getString(R.string.voice_ogr), context.getString(R.string.voice_85))
            // Двойная дикция:
            R.raw.na_90, R.raw.na_90_2 -> String.format(context.getString(R.string.voice_na), context.getString(R.string.voice_90))
            R.raw.ogr_90, R.raw.ogr_90_2 -> String.format(context.getString(R.string.voice_ogr), context.getString(R.string.voice_90))
            R.raw.na_95 -> String.format(context.getString(R.string.voice_na), context.getString(R.string.voice_95))
            R.raw.ogr_95 -> String.format(context.getString(R.string.voice_ogr), context.getString(R.string.voice_95))
            // Двойная дикция:
            R.raw.na_100, R.raw.na_100_2 -> String.format(context.getString(R.string.voice_na), context.getString(R.string.voice_100))
            R.raw.ogr_100, R.raw.ogr_100_2 -> String.format(context.getString(R.string.voice_ogr), context.getString(R.string.voice_100))
            R.raw.na_105 -> String.format(context.getString(R.string.voice_na), context.getString(R.string.voice_105))
            R.raw.ogr_105 -> String.format(context.getString(R.string.voice_ogr), context.getString(R.string.voice_105))
            // Двойная дикция:
            R.raw.na_110, R.raw.na_110_2 -> String.format(context.getString(R.string.voice_na), context.getString(R.string.voice_110))
            R.raw.ogr_110, R.raw.ogr_110_2 -> String.format(context.getString(R.string.voice_ogr), context.getString(R.string.voice_110))
            // Двойная дикция:
            R.raw.na_120, R.raw.na_120_2 -> String.format(context.getString(R.string.voice_na), context.getString(R.string.voice_120))
            R.raw.ogr_120, R.raw.ogr_120_2 -> String.format(context.getString(R.string.voice_ogr), context.getString(R.string.voice_120))
            // Двойная дикция:
            R.raw.na_130, R.raw.na_130_2 -> String.format(context.getString(R.string.voice_na), context.getString(R.string.voice_130))
            R.raw.ogr_130, R.raw.ogr_130_2 -> String.format(context.getString(R.string.voice_ogr), context.getString(R.string.voice_130))
            R.raw.na_135 -> String.format(context.getString(R.string.voice_na), context.getString(R.string.voice_135))
            R.raw.ogr_135 -> String.format(context.getString(R.string.voice_ogr), context.getString(R.string.voice_135))
            else -> ""
        }

        /**
         * Metric steps of 100 from 100 to 1000, with both variants, plus three feet and three mile
         * recordings that have a single variant each. The empty result for other ids is what
         * hasDistanceVoice tests.
         */
        fun getDistanceVoiceText(context: Context, resourceId: Int?): String = when (resourceId) {
            R.raw.distance_100, R.raw.distance_100_2 -> context.getString(R.string.voice_distance_100)
            R.raw.distance_200, R.raw.distance_200_2 -> context.getString(R.string.voice_distance_200)
            R.raw.distance_300, R.raw.distance_300_2 -> context.getString(R.string.voice_distance_300)
            R.raw.distance_400, R.raw.distance_400_2 -> context.getString(R.string.voice_distance_400)
            R.raw.distance_500, R.raw.distance_500_2 -> context.getString(R.string.voice_distance_500)
            R.raw.distance_600, R.raw.distance_600_2 -> context.getString(R.string.voice_distance_600)
            R.raw.distance_700, R.raw.distance_700_2 -> context.getString(R.string.voice_distance_700)
            R.raw.distance_800, R.raw.distance_800_2 -> context.getString(R.string.voice_distance_800)
            R.raw.distance_900, R.raw.distance_900_2 -> context.getString(R.string.voice_distance_900)
            R.raw.distance_1000, R.raw.distance_1000_2 -> context.getString(R.string.voice_distance_1000)
            R.raw.distance_300_feet -> context.getString(R.string.voice_distance_300_feet)
            R.raw.distance_600_feet -> context.getString(R.string.voice_distance_600_feet)
            R.raw.distance_1000_feet -> context.getString(R.string.voice_distance_1000_feet)
            R.raw.distance_1_4_mile -> context.getString(R.string.voice_distance_1_4_mile)
            R.raw.distance_1_2_mile -> context.getString(R.string.voice_distance_1_2_mile)
            R.raw.distance_3_4_mile -> context.getString(R.string.voice_distance_3_4_mile)
            else -> ""
        }

        /**
         * Chooses the label from a marker substring in the TTS voice name. A name with neither
         * marker gets the default label.
         */
        fun getVoiceGenderLabelResource(name: String): Int = when {
            name.contains("#male") -> R.string.voice_male
            name.contains("#female") -> R.string.voice_female
            else -> R.string.voice_default
        }

        /**
         * Builds a map from voice label to offline voice of the app language,
         * preferring voices that also match the country.
         */
        fun buildVoiceMap(tag: String, context: Context, resources: Resources, voices: Set<Voice>): TreeMap<String, Voice?>? {
            // The app locale decides which TTS voices qualify. The language must match; a matching
            // country also puts the voice into the second map.
            val locale = AppSettings.getLocale(context)
            Logger.info(tag, "locale $locale")
            val offLabel = resources.getString(R.string.voice_off)
            val defaultLabel = resources.getString(R.string.voice_default)
            val femaleLabel = resources.getString(R.string.voice_female)
            val maleLabel = resources.getString(R.string.voice_male)
            // Labels are ordered: off, default, female, male.
            val compareLabels = { o1: String, o2: String ->
                when {
                    // putVoice only inserts the default, female and male labels, and the off label
                    // is added below, so every key falls into one of the ranked cases before the
                    // final 0.
                    o1 == o2 -> 0
                    o1 == offLabel -> -1
                    o2 == offLabel -> 1
                    o1 == defaultLabel -> -1
                    o2 == defaultLabel -> 1
                    o1 == femaleLabel -> -1
                    o2 == femaleLabel -> 1
                    o1 == maleLabel -> -1
                    o2 == maleLabel -> 1
                    else -> 0
                }
            }
            // A TreeMap sorts keys and drops duplicates by this comparator. Each map therefore
            // holds at most one voice per label and iterates off, default, female, male.
            // getVoiceName later uses that order as the voice index.
            val languageMap = TreeMap<String, Voice?>(Comparator { o1, o2 -> compareLabels(o1, o2) })
            val countryMap = TreeMap<String, Voice?>(Comparator { o1, o2 -> compareLabels(o1, o2) })
            // Off maps to null, so the first key of either map stands for no TTS voice.
            languageMap[resources.getString(R.string.voice_off)] = null
            countryMap[resources.getString(R.string.voice_off)] = null
            for (voice in voices) {
                // Voices that need the network are skipped. A matching language is enough for
                // languageMap; a matching country as well adds the voice to countryMap.
                if (!voice.isNetworkConnectionRequired && voice.locale.language == locale.language) {
                    val name = voice.name
                    putVoice(languageMap, voice, name, resources)
                    if (voice.locale.country == locale.country) {
                        putVoice(countryMap, voice, name, resources)
                    }
                }
            }
            return if (countryMap.size > 0) {
                countryMap
            } else if (languageMap.size > 0) {
                languageMap
            } else {
                null
            }
        }

        /**
         * The stored volume is a percentage. For example, 80 gives 0.8, the scale that
         * MediaPlayer.setVolume and the TTS speak calls take.
         */
        fun getVolumeScale(context: Context): Float {
            val volumeScale: Float = AppSettings.getInstance(context).getVolume().toFloat() / 100
            return volumeScale
        }

        /**
         * Both channels get the same scale.
         */
        fun setPlayerVolume(context: Context, player: MediaPlayer) {
            val volumeScale = getVolumeScale(context)
            player.setVolume(volumeScale, volumeScale)
        }

        /**
         * Only names ending in _1-local or -language are kept. A later voice with the same gender
         * label replaces an earlier one, so the iteration order of the voice set decides which
         * voice wins.
         */
        fun putVoice(map: MutableMap<String, Voice?>, voice: Voice, name: String, resources: Resources) {
            if (name.endsWith("_1-local") || name.endsWith("-language")) {
                map[resources.getString(getVoiceGenderLabelResource(name))] = voice
            }
        }

        /**
         * Requests transient focus that lets other audio duck rather than pause. On API 26 and
         * later the request carries navigation-guidance usage: speech content for a non-alert
         * sound on the music stream, sonification otherwise. Older releases use the stream-based
         * call. A failed request is only logged, and playback goes ahead either way.
         */
        fun requestAudioFocus(audioManager: AudioManager, alert: Boolean, stream: Int, focusListener: AudioManager.OnAudioFocusChangeListener) {
            val audioFocusResult: Int =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val audioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
                                .setOnAudioFocusChangeListener(focusListener)
                                .setAudioAttributes(
                                        AudioAttributes.Builder()
                                                .setUsage(AudioAttributes.USAGE_ASSISTANCE_NAVIGATION_GUIDANCE)
                                                .setContentType(if ((stream == AudioManager.STREAM_MUSIC && !alert)) AudioAttributes.CONTENT_TYPE_SPEECH else AudioAttributes.CONTENT_TYPE_SONIFICATION).build()
                                )
                                .setWillPauseWhenDucked(false).build()
                        // The result is compared with AUDIOFOCUS_REQUEST_FAILED below, whichever
                        // API path produced it.
                        audioManager.requestAudioFocus(audioFocusRequest)
                    } else {
                        audioManager.requestAudioFocus(focusListener, stream, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
                    }
            if (audioFocusResult == AudioManager.AUDIOFOCUS_REQUEST_FAILED)
                Logger.logException("Sound", Exception("request audio focus failed"))
            Logger.debug("Sound", "requestAudioFocus: result $audioFocusResult")
        }

        private fun logBeepFocusChange(focusChange: Int) {
            Logger.info("Sound", "BEEP focus change: $focusChange")
        }

        /**
         * Each finished beep hands BeepStopTask to the single-thread executor. The task waits one
         * second and then replays or releases the beep, so the beep loops off the main thread
         * until a stop is requested.
         */
        private fun onBeepCompleted(player: WarningSoundPlayer, mp: MediaPlayer) {
            player.executor.submit(player.beepStopTask)
        }

        /**
         * A dead media server is handled by dropping the beep player and returning true. Other
         * errors return false; under the MediaPlayer contract the completion listener then runs
         * and schedules BeepStopTask as after a normal beep.
         */
        private fun onBeepError(player: WarningSoundPlayer, mp: MediaPlayer, what: Int, extra: Int): Boolean {
            if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                Logger.warning("Sound", "BEEP media player server died. Release beep media player")
                player.releaseBeepPlayer()
                return true
            }
            Logger.logException("Sound", Exception("BEEP media player error: $what with extra: $extra"))
            return false
        }

        /**
         * Focus is requested only off SCO and only when ducking is enabled. beepPrepared must be
         * set before the first start, because playBeep refuses replays until it is.
         */
        private fun onBeepPrepared(sco: Boolean, context: Context, player: WarningSoundPlayer, beepPlayer: MediaPlayer, mp: MediaPlayer) {
            Logger.info("Sound", "on BEEP prepared")
            if (!sco && AppSettings.getInstance(context).isDuck()) {
                // beepFocusListener is not null here: initBeepPlayer sets it in its non-SCO branch
                // before prepareAsync.
                requestAudioFocus(player.audioManager, true, AudioManager.STREAM_VOICE_CALL, player.beepFocusListener!!)
            }
            player.beepPrepared = true
            beepPlayer.start()
        }

        private fun createTtsHelper(context: Context): TtsHelper {
            return TtsHelper(context)
        }

        private fun logSoundFocusChange(focusChange: Int) {
            Logger.info("Sound", "focus change: $focusChange")
        }

        /**
         * Runs on the main thread after the SCO start delay. soundLock is taken again and the
         * block is checked again, because a stop or mode change may have come in during the delay.
         */
        private fun playDelayedSound(player: WarningSoundPlayer, sound: Int, tts: Boolean, ttsMessage: String?, context: Context, sco: Boolean, first: Boolean) {
            Logger.verbose("Sound", "postDelayed")
            synchronized(player.soundLock) {
                if (!player.isSoundBlocked(sound)) {
                    val soundPlayer = player.soundPlayer
                    if (soundPlayer != null || tts) {
                        if (!tts) {
                            // A file sound moves to the next id through its completion listener.
                            soundPlayer!!.start()
                        } else {
                            player.ttsHelper.speak(ttsMessage, AudioManager.STREAM_VOICE_CALL, getVolumeScale(context))
                            // A TTS phrase has no completion callback here, so the next sound is
                            // scheduled after 100 ms per character. For example, a 30-character
                            // phrase waits 3000 ms.
                            player.handler.postDelayed({ playNextAfterDelay(player, context, sco, first) }, (ttsMessage!!.length * 100).toLong())
                        }
                    }
                }
            }
        }

        private fun playNextAfterDelay(player: WarningSoundPlayer, context: Context, sco: Boolean, first: Boolean) {
            player.playNextSound(context, sco, first)
        }

        /**
         * Same error contract as onBeepError. Server death clears the queue and the player and
         * returns true. Other errors return false, so the completion listener moves on to the next
         * sound.
         */
        private fun onSoundError(player: WarningSoundPlayer, mp: MediaPlayer, what: Int, extra: Int): Boolean {
            if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                Logger.warning("Sound", "sound media player server died. Release sound media player")
                player.releaseSoundPlayer()
                return true
            }
            Logger.logException("Sound", Exception("sound media player error: $what with extra: $extra"))
            return false
        }

        /**
         * MediaPlayer calls this for file sounds; initSoundPlayer calls it directly with a null
         * player for TTS. Over SCO the start is posted to the main-thread handler, with a 2 s lead
         * for the first sound of a sequence and none for later ones.
         */
        private fun onSoundPrepared(sco: Boolean, player: WarningSoundPlayer, first: Boolean, soundResource: Int, tts: Boolean, ttsMessage: String?, context: Context, mp: MediaPlayer?) {
            Logger.verbose("Sound", "onPrepared")
            if (sco) {
                player.handler.postDelayed({ playDelayedSound(player, soundResource, tts, ttsMessage, context, sco, first) }, if (first) 2000L else 0L)
            } else {
                synchronized(player.soundLock) {
                    // soundPlayer may have been released between prepareAsync and this callback,
                    // so a file sound only starts if the player still exists.
                    if (player.soundPlayer != null || tts) {
                        // Focus is requested once per sequence, on its first sound, and only when
                        // ducking is enabled. R.raw.alert asks for sonification content instead of
                        // speech.
                        if (first && AppSettings.getInstance(context).isDuck()) {
                            val alert = soundResource == R.raw.alert
                            requestAudioFocus(player.audioManager, alert, AudioManager.STREAM_MUSIC, player.soundFocusChangeListener!!)
                        }
                        if (!tts) {
                            player.soundPlayer!!.start()
                        } else {
                            // The phrase is not waited for: unless sounds were blocked in the
                            // meantime, the next queued id is prepared at once, with the same
                            // first flag.
                            player.ttsHelper.speak(ttsMessage, AudioManager.STREAM_MUSIC, getVolumeScale(context))
                            if (!player.isSoundBlocked(soundResource)) {
                                player.playNextSound(context, sco, first)
                            }
                        }
                    }
                }
            }
        }

        /**
         * The check keeps a stopped or Off state from continuing the sequence. Moving on with
         * first=false makes initSoundPlayer reset and reuse the current player instead of creating
         * a new one.
         */
        private fun onSoundCompletion(player: WarningSoundPlayer, soundResource: Int, context: Context, sco: Boolean, mp: MediaPlayer) {
            Logger.info("Sound", "onCompletion")
            if (player.isSoundBlocked(soundResource)) {
                return
            }
            player.playNextSound(context, sco, false)
        }
    }

    /**
     * Guards playQueue. releaseSoundPlayer takes it before soundLock.
     */
    private val queueLock = Object()
    /**
     * Guards beepPlayer, beepPlaying, stopPending and beepFocusListener.
     */
    private val beepLock = Object()
    /**
     * Guards soundPlayer and soundFocusChangeListener while a sound is set up, started or
     * released.
     */
    private val soundLock = Object()
    /**
     * Serialises each mode change together with its listener calls and the reset that follows it.
     */
    private val modeLock = Object()
    /**
     * Every setSoundModeInternal call passes the new mode to each listener, under a lock on this
     * list.
     */
    private val modeListeners = ArrayList<(SoundMode) -> Unit>()

    /**
     * Main-looper handler that carries the SCO start delay and the TTS pacing delay.
     */
    private val handler: Handler
    /**
     * Point id of the warning last announced; 0 means none. A repeat of the same id takes the
     * follow-up branch of onWarning instead of announcing again.
     */
    private var lastWarningId = 0L
    /**
     * True from startBeep until releaseBeepPlayer. It stops a second startBeep from creating
     * another player.
     */
    private var beepPlaying: Boolean = false
    private var beepPlayer: MediaPlayer? = null
    /**
     * Set by requestBeepStop and cleared by startBeep. BeepStopTask reads it after each beep, so a
     * stop takes effect only after the current beep and the one-second pause.
     */
    private var stopPending: Boolean = false
    /**
     * Set once the beep player has been prepared. playBeep will not start before that.
     */
    private var beepPrepared: Boolean = false
    /**
     * Player for the current file-sound sequence. It is null between sequences and is not created
     * for a sequence that starts with TTS.
     */
    private var soundPlayer: MediaPlayer? = null
    /**
     * True from playWarningSound until releaseSoundPlayer. While it is set, entry points add to
     * the queue instead of playing directly.
     */
    private var soundPlaying: Boolean = false

    /**
     * Android audio manager.
     */
    private val audioManager: AudioManager

    /**
     * Focus listener for sounds.
     */
    private var soundFocusChangeListener: AudioManager.OnAudioFocusChangeListener? = null

    /**
     * Focus listener for beep sound.
     */
    private var beepFocusListener: AudioManager.OnAudioFocusChangeListener? = null

    /**
     * Handled sound modes.
     */
    private var soundMode: SoundMode

    /**
     * True, if SCO connection can be established, false otherwise.
     */
    private var scoAvailable: Boolean = false

    /**
     * True, if headset connected, false otherwise.
     */
    private var headsetConnected: Boolean = false

    /**
     * True, if a2dp profile connected, false otherwise.
     */
    private var a2dpConnected: Boolean = false

    /**
     * Time in epoch milliseconds after which a follow-up distance call or full repeat may play for
     * the same point. 0 disables the follow-up.
     */
    private var secondWarningTime: Long = 0

    /**
     * Set by stopAllSounds. While it is true, isSoundBlocked lets only the trip-finish recordings
     * through.
     */
    private var soundsStopped: Boolean = false

    /**
     * True between an announced warning and the next onFreeRoad or resetState. onFreeRoad plays
     * its stop sound only while this is set.
     */
    internal var warningActive: Boolean = false

    /**
     * Set when the first announcement left out the distance because the point was still at least
     * 1050 away after the shift. The follow-up branch then plays one postponed distance call once
     * no sound is playing.
     */
    internal var secondWarningPending: Boolean = false

    /* Warning queue control. */
    private val playQueue = LinkedList<Int>()
    /**
     * A single worker thread, so BeepStopTask runs never overlap and its one-second sleep stays
     * off the main thread.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * One Runnable, reused for every submission after a beep completes.
     */
    private val beepStopTask: BeepStopTask

    /**
     * Engine exposed through SoundPlayer, taken from ttsHelper during init.
     */
    override val tts: TextToSpeech
    /**
     * Created on first access. init reads tts, so the helper already exists when construction
     * finishes.
     */
    private val ttsHelper: TtsHelper by lazy { createTtsHelper(context) }

    /**
     * Returns false at once for en, ru, de, es and fr, so those languages use the raw recordings.
     * Every path writes a status string under SpeechSynth.KEY_TTS, and isLocalVoice and
     * isTtsForResource call this for each sound id, so every such lookup makes that write.
     */
    override fun isTtsLanguageSupported(context: Context): Boolean {
        val locale = AppSettings.getLocale(context)
        val lang = locale.language.toLowerCase(Locale.ENGLISH)

        val editor = SpeechSynth.getInstance(context).edit()
        if (listOf("en", "ru", "de", "es", "fr").contains(lang)) {
            editor.putString(SpeechSynth.KEY_TTS, "Есть актёр").apply()
            return false
        }

        val tts = ttsHelper.getTts()
        // A result of 0 or more covers the available-language, country and variant results of
        // TextToSpeech. Negative results mean missing data or no support.
        if (tts.isLanguageAvailable(locale) >= 0) { /* exact match or "dialect" variant. */
            try {
                // tts.voice can be null, or the engine can throw. Any exception lands in the
                // catch, which writes a failure status, so the method returns false.
                val curLocale = tts.voice.locale
                if (curLocale.language != locale.language || curLocale.country != locale.country) {
                    Logger.info("Sound", "update tts locale from $curLocale to $locale")
                    // The engine is switched only when language or country differ from the app
                    // locale, and the change is tracked.
                    tts.language = locale
                    AnalyticsHelper.trackTtsLanguageChanged(curLocale, locale, true)
                }
                // The status records the engine voice's actual language tag after any switch.
                editor.putString(SpeechSynth.KEY_TTS, tts.voice.locale.toLanguageTag()).apply()
                return true
            } catch (e: Exception) {
                Logger.logError("Sound", "language update failed", e)
                editor.putString(SpeechSynth.KEY_TTS, "Обновление языка не удалось").apply()
            }

        } else { /* Requested language is not in list of available languages. */
            editor.putString(SpeechSynth.KEY_TTS, "Язык недоступен").apply()
        }
        return false
    }

    /* State and mode management. */
    override fun isTtsEnabled(context: Context): Boolean =
            scoAvailable && SoundSettings(context).isScoEnabled(context)

    /**
     * a2dpConnected was already filtered by the A2DP setting in onA2dpChanged; the setting is
     * checked again here at call time.
     */
    override fun isA2dpActive(context: Context): Boolean =
            a2dpConnected && SoundSettings(context).isA2dpEnabled(context)

    override fun isSoundEnabled(context: Context): Boolean =
            getIsAlertEnabled(context, Voices.getCurrent().voice(context))

    override fun getCurrentVoiceName(context: Context): String? =
            getVoiceLabel(context, Voices.getCurrent().voice(context))

    /**
     * An active call blocks sound only when the sound-on-call setting is off.
     */
    internal fun isInCall(context: Context): Boolean =
            CallReceiver.isCallActive() && !AppSettings.getInstance(context).isSoundOnCall()

    /* Module management. */
    override fun getLocalVoiceName(context: Context): String? =
            getVoiceName(context, context.resources, Voices.getCurrent().voice(context))

    override fun speak(text: String, stream: Int, volume: Float) {
        ttsHelper.speak(text, stream, volume)
    }

    override fun getSoundMode(): SoundMode {
        return soundMode
    }

    /* A2DP state change. */
    override fun onA2dpChanged(context: Context, a2dpConnected: Boolean) {
        // The stored A2DP flag is true only when the link is up and A2DP use is enabled.
        Logger.info("Sound", "setA2dp")
        this.a2dpConnected = (a2dpConnected && SoundSettings(context).isA2dpEnabled(context))
        Logger.info("Sound", "set a2dp $a2dpConnected")
        val isScoAvailableOffCall = audioManager.isBluetoothScoAvailableOffCall
        if (!isScoAvailableOffCall) Logger.logException("Sound", Exception("bluetooth sco not available off call"))
        // SCO counts as available only without an active A2DP link, with a headset connected, and
        // with SCO usable outside calls.
        scoAvailable = !this.a2dpConnected && headsetConnected && isScoAvailableOffCall
        Logger.info("Sound", "set sco $scoAvailable")
        // Unless the mode is Off or a call is active, the mode is set to Device again. That resets
        // both players, so the next sound is set up on the new route.
        if (getSoundMode() !== SoundMode.Off) if (!isInCall(context)) {
            setSoundModeInternal(SoundMode.Device)
        }
    }

    /* Headset changed. */
    override fun onHeadsetChanged(context: Context, connected: Boolean) {
        // The headset flag is always stored. While A2DP is connected, the SCO state is left
        // unchanged.
        Logger.info("Sound", "setHeadset")
        headsetConnected = connected
        Logger.info("Sound", "set headset $connected")
        if (a2dpConnected)
            return // ignore headset in BT bundle
        val isScoAvailableOffCall = audioManager.isBluetoothScoAvailableOffCall
        if (!isScoAvailableOffCall) Logger.warning("Sound", "bluetooth sco not available off call")
        // Here SCO follows the headset alone, as long as SCO is usable outside calls.
        scoAvailable = connected && isScoAvailableOffCall
        Logger.info("Sound", "set sco $connected")
        if (getSoundMode() !== SoundMode.Off) if (!isInCall(context)) {
            setSoundModeInternal(SoundMode.Device)
        }
    }

    /* Player activation. */
    override fun setSoundMode(context: Context, mode: SoundMode) {
        // Only moves into or out of Off change soundsStopped. stopAllSounds and allowSounds get
        // false because setSoundModeInternal has already reset the players.
        Logger.info("Sound", "setMode")
        val previousMode = getSoundMode()
        setSoundModeInternal(mode)
        if (mode == SoundMode.Off) {
            stopAllSounds(false)
        } else if (previousMode == SoundMode.Off) {
            allowSounds(false)
        }
    }

    /**
     * The new mode is stored and announced first. resetSounds then releases both players and
     * clears the queue, so every mode change, even to the same mode, cuts off the current sound.
     */
    fun setSoundModeInternal(newMode: SoundMode) {
        synchronized(modeLock) {
            soundMode = newMode
            synchronized(modeListeners) {
                for (listener in modeListeners) {
                    listener(newMode)
                }
            }
            resetSounds()
            Logger.verbose("Sound", "mode = " + soundMode.name)
        }
    }

    /**
     * With resetAll false the current sound plays on, and the isSoundBlocked checks in the prepare
     * and completion callbacks end the rest of the sequence.
     */
    override fun stopAllSounds(resetAll: Boolean) {
        Logger.info("Sound", "stopAllSounds")
        soundsStopped = true
        if (resetAll) resetSounds()
    }

    /**
     * Clears the stop flag. Nothing stopped earlier is replayed; later events play normally.
     */
    override fun allowSounds(resetAll: Boolean) {
        Logger.info("Sound", "allowSounds")
        soundsStopped = false
        if (resetAll) resetSounds()
    }

    /**
     * Forgets the current point, so the next onWarning is treated as new whatever its id. The beep
     * stops after its current cycle.
     */
    @Synchronized
    override fun resetState() {
        warningActive = false
        requestBeepStop()
        lastWarningId = 0
        secondWarningTime = 0
        secondWarningPending = false
    }

    /* Start page. */
    override fun reportStatus(context: Context) {
        val voiceSoundId = Voices.getCurrent().voice(context)
        // Plays the trip-start recording or phrase and then logs the voice setup.
        // isTtsLanguageSupported runs again for the log entry and writes its status again.
        playSoundResource(context, getTripStartSoundId(context, voiceSoundId))
        var locale: Locale? = null
        try {
            val voice = ttsHelper.getTts().voice
            if (voice != null) {
                locale = voice.locale
            }
        } catch (e: Exception) {
            Logger.logError("Sound", "get tts locale failed", e)
        }

        AnalyticsHelper.logVoiceSettings(AppSettings.getLocale(context), locale, RideStats.getInstance(
                context).getSelectedLocale(), getVoiceLabel(context, voiceSoundId), isTtsLanguageSupported(context))
    }

    /**
     * Picks the resources first: the context resources when TTS is unsupported and a voice is
     * chosen, otherwise resources localised to Locale("ru"). getVoiceName then reads the label
     * from them.
     */
    override fun getVoiceLabel(context: Context, resourceId: Int): String? {
        val resources: Resources
        resources = if (!isTtsLanguageSupported(context) && resourceId != 0) { // use local voice always
            context.resources
        } else { // use tts voice only
            AppHelper.getLocalizedResources(context, Locale("ru"))
        }
        return getVoiceName(context, resources, resourceId)
    }

    override fun checkBluetoothProfiles(context: Context) {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        // Profile proxies arrive asynchronously through the two listeners, each given the request
        // time. The A2DP proxy is requested only when A2DP use is enabled.
        if (SoundHelper.isBluetoothSupported(context) && adapter != null && adapter.isEnabled) {
            // async profile requests
            val requestTime = DateTime.now().millis
            if (SoundSettings(context).isA2dpEnabled(context))
                adapter.getProfileProxy(context, A2dpProfileListener(requestTime, context, adapter), BluetoothProfile.A2DP)
            adapter.getProfileProxy(context, HeadsetProfileListener(requestTime, context, adapter), BluetoothProfile.HEADSET)
        } else { // no bluetooth support, smartphone speaker always active
            // Without usable Bluetooth, the player registered in ServiceLocator is told that
            // neither a headset nor A2DP is connected.
            ServiceLocator.getSoundPlayer().onHeadsetChanged(context, false)
            ServiceLocator.getSoundPlayer().onA2dpChanged(context, false)
        }
    }

    /**
     * Runs under the instance monitor and queueLock. A point id that differs from lastWarningId
     * starts a new announcement; a repeated id may trigger one follow-up and then decides the
     * beep. Distances are shifted by currentSpeed * seconds / 3.6, the metres covered at that
     * speed in km/h while the queued sounds play.
     */
    @Synchronized
    override fun onWarning(context: Context, warning: RadarWarning, soundOn: Boolean, beepOn: Boolean) {
        if (getSoundMode() === SoundMode.Off) {
            return
        }

        val currentWarningId = warning.point.id
        val voiceSoundId = Voices.getCurrent().voice(context)
        val isAlertEnabled = getIsAlertEnabled(context, voiceSoundId)
        val nowTime = DateTime.now().millis

        synchronized(queueLock) {
            /* Read shared data. */
            val speed = warning.point.speed
            val isMetric = AppSettings.isMetric(context)
            // getSpeedLimitSoundId returns 0 for limit values without a recording, and
            // enqueueSound drops 0, so such limits are not spoken.
            val speedLimit = SpeedLimits.toSpeedLimit(speed, isMetric)

            /* 1. Check if warning should play a sound. */
            if (currentWarningId != lastWarningId) { /* Monitor new warnings only. */
                // Storing the id first means every later update for this point takes the follow-up
                // branch, even if nothing could be played now.
                lastWarningId = currentWarningId
                secondWarningPending = false
                if (soundOn) {
                    // When LocationTracker.isFreeBackground is true, no sound plays; camera points
                    // are only passed to onBackgroundCameraWarning.
                    if (LocationTracker.isFreeBackground(context)) {
                        if (warning.pointType.isCamera()) {
                            ServiceLocator.getWarningListener().onBackgroundCameraWarning(context)
                        }
                    } else {
                        // With voice alerts, the point-type recording follows the alert tone.
                        // Without them, the alert tone alone is the warning.
                        val alertSoundId = if (isAlertEnabled) getSoundIdForPoint(
                                context,
                                warning,
                                voiceSoundId) else R.raw.alert /* get sound according to warning point */
                        Logger.info("Sound", "alert")
                        val wasSoundPlaying = soundPlaying
                        // A fixed 2.8 s is added to the measured sound durations in every estimate
                        // below.
                        val verboseDuration = 2.8
                        val duration: Double
                        if (!wasSoundPlaying) { /* No sound playing, play warning sound directly. */
                            Logger.info("Sound", "no sound playing, play warning directly")
                            // Example with voice on: alert 0.5 s and type 1.2 s give 0.5 + 2.8 +
                            // 1.2 = 4.5 s before the speed limit and distance are added.
                            duration = if (isAlertEnabled) {
                                playWarningSound(context, R.raw.alert)
                                enqueueSound(context, alertSoundId, false)
                                getSoundDurationSeconds(context, R.raw.alert) + verboseDuration +
                                        getSoundDurationSeconds(context, alertSoundId)
                            } else {
                                playWarningSound(context, alertSoundId)
                                getSoundDurationSeconds(context, alertSoundId) + verboseDuration
                            }
                            // The camera callback fires only on this direct-play path, not when
                            // the warning is queued behind a playing sound.
                            if (warning.pointType.isCamera()) {
                                ServiceLocator.getWarningListener().onCameraWarning(context)
                            }
                        } else { /* Sound is playing, queue the warning. */
                            // A newer warning replaces whatever was still queued. The sound that
                            // is playing now finishes first.
                            playQueue.clear() // clear old queue
                            var startDuration = verboseDuration
                            if (isAlertEnabled) {
                                enqueueSound(context, R.raw.alert, false)
                                startDuration = getSoundDurationSeconds(context, R.raw.alert) + verboseDuration
                            }
                            enqueueSound(context, alertSoundId, false)
                            // Without voice alerts, alertSoundId is R.raw.alert, so the estimate
                            // is 2.8 s plus the alert length.
                            duration = startDuration + getSoundDurationSeconds(context, alertSoundId)
                            Logger.info("Sound", "queue is not empty, add sound to queue instead")
                        }

                        if (isAlertEnabled) {
                            /* Add speed limit sound, if any. */
                            var tmpDuration = duration
                            val speedLimitSound = getSpeedLimitSoundId(context, warning.pointType, speedLimit, voiceSoundId)
                            if (speedLimitSound != 0) {
                                // The limit is queued before the distance, the order that
                                // buildVoiceText expects when it merges them into one phrase.
                                enqueueSound(context, speedLimitSound, false)
                                tmpDuration += getSoundDurationSeconds(context, speedLimitSound)
                                Logger.info("Sound", "speed limit $speedLimit")
                            }

                            /* Add distance sound, if any, for the distance left after the queued sounds. */
                            tmpDuration = adjustDelayForPlayback(context, tmpDuration, wasSoundPlaying)
                            Logger.info("Sound", warning.pointType.name)

                            // Example: 72 km/h, 600 m to the point and tmpDuration 5.0 s give a
                            // shift of 72 * 5 / 3.6 = 100, so 500 is looked up. If that recording
                            // lasts 1.0 s, the estimate becomes 6.0 s, the shift 120 and the
                            // distance 480, still the 500 m step, and that id is queued.
                            var tmpShiftedDistance = (warning.currentSpeed * tmpDuration / 3.6).toInt()
                            val tmpDistance = warning.distanceToObject
                            var distanceSoundId = getDistanceSoundId(context, tmpDistance - tmpShiftedDistance, voiceSoundId)
                            if (distanceSoundId != 0) { // the distance sound itself takes time too
                                tmpDuration += getSoundDurationSeconds(context, distanceSoundId)
                                tmpShiftedDistance = (warning.currentSpeed * tmpDuration / 3.6).toInt()
                                distanceSoundId = getDistanceSoundId(context, tmpDistance - tmpShiftedDistance, voiceSoundId)
                            }
                            val distance = warning.distanceToObject
                            val shiftedDistance = warning.distanceToObject - tmpShiftedDistance
                            val durationRoundedTwo = String.format(Locale.ENGLISH, "%.2f", tmpDuration)
                            Logger.info("Sound", "distance = $distance, shifted distance = $shiftedDistance, shift = $tmpShiftedDistance, delay = $durationRoundedTwo")
                            // The distance is dropped when it falls below 50 after the shift. It
                            // is postponed only when the shifted point is 1050 or more away.
                            if (distanceSoundId != 0) {
                                enqueueSound(context, distanceSoundId, false)
                                Logger.info("Sound", "distance " + warning.distanceToObject)
                            } else if (warning.distanceToObject - tmpShiftedDistance >= 1050) {
                                /* User is far away from warning point so we postpone the distance
                                   until user approaches the point. */
                                secondWarningPending = true
                            }
                            // The follow-up waits for the announcement plus 60 s when the point is
                            // closer than 250, and 15 s otherwise. Example: 6.0 s at 600 gives now
                            // + 21 000 ms.
                            secondWarningTime = nowTime + (tmpDuration * 1000).toLong() + (if (warning.distanceToObject < 250) 60000L else 15000L)
                            Logger.info("Sound", "Second warning time: $secondWarningTime")

                            /* Add rear/front direction sound, if any. */
                            when (warning.point.dirType) {
                                RadarPoint.PointDirectionType.Back -> {
                                    enqueueSound(context, getRearSoundId(context, voiceSoundId), false)
                                    Logger.info("Sound", "rear mode")
                                }
                                // In languages without the combined recording,
                                // getRearAndFrontSoundId falls back to rear_mode.
                                RadarPoint.PointDirectionType.FrontAndBack -> {
                                    enqueueSound(context, getRearAndFrontSoundId(context, voiceSoundId), false)
                                    Logger.info("Sound", "rear mode")
                                }
                                else -> {
                                }
                            }
                        }
                    }
                    // Set whenever soundOn was true for a new id, including the isFreeBackground
                    // case where nothing was played.
                    warningActive = true
                }
            } /* 2. Check if warning should play a beep sound. */ else { /* Monitor seconds warnings only. */
                /* Update second warning. */
                if (soundOn && isAlertEnabled) {
                    // Follow-ups assume a 2 s sound, plus 4 s over SCO when nothing is playing,
                    // before the distance is shifted.
                    val adjustedDelay = adjustDelayForPlayback(context, 2.0, soundPlaying)
                    val shiftDistance = (warning.currentSpeed * adjustedDelay / 3.6).toInt()
                    val distance = warning.distanceToObject - shiftDistance
                    Logger.info("Sound", "second warning time delay = " + (nowTime - secondWarningTime) +
                            ", distance = " + distance + ", delay = " + adjustedDelay + ", shift = " + shiftDistance)
                    val isMetricSystem = AppSettings.isMetric(context)
                    /* Play postponed distance as soon as sound becomes available. */
                    if (secondWarningPending && !soundPlaying && distance > (if (isMetricSystem) 850 else 1100)) {
                        // Postponed distance: the point must still be beyond 850 (metric) or 1100
                        // (imperial) after the shift. Metric picks the 1000 call above 950 and the
                        // 900 call otherwise; imperial always uses the three-quarter mile
                        // recording. The next follow-up moves 15 s past the length of that
                        // recording.
                        secondWarningPending = false
                        Logger.info("Sound", "play postponed distance")
                        val distanceSoundName = if (isMetricSystem) {
                            if (distance > 950) getDistanceVoiceSoundId(context, 1000, voiceSoundId) else getDistanceVoiceSoundId(context, 900, voiceSoundId)
                        } else {
                            R.raw.distance_3_4_mile
                        }
                        secondWarningTime = nowTime + 15000L + (getSoundDurationSeconds(context, distanceSoundName) * 1000).toLong()
                        playWarningSound(context, distanceSoundName)
                    } else if (!beepPlaying && !soundPlaying && secondWarningTime != 0L && nowTime >= secondWarningTime) { /* SECOND */
                        /* define second warning unit according to current speed */
                        if (warning.currentSpeed >= 20) {
                            // At speed 20 or more, the follow-up is a single distance call for
                            // shifted distances 251 to 349: the 300 m or the 1000 feet recording.
                            // Outside that window secondWarningTime stays set and the check runs
                            // again on the next update.
                            if (251 <= distance && distance < 350) {
                                secondWarningTime = 0
                                val distanceSoundId = if (isMetricSystem) getDistanceVoiceSoundId(context, 300, voiceSoundId) else R.raw.distance_1000_feet
                                playWarningSound(context, distanceSoundId)
                            }
                        } else {
                            // Below speed 20, the follow-up is a full repeat for shifted distances
                            // 101 to 149: alert tone, type, then limit and distance, with a rear
                            // call for directional points.
                            if (101 <= distance && distance < 150) {
                                Logger.info("Sound", "second warning full")
                                secondWarningTime = 0
                                playWarningSound(context, R.raw.alert)
                                // This thread already holds queueLock, and JVM monitors are
                                // re-entrant, so the inner block does not wait.
                                synchronized(queueLock) {
                                    enqueueSound(context, getSoundIdForPoint(context, warning, voiceSoundId), false)
                                    Logger.info("Sound", warning.pointType.name)
                                    when (warning.point.dirType) {
                                        RadarPoint.PointDirectionType.Back, RadarPoint.PointDirectionType.FrontAndBack -> {
                                            Logger.info("Sound", "speed limit $speedLimit")
                                            Logger.info("Sound", "rear mode")
                                            enqueueSound(context, getSpeedLimitSoundId(context,
                                                    warning.pointType,
                                                    speedLimit,
                                                    voiceSoundId), false)
                                            enqueueSound(context, getDistanceSoundId(context, distance, voiceSoundId),
                                                    false)
                                            // Both Back and FrontAndBack points get rear_mode
                                            // here, not the combined recording.
                                            enqueueSound(context, getRearSoundId(context, voiceSoundId), false)
                                        }
                                        else -> {
                                            // Here speed is the point's value from warning.point, not
                                            // the warning speed; the limit is only queued when it
                                            // is 40 or less.
                                            if (speed <= 40) enqueueSound(context,
                                                    getSpeedLimitSoundId(context, warning.pointType, speedLimit, voiceSoundId),
                                                    false)
                                            enqueueSound(context, getDistanceSoundId(context, distance, voiceSoundId),
                                                    false)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                /* Post new beep, if any. */
                if (getSoundMode() !== SoundMode.Off && beepOn && playQueue.size == 0 && PointVisibility.isBeepEnabled(context,
                                warning.point.dirType, warning.point.type) && !LocationTracker.isFreeBackground(context)) {
                    // The beep runs only while nothing is queued, so it does not mix with a voice
                    // sequence. Any update outside these conditions asks the beep to stop.
                    startBeep(context)
                } else {
                    requestBeepStop()
                }
            }
        }
    }

    /**
     * Same beep rule as the repeat branch of onWarning, for a nearby point without a warning. A
     * null point stops the beep.
     */
    @Synchronized
    override fun onRadarPoint(context: Context, radarPoint: RadarPoint?, beepOn: Boolean) {
        synchronized(queueLock) {
            if (getSoundMode() !== SoundMode.Off && beepOn && playQueue.size == 0 && radarPoint != null
                    && PointVisibility.isBeepEnabled(context, radarPoint.dirType, radarPoint.type)
                    && !LocationTracker.isFreeBackground(context)) {
                startBeep(context)
            } else {
                requestBeepStop()
            }
        }
    }

    @Synchronized
    override fun onFreeRoad(context: Context, backgroundRun: Boolean) {
        /* Play free road sound. */
        val voiceSoundId = Voices.getCurrent().voice(context)
        // A blocked stop sound returns before the reset, so lastWarningId, warningActive and the
        // follow-up state are kept while sounds are stopped or the mode is Off.
        val soundResource = getStopAlertSoundId(context, voiceSoundId, getIsAlertEnabled(context, voiceSoundId))
        if (isSoundBlocked(soundResource)) {
            return
        }

        if (!warningActive) { /* Skip if last warning is 'free road' already. */
            // Nothing to announce here: only the beep and the follow-up state are cleared.
            requestBeepStop()
            lastWarningId = 0
            secondWarningTime = 0
            secondWarningPending = false
            return
        }

        // In a background run no stop sound plays, but the state is still cleared below.
        if (!backgroundRun) {
            Logger.info("Sound", "free road")
            synchronized(queueLock) {
                if (!soundPlaying) { /* No sound playing, play stop sound directly. */
                    Logger.verbose("Sound", "no sound playing, play stop sound directly")
                    playWarningSound(context, soundResource)
                } else { /* Sound is playing. */
                    // Earlier copies of the stop id are removed first, so the sequence ends with a
                    // single stop call.
                    while (playQueue.contains(soundResource)) playQueue.remove(soundResource)
                    enqueueSound(context, soundResource, true)
                }
            }
        }

        // From here, the next onWarning for any point is announced as new.
        warningActive = false
        requestBeepStop()
        lastWarningId = 0
        secondWarningTime = 0
        secondWarningPending = false
    }

    override fun onTripFinish(context: Context) {
        /* Play trip finish sound. */
        val voiceSoundId = Voices.getCurrent().voice(context)
        // Goes through playSoundResource, whose isSoundBlocked check still lets trip-finish
        // recordings pass after stopAllSounds.
        playSoundResource(context, getTripFinishSoundId(context, voiceSoundId))
        AnalyticsHelper.logRadarSoundArrived()
    }

    /* Warnings. */
    @Synchronized
    override fun playSoundResource(context: Context, soundResource: Int) {
        // Used for trip start and finish. While a sound is playing, this id replaces the whole
        // queue rather than joining it, so the previous sequence ends after its current sound.
        if (isSoundBlocked(soundResource)) {
            return
        }
        val soundName = context.resources.getResourceEntryName(soundResource)
        Logger.info("Sound", soundName)
        synchronized(queueLock) {
            if (!soundPlaying) {
                Logger.info("Sound", "no sound playing, play directly")
                playWarningSound(context, soundResource)
            } else {
                playQueue.clear()
                enqueueSound(context, soundResource, false)
                Logger.info("Sound", "queue is not empty, add sound to queue instead")
            }
        }
    }

    /* Sound id. */
    override fun getAlertSounds(context: Context): LinkedList<Int> {
        // Builds a sample sequence: the alert tone and, with voice alerts, a camera call, a 60
        // limit in the Camera (na_) variant and a 500 m call.
        val sounds = LinkedList<Int>()
        sounds.add(R.raw.alert)
        val voiceSoundId = Voices.getCurrent().voice(context)
        if (ServiceLocator.getSoundPlayer().getIsAlertEnabled(context, voiceSoundId)) {
            sounds.add(getCameraSoundId(context, voiceSoundId))
            sounds.add(getSpeedLimitSoundId(context, PointType.Camera, 60, voiceSoundId))
            sounds.add(getDistanceVoiceSoundId(context, 500, voiceSoundId))
        }
        return sounds
    }

    /**
     * 0 stands for no voice selected. The feature flag can also turn voice off.
     */
    override fun getIsAlertEnabled(context: Context, voiceSoundId: Int): Boolean =
            voiceSoundId != 0 && ServiceLocator.getFeatures().isVoiceAvailable()

    /**
     * Tiered choice shared by several newer point types. Full, extended and additional voice
     * languages use the base recording; English with a non-local voice uses _2; everything else
     * falls back to an older type recording.
     */
    fun getStopSignSoundId(context: Context, soundResource: Int): Int {
        return when {
            AppHelper.isFullVoiceLanguage(context) || AppHelper.isExtendedVoiceLanguage(context) || AppHelper.isAdditionalVoiceLanguage(context) -> R.raw.cam_type_103
            AppHelper.isEnglishVoiceLanguage(context) && !isLocalVoice(context, soundResource) -> R.raw.cam_type_103_2
            else -> R.raw.cam_type_3
        }
    }

    fun getPossibleAmbushSoundId(context: Context, resourceId: Int): Int {
        return when {
            AppHelper.isFullVoiceLanguage(context) || AppHelper.isExtendedVoiceLanguage(context) || AppHelper.isAdditionalVoiceLanguage(context) -> R.raw.cam_type_105
            AppHelper.isEnglishVoiceLanguage(context) && !isLocalVoice(context, resourceId) -> R.raw.cam_type_105_2
            else -> R.raw.cam_type_5
        }
    }

    fun getRearSoundId(context: Context, resourceId: Int): Int {
        return if (isLocalVoice(context, resourceId)) R.raw.rear_mode else R.raw.rear_mode_2
    }

    fun getRearAndFrontSoundId(context: Context, resourceId: Int): Int {
        // Only full voice languages have the base combined recording. English non-local voices get
        // _2, and everyone else hears the plain rear call.
        return if (AppHelper.isFullVoiceLanguage(context)) R.raw.rear_and_front_mode
        else if (AppHelper.isEnglishVoiceLanguage(context) && !isLocalVoice(context, resourceId)) R.raw.rear_and_front_mode_2 else R.raw.rear_mode
    }

    fun getStopAlertSoundId(context: Context, resourceId: Int, alertEnabled: Boolean): Int {
        // Without voice alerts the plain stop tone is used. With them, local voices get the base
        // stop call and others the _2 one.
        return if (alertEnabled) if (isLocalVoice(context, resourceId)) R.raw.cam_stop_voice else R.raw.cam_stop_voice_2 else R.raw.cam_stop
    }

    fun getCrosswalkCameraSoundId(context: Context, resourceId: Int): Int {
        return when {
            AppHelper.isFullVoiceLanguage(context) || AppHelper.isExtendedVoiceLanguage(context) || AppHelper.isAdditionalVoiceLanguage(context) -> R.raw.cam_type_107
            AppHelper.isEnglishVoiceLanguage(context) && !isLocalVoice(context, resourceId) -> R.raw.cam_type_107_2
            else -> R.raw.cam_type_1 // regular camera
        }
    }

    /**
     * Below 50 nothing is said. Metric rounds to the nearest 100 from 100 to 1000 (for example,
     * 437 gives 400 and 1049 gives 1000) and returns 0 from 1050 on. Imperial sorts the same metre
     * value into six bands up to 1256; for example, 200 gives the 600 feet recording.
     */
    fun getDistanceSoundId(context: Context, distance: Int, resourceId: Int): Int = when {
        distance < 50 -> 0 // squash close sounds
        AppSettings.isMetric(context) -> {
            when {
                distance < 150 -> getDistanceVoiceSoundId(context, 100, resourceId)
                distance < 250 -> getDistanceVoiceSoundId(context, 200, resourceId)
                distance < 350 -> getDistanceVoiceSoundId(context, 300, resourceId)
                distance < 450 -> getDistanceVoiceSoundId(context, 400, resourceId)
                distance < 550 -> getDistanceVoiceSoundId(context, 500, resourceId)
                distance < 650 -> getDistanceVoiceSoundId(context, 600, resourceId)
                distance < 750 -> getDistanceVoiceSoundId(context, 700, resourceId)
                distance < 850 -> getDistanceVoiceSoundId(context, 800, resourceId)
                distance < 950 -> getDistanceVoiceSoundId(context, 900, resourceId)
                distance < 1050 -> getDistanceVoiceSoundId(context, 1000, resourceId)
                else -> 0
            }
        }
        else -> {
            when {
                distance < 141 -> R.raw.distance_300_feet
                distance < 233 -> R.raw.distance_600_feet
                distance < 355 -> R.raw.distance_1000_feet
                distance < 452 -> R.raw.distance_1_4_mile
                distance < 855 -> R.raw.distance_1_2_mile
                distance < 1257 -> R.raw.distance_3_4_mile
                else -> 0
            }
        }
    }

    /**
     * Only exact multiples of 100 from 100 to 1000 have a recording. Any other value returns 0,
     * which enqueueSound skips.
     */
    fun getDistanceVoiceSoundId(context: Context, distance: Int, resourceId: Int): Int = when (distance) {
        100 -> if (isLocalVoice(context, resourceId)) R.raw.distance_100 else R.raw.distance_100_2
        200 -> if (isLocalVoice(context, resourceId)) R.raw.distance_200 else R.raw.distance_200_2
        300 -> if (isLocalVoice(context, resourceId)) R.raw.distance_300 else R.raw.distance_300_2
        400 -> if (isLocalVoice(context, resourceId)) R.raw.distance_400 else R.raw.distance_400_2
        500 -> if (isLocalVoice(context, resourceId)) R.raw.distance_500 else R.raw.distance_500_2
        600 -> if (isLocalVoice(context, resourceId)) R.raw.distance_600 else R.raw.distance_600_2
        700 -> if (isLocalVoice(context, resourceId)) R.raw.distance_700 else R.raw.distance_700_2
        800 -> if (isLocalVoice(context, resourceId)) R.raw.distance_800 else R.raw.distance_800_2
        900 -> if (isLocalVoice(context, resourceId)) R.raw.distance_900 else R.raw.distance_900_2
        1000 -> if (isLocalVoice(context, resourceId)) R.raw.distance_1000 else R.raw.distance_1000_2
        else -> 0
    }

    fun getSpeedLimitSoundId(context: Context,
                             pointType: PointType, speedLimit: Int, resourceId: Int): Int {
        // Camera and Ambush points use the na_ recordings, all other types ogr_.
        val checkNa = pointType === PointType.Ambush || pointType === PointType.Camera
        when (speedLimit) {
            5 -> return if (checkNa) R.raw.na_5 else R.raw.ogr_5
            10 -> return if (checkNa) R.raw.na_10 else R.raw.ogr_10
            15 -> return if (checkNa) R.raw.na_15 else R.raw.ogr_15
            // Values that have two recordings choose between them with isLocalVoice. Values
            // without a case, such as 115 or 0, return 0, so no limit is queued.
            20 -> return if (checkNa) {
                if (isLocalVoice(context, resourceId)) R.raw.na_20 else R.raw.na_20_2
            } // double diction for some sounds
            else if (isLocalVoice(context, resourceId)) R.raw.ogr_20 else R.raw.ogr_20_2
            25 -> return if (checkNa) R.raw.na_25 else R.raw.ogr_25
            30 -> return if (checkNa) {
                if (isLocalVoice(context, resourceId)) R.raw.na_30 else R.raw.na_30_2
            } // double diction for some sounds
            else if (isLocalVoice(context, resourceId)) R.raw.ogr_30 else R.raw.ogr_30_2
            35 -> return if (checkNa) R.raw.na_35 else R.raw.ogr_35
            40 -> return if (checkNa) {
                if (isLocalVoice(context, resourceId)) R.raw.na_40 else R.raw.na_40_2
            } // double diction for some sounds
            else if (isLocalVoice(context, resourceId)) R.raw.ogr_40 else R.raw.ogr_40_2
            45 -> return if (checkNa) R.raw.na_45 else R.raw.ogr_45
            50 -> return if (checkNa) {
                if (isLocalVoice(context, resourceId)) R.raw.na_50 else R.raw.na_50_2
            } // double diction for some sounds
            else if (isLocalVoice(context, resourceId)) R.raw.ogr_50 else R.raw.ogr_50_2
            55 -> return if (checkNa) R.raw.na_55 else R.raw.ogr_55
            60 -> return if (checkNa) {
                if (isLocalVoice(context, resourceId)) R.raw.na_60 else R.raw.na_60_2
            } // double diction for some sounds
            else if (isLocalVoice(context, resourceId)) R.raw.ogr_60 else R.raw.ogr_60_2
            65 -> return if (checkNa) R.raw.na_65 else R.raw.ogr_65
            70 -> return if (checkNa) {
                if (isLocalVoice(context, resourceId)) R.raw.na_70 else R.raw.na_70_2
            } // double diction for some sounds
            else if (isLocalVoice(context, resourceId)) R.raw.ogr_70 else R.raw.ogr_70_2
            75 -> return if (checkNa) R.raw.na_75 else R.raw.ogr_75
            80 -> return if (checkNa) {
                if (isLocalVoice(context, resourceId)) R.raw.na_80 else R.raw.na_80_2
            } // double diction for some sounds
            else if (isLocalVoice(context, resourceId)) R.raw.ogr_80 else R.raw.ogr_80_2
            85 -> return if (checkNa) R.raw.na_85 else R.raw.ogr_85
            90 -> return if (checkNa) {
                if (isLocalVoice(context, resourceId)) R.raw.na_90 else R.raw.na_90_2
            } // double diction for some sounds
            else if (isLocalVoice(context, resourceId)) R.raw.ogr_90 else R.raw.ogr_90_2
            95 -> return if (checkNa) R.raw.na_95 else R.raw.ogr_95
            100 -> return if (checkNa) {
                if (isLocalVoice(context, resourceId)) R.raw.na_100 else R.raw.na_100_2
            } // double diction for some sounds
            else if (isLocalVoice(context, resourceId)) R.raw.ogr_100 else R.raw.ogr_100_2
            105 -> return if (checkNa) R.raw.na_105 else R.raw.ogr_105
            110 -> return if (checkNa) {
                if (isLocalVoice(context, resourceId)) R.raw.na_110 else R.raw.na_110_2
            } // double diction for some sounds
            else if (isLocalVoice(context, resourceId)) R.raw.ogr_110 else R.raw.ogr_110_2
            120 -> return if (checkNa) {
                if (isLocalVoice(context, resourceId)) R.raw.na_120 else R.raw.na_120_2
            } // double diction for some sounds
            else if (isLocalVoice(context, resourceId)) R.raw.ogr_120 else R.raw.ogr_120_2
            130 -> return if (checkNa) {
                if (isLocalVoice(context, resourceId)) R.raw.na_130 else R.raw.na_130_2
            } // double diction for some sounds
            else if (isLocalVoice(context, resourceId)) R.raw.ogr_130 else R.raw.ogr_130_2
            135 -> return if (checkNa) R.raw.na_135 else R.raw.ogr_135
            else -> return 0
        }
    }

    /**
     * With TTS, the label comes from the voice map's sorted keys, so the index is a position in
     * off, default, female, male order among the labels present. Without TTS, it is a position in
     * the voices string array. A missing engine voice list or map returns null; an index
     * fixVoiceIndex cannot use returns an empty string.
     */
    fun getVoiceName(context: Context,
                     resources: Resources, resourceId: Int): String? {
        if (isTtsLanguageSupported(context)) {
            val tts: TextToSpeech = ttsHelper.getTts()
            val voices = tts.voices
                    ?: return null
            val map = buildVoiceMap("Sound", context, resources, voices) ?: return null
            val keys = map.keys.toTypedArray()
            val requestedIndex = fixVoiceIndex(context, resourceId, keys.size)
            return if (requestedIndex != -1) keys[requestedIndex] else ""
        } else { // local voices only
            val voices = resources.getStringArray(R.array.voices)
            val requestedIndex = fixVoiceIndex(context, resourceId, voices.size)
            return if (requestedIndex != -1) voices[requestedIndex] else ""
        }
    }

    /**
     * Returns the voice index if it fits the list, otherwise resets the stored voice preference
     * when it equals the index.
     */
    fun fixVoiceIndex(context: Context, index: Int, length: Int): Int {
        // Example: index 3, length 2, stored voice 3: the preference is rewritten to 1 and the
        // stored value is read back and returned. If the stored voice differs from the index,
        // nothing is written and -1 is returned.
        if (index < length) {
            return index
        }
        val settings = Voices.getCurrent()
        if (settings.voice(context) == index) {
            AppPreferences.of(context).edit().putInt(Voices.KEY_VOICE, if (length <= 1) 0 else 1).apply()
            Logger.info("Sound", "fix voice from " + index + " to " + settings.voice(context) + ", length " + length)
            return settings.voice(context)
        }
        Logger.warning("Sound", "can't fix voice: index " + index + ", pref " + settings.voice(context) + ", length " + length)
        return -1
    }

    /**
     * Builds an android.resource URI from the package, type and entry name and reads the duration
     * metadata in milliseconds; for example, 2350 gives 2.35 s. Id 0 or missing metadata give 0.0,
     * so such a sound adds nothing to the distance shift in onWarning.
     */
    fun getSoundDurationSeconds(context: Context, resourceId: Int): Double {
        if (resourceId == 0) {
            return 0.0
        }
        val res = context.resources
        val soundUriName = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                res.getResourcePackageName(resourceId) + '/'.toString() + res
                .getResourceTypeName(resourceId) + '/'.toString() + res
                .getResourceEntryName(resourceId)
        val soundUri = Uri.parse(soundUriName)
        val retriever = MediaMetadataRetriever()
        try {
            // An open failure is only logged; metadata is still read below, and an empty result
            // returns 0.0.
            retriever.setDataSource(context, soundUri)
        } catch (e: RuntimeException) {
            Logger.logException("Sound", Exception("can't open $soundUriName"))
        }

        val data = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
        // The retriever is released before the value is checked, on both the empty and the success
        // path.
        retriever.release()
        val temp = "$soundUri have duration $data"
        if (data.isNullOrEmpty()) {
            Logger.logException("Sound", Exception("Null sound resource duration metadata: $temp"))
            return 0.0
        }
        Logger.info("Sound", temp)
        return java.lang.Double.valueOf(data) / 1000.0
    }

    /**
     * Creates and prepares the beep player; it starts itself once prepared.
     *
     * @param context Warning context.
     * @param sco True to play the beep over bluetooth SCO.
     */
    private fun initBeepPlayer(context: Context, sco: Boolean) {
        // An existing player means a beep cycle is already running, so a second call does nothing.
        synchronized(beepLock) {
            if (beepPlayer != null) {
                return
            }
            try {
                val fileDescriptor = context.resources.openRawResourceFd(R.raw.cam_beep)
                if (fileDescriptor == null) {
                    Logger.logException("Sound", Exception("Can't get AssetFileDescriptor for BEEP player"))
                    return
                }
                val player = MediaPlayer()
                val volume = getVolumeScale(context)
                player.setVolume(volume, volume)
                if (sco) { /* Set SCO mode. */
                    Logger.info("Sound", "BEEP turn sco on")
                    // SCO is switched on only if it is not on already, and the in-call audio mode
                    // is used for that route.
                    if (!audioManager.isBluetoothScoOn) {
                        audioManager.isBluetoothScoOn = true
                        audioManager.startBluetoothSco()
                        audioManager.mode = AudioManager.MODE_IN_CALL
                    }
                    player.setAudioStreamType(AudioManager.STREAM_VOICE_CALL)
                } else {
                    // Off SCO, the focus listener is created here; onBeepPrepared uses it when
                    // requesting focus.
                    beepFocusListener = AudioManager.OnAudioFocusChangeListener { focusChange -> logBeepFocusChange(focusChange) }
                    setPlayerVolume(context, player)
                }
                player.setDataSource(
                        fileDescriptor.fileDescriptor, fileDescriptor.startOffset,
                        fileDescriptor.length)
                // The descriptor is closed once setDataSource has been given its file descriptor,
                // offset and length.
                fileDescriptor.close()
                player.setOnCompletionListener { mp -> onBeepCompleted(this@WarningSoundPlayer, mp) }
                player.setOnErrorListener { mp, what, extra -> onBeepError(this@WarningSoundPlayer, mp, what, extra) }
                player.setOnPreparedListener { mp -> onBeepPrepared(sco, context, this@WarningSoundPlayer, player, mp) }
                player.prepareAsync()
                // The field is set only after setup has succeeded. On the exceptions below,
                // releaseBeepPlayer clears beepPlaying, so a later startBeep can try again.
                beepPlayer = player
            } catch (e: IOException) {
                Logger.logError("Sound", "create BEEP player failed:", e)
                releaseBeepPlayer()
            } catch (e: IllegalArgumentException) {
                Logger.logError("Sound", "create BEEP player failed:", e)
                releaseBeepPlayer()
            } catch (e: SecurityException) {
                Logger.logError("Sound", "create BEEP player failed:", e)
                releaseBeepPlayer()
            }
        }
    }

    /**
     * Plays a sound from resources or speaks its text with TTS.
     *
     * @param context Context.
     * @param soundResource Sound resource id.
     * @param sco True to play over bluetooth SCO.
     * @param first True if the sound starts a new sequence and needs a new player.
     */
    private fun initSoundPlayer(context: Context, soundResource: Int, sco: Boolean, first: Boolean) {
        // Holds soundLock through the whole setup, so releaseSoundPlayer cannot run in the middle
        // of it.
        synchronized(soundLock) {
            if (isSoundBlocked(soundResource)) {
                Logger.info("Sound", "force stop sounds")
                return
            }
            // Id 0 is skipped: the next queued id is played, or the player is released when none
            // is left.
            if (soundResource == 0) {
                Logger.info("Sound", "sound resource = 0")
                playNextSound(context, sco, first)
                return
            }

            // TTS mode has no player and no file. buildVoiceText may take further ids out of
            // playQueue and merge them into the same phrase.
            val ttsMode = isTtsForResource(context, soundResource)
            val file: AssetFileDescriptor?
            val voiceMessage: String?
            if (ttsMode) {
                voiceMessage = buildVoiceText(context, soundResource, playQueue)
                Logger.info("Sound", "go tts $voiceMessage")
                file = null
            } else {
                file = context.resources.openRawResourceFd(soundResource)
                if (file == null) {
                    Logger.logException("Sound", Exception("can't get AssetFileDescriptor for sound player"))
                    return
                }
                voiceMessage = null
            }

            try {
                // The first sound of a sequence creates the player and sets its route and
                // listeners. Later sounds reset the existing player and reuse it.
                if (first) {
                    if (!ttsMode)
                        soundPlayer = MediaPlayer()
                    /* Set SCO mode. */
                    if (sco) {
                        Logger.info("Sound", "turn sco on")
                        // If SCO is already on, a running beep is stopped and released before this
                        // sound plays.
                        if (!audioManager.isBluetoothScoOn) {
                            audioManager.isBluetoothScoOn = true
                            audioManager.startBluetoothSco()
                            audioManager.mode = AudioManager.MODE_IN_CALL
                        } else if (beepPlaying) { // turn beep off
                            requestBeepStop()
                            releaseBeepPlayer()
                        }
                        if (!ttsMode) soundPlayer!!.setAudioStreamType(AudioManager.STREAM_VOICE_CALL)
                    } else {
                        if (!ttsMode) setPlayerVolume(context, soundPlayer!!)
                        // A new focus listener is created for each sequence; releaseSoundPlayer
                        // abandons focus with it.
                        soundFocusChangeListener = AudioManager.OnAudioFocusChangeListener { focusChange -> logSoundFocusChange(focusChange) }
                    }
                    if (!ttsMode) {
                        soundPlayer!!.setOnCompletionListener { mp ->
                            onSoundCompletion(this@WarningSoundPlayer,
                                    soundResource, context, sco, mp)
                        }
                        soundPlayer!!.setOnErrorListener { mp, what, extra -> onSoundError(this@WarningSoundPlayer, mp, what, extra) }
                    }
                } else if (!ttsMode) {
                    soundPlayer!!.reset()
                }
                // Both modes continue in onSoundPrepared. TTS calls it directly with a null
                // player, because nothing needs preparing.
                val playerListener = MediaPlayer.OnPreparedListener { mp ->
                    onSoundPrepared(sco, this@WarningSoundPlayer, first, soundResource, ttsMode, voiceMessage, context, mp)
                }
                if (!ttsMode) {
                    soundPlayer!!.setOnPreparedListener(playerListener)
                    soundPlayer!!.setDataSource(
                            file!!.fileDescriptor, file.startOffset,
                            file.length)
                    file.close()
                    Logger.verbose("Sound", "playing sound: sco = $sco, first = $first")
                    soundPlayer!!.prepareAsync()
                } else {
                    playerListener.onPrepared(null)
                }
            } catch (e: IOException) {
                // A failure releases the file player, which also clears the queue and
                // soundPlaying. A TTS failure leaves both as they are.
                Logger.logError("Sound", "create sound player failed", e)
                if (!ttsMode) releaseSoundPlayer()
            } catch (e: IllegalArgumentException) {
                Logger.logError("Sound", "create sound player failed", e)
                if (!ttsMode) releaseSoundPlayer()
            } catch (e: IllegalStateException) {
                Logger.logError("Sound", "create sound player failed", e)
                if (!ttsMode) releaseSoundPlayer()
            } catch (e: SecurityException) {
                Logger.logError("Sound", "create sound player failed", e)
                if (!ttsMode) releaseSoundPlayer()
            } catch (e: Exception) {
                Logger.logError("Sound", "create sound player failed", e)
                if (!ttsMode) releaseSoundPlayer()
            }
        }
    }

    /**
     * Operator precedence makes this (stopped and not a trip-finish id) or mode Off. After
     * stopAllSounds the trip-finish recordings still play, but Off blocks every sound.
     */
    private fun isSoundBlocked(resourceId: Int): Boolean {
        return soundsStopped && resourceId != R.raw.trip_finish && resourceId != R.raw.trip_finish_2 || getSoundMode() === SoundMode.Off
    }

    /**
     * Id 0 means no recording and is never queued. When the queue reaches 20 entries it is cleared
     * completely, including the new id.
     */
    private fun enqueueSound(context: Context, soundResource: Int, addToEnd: Boolean) {
        if (soundResource == 0) {
            return
        }
        if (addToEnd) {
            playQueue.addLast(soundResource)
        } else {
            playQueue.add(soundResource)
        }
        if (playQueue.size >= 20) {
            AnalyticsHelper.trackSoundQueueOverflow(context, playQueue)
            playQueue.clear()
            Logger.warning("Sound", "sound queue overflow")
        }
    }

    /**
     * Leaves the beep state clean: player released, focus abandoned, beepPlaying false. The audio
     * route is reset only when no sound player remains.
     */
    private fun releaseBeepPlayer() {
        synchronized(beepLock) {
            val beep = beepPlayer
            if (beep != null) {
                Logger.info("Sound", "release BEEP media player")
                beep.release()
            }
            beepPlayer = null

            val focusListener = beepFocusListener
            if (focusListener != null) {
                val freeAudioFocusResult = audioManager.abandonAudioFocus(focusListener)
                Logger.info("Sound", "abandon BEEP focus: result $freeAudioFocusResult")
            }
            beepFocusListener = null
            if (soundPlayer == null) {
                resetAudioManager()
            }

            beepPlaying = false
        }
    }

    /**
     * Clears the queue first, then the player and its focus. The audio route is reset only when no
     * beep player remains. soundPlaying is cleared last, after which entry points play directly
     * again.
     */
    private fun releaseSoundPlayer() {
        synchronized(queueLock) {
            playQueue.clear()
            Logger.info("Sound", "queue clean")
            synchronized(soundLock) {
                val player = soundPlayer
                if (player != null) {
                    Logger.info("Sound", "release sound media player")
                    player.release()
                }
                soundPlayer = null
                val focusListener = soundFocusChangeListener
                if (focusListener != null) {
                    Logger.info("Sound", "abandon focus: result " + audioManager.abandonAudioFocus(focusListener))
                }
                soundFocusChangeListener = null
                if (beepPlayer == null) {
                    resetAudioManager()
                }
            }
        }
        soundPlaying = false
    }

    /**
     * The stop is marked before the release, so a BeepStopTask still waiting on the executor also
     * ends instead of replaying.
     */
    private fun resetSounds() {
        Logger.info("Sound", "clean")
        releaseSoundPlayer()
        requestBeepStop()
        releaseBeepPlayer()
    }

    /**
     * During an active call, the audio mode and SCO are left unchanged. Otherwise the normal mode
     * is restored and SCO and speakerphone are turned off.
     */
    private fun resetAudioManager() {
        Logger.info("Sound", "clean audio manager: sco = " + audioManager.isBluetoothScoOn +
                ", speaker = " + audioManager.isSpeakerphoneOn + ", mode = " + audioManager.mode)
        if (CallReceiver.isCallActive()) return
        audioManager.mode = AudioManager.MODE_NORMAL
        audioManager.isBluetoothScoOn = false
        audioManager.stopBluetoothSco()
        audioManager.isSpeakerphoneOn = false
    }

    /* Sounds playback. */
    /**
     * Plays selected sound.
     *
     * @param context       Context.
     * @param soundResource Sound resource id.
     */
    private fun playWarningSound(context: Context, soundResource: Int) {
        // When LocationTracker.isFreeBackground is true nothing plays, and soundPlaying keeps its
        // value.
        if (LocationTracker.isFreeBackground(context)) {
            Logger.info("Sound", "skip sound in background for free version")
            return
        }

        // soundPlaying is set before setup, so events that arrive meanwhile queue behind this
        // sound. The SCO choice is made once here and passed down the whole sequence.
        soundPlaying = true
        initSoundPlayer(context, soundResource, isTtsEnabled(context), true)
    }

    /**
     * Takes the head of the queue, passing on the caller's first flag. An empty queue ends the
     * sequence and frees the player.
     */
    private fun playNextSound(context: Context, sco: Boolean, first: Boolean) {
        synchronized(queueLock) {
            if (!playQueue.isEmpty()) {
                Logger.info("Sound", "queue is not empty, launch next sound")
                val soundResource = playQueue.removeFirst()
                initSoundPlayer(context, soundResource, sco, first)
            } else {
                releaseSoundPlayer()
            }
        }
    }

    /**
     * Voice 1 always counts as local. Any other non-zero voice is local only when TTS supports the
     * language, and 0 never is. Local voices use the base recordings, others the _2 ones.
     */
    private fun isLocalVoice(context: Context, voiceId: Int): Boolean =
            voiceId == 1 || voiceId != 0 && isTtsLanguageSupported(context)

    /**
     * Called from BeepStopTask under beepLock. It restarts the already prepared player instead of
     * preparing it again.
     */
    private fun playBeep() { // Start sound if ready.
        if (beepPrepared) {
            synchronized(beepLock) {
                Logger.info("Sound", "BEEP")
                beepPlayer!!.start()
            }
        } else {
            Logger.logException("Sound", Exception("Try to start BEEP player before prepare complete"))
        }
    }

    /* Sound management. */
    private fun startBeep(context: Context) {
        // Clearing stopPending first cancels a stop requested during the current cycle, so a beep
        // that is still looping keeps going.
        synchronized(beepLock) {
            stopPending = false
            /* Check global settings. */
            if (isSoundBlocked(R.raw.cam_beep)) {
                Logger.info("Sound", "BEEP force stop sounds")
                return
            }
            if (beepPlaying) { // plays already
                Logger.info("Sound", "BEEP already playing")
                return
            }
            // Set before the player exists, so updates that arrive while it is being prepared do
            // not start a second one.
            beepPlaying = true
            Logger.info("Sound", "starting BEEP")
            initBeepPlayer(context, isTtsEnabled(context))
        }
    }

    /**
     * Playback delay adjustment.
     * @param tmpDuration Duration of upcoming sound so far.
     * @param initial Indicates if a sound was already playing before this one.
     * @return Duration with 4 extra seconds over SCO when nothing was playing.
     */
    private fun adjustDelayForPlayback(context: Context, tmpDuration: Double, initial: Boolean): Double =
            tmpDuration + if (!initial && isTtsEnabled(context)) 4.0 else 0.0

    /* Sound ids. */
    /**
     * Picks the voice sound id for the warning point type.
     *
     * @param context Context.
     * @param warning Warning.
     * @return Sound id for the point type.
     */
    fun getSoundIdForPoint(context: Context, warning: RadarWarning, resourceId: Int): Int =
        when (PointType.fromWarning(warning)) {
            // The when covers every PointType. Several types share a getter, and some getters fall
            // back to the camera recording for local voices.
            PointType.Camera -> getCameraSoundId(context, resourceId)
            PointType.AllRules -> getAllRulesSoundId(context, resourceId)
            PointType.PublicTransport -> getPublicTransportSoundId(context, resourceId)
            PointType.RoadSide -> getRoadsideSoundId(context, resourceId)
            PointType.Line -> getLineSoundId(context, resourceId)
            PointType.Tunnel -> getTunnelSoundId(context, resourceId)
            PointType.Surveillance -> getSurveillanceSoundId(context, resourceId)
            PointType.Fake -> getFakeSoundId(context, resourceId)
            PointType.Police -> getPoliceSoundId(context, resourceId)
            PointType.Ambush -> getAmbushSoundId(context, resourceId)
            PointType.StopLine -> getStopLineSoundId(context, resourceId) // Type 3
            PointType.PairBegin, PointType.Pair -> getPairSoundId(context, resourceId) // Type 41
            PointType.PairRepeat -> getPairRepeatSoundId(context, resourceId) // Type 43
            PointType.PairEnd -> getPairEndSoundId(context, resourceId) // Type 42
            PointType.Paid -> getPaidSoundId(context, resourceId)
            PointType.DontStop -> getDontStopSoundId(context, resourceId)
            PointType.Danger -> getDangerSoundId(context, resourceId)
            PointType.RoadWorks -> getRoadWorksSoundId(context, resourceId)
            PointType.BadRoad -> getBadRoadSoundId(context, resourceId)
            PointType.Accident -> getAccidentSoundId(context, resourceId)
            PointType.Crosswalk -> getCrosswalkSoundId(context, resourceId)
            PointType.Stop -> getStopSignSoundId(context, resourceId)
            PointType.PossibleAmbush -> getPossibleAmbushSoundId(context, resourceId)
            PointType.CrosswalkCamera -> getCrosswalkCameraSoundId(context, resourceId)}

    /**
     * Unlike the other tiered getters, a local voice here falls back to the camera recording, and
     * only non-local voices get the _2 call.
     */
    fun getAllRulesSoundId(context: Context, resourceId: Int): Int {
        return when {
            AppHelper.isFullVoiceLanguage(context) || AppHelper.isExtendedVoiceLanguage(context) || AppHelper.isAdditionalVoiceLanguage(context) -> R.raw.cam_type_10
            isLocalVoice(context, resourceId) -> R.raw.cam_type_1
            else -> R.raw.cam_type_10_2
        }
    }

    private fun getAmbushSoundId(context: Context, resourceId: Int): Int {
        return if (isLocalVoice(context, resourceId)) R.raw.cam_type_5 else R.raw.cam_type_5_2
    }

    private fun getBadRoadSoundId(context: Context, resourceId: Int): Int {
        return if (isLocalVoice(context, resourceId)) R.raw.cam_type_62 else R.raw.cam_type_62_2
    }

    private fun getAccidentSoundId(context: Context, resourceId: Int): Int {
        return if (isLocalVoice(context, resourceId)) R.raw.cam_type_63 else R.raw.cam_type_63_2
    }

    fun getTripFinishSoundId(context: Context, resourceId: Int): Int {
        return if (isLocalVoice(context, resourceId)) R.raw.trip_finish else R.raw.trip_finish_2
    }

    fun getTripStartSoundId(context: Context, resourceId: Int): Int {
        return if (isLocalVoice(context, resourceId)) R.raw.trip_start else R.raw.trip_start_2
    }

    private fun getCameraSoundId(context: Context, resourceId: Int): Int {
        return if (isLocalVoice(context, resourceId)) R.raw.cam_type_1 else R.raw.cam_type_1_2
    }

    private fun getCrosswalkSoundId(context: Context, resourceId: Int): Int {
        return if (isLocalVoice(context, resourceId)) R.raw.cam_type_7 else R.raw.cam_type_7_2
    }

    private fun getDangerSoundId(context: Context, resourceId: Int): Int {
        return if (isLocalVoice(context, resourceId)) R.raw.cam_type_6 else R.raw.cam_type_6_2
    }

    private fun getDontStopSoundId(context: Context, resourceId: Int): Int {
        // Local voices use the camera recording. Only the _2 set has a dedicated call for this
        // type.
        return if (isLocalVoice(context, resourceId)) R.raw.cam_type_1 else R.raw.cam_type_18_2
    }

    private fun getFakeSoundId(context: Context, resourceId: Int): Int {
        return if (isLocalVoice(context, resourceId)) R.raw.cam_type_16 else R.raw.cam_type_16_2
    }

    private fun getLineSoundId(context: Context, resourceId: Int): Int {
        return if (isLocalVoice(context, resourceId)) R.raw.cam_type_13 else R.raw.cam_type_13_2
    }

    private fun getPaidSoundId(context: Context, resourceId: Int): Int {
        // A French app locale always gets cam_type_17. Otherwise local voices use the camera
        // recording and others the _2 call.
        return if (AppSettings.getLocale(context).language.toLowerCase(Locale.ENGLISH) == "fr") R.raw.cam_type_17
        else if (isLocalVoice(context, resourceId)) R.raw.cam_type_1 else R.raw.cam_type_17_2
    }

    private fun getPairSoundId(context: Context, resourceId: Int): Int {
        return if (isLocalVoice(context, resourceId)) R.raw.cam_type_41 else R.raw.cam_type_41_2
    }

    fun getPairRepeatSoundId(context: Context, resourceId: Int): Int {
        return when {
            // Same tiers as the stop-sign getter, with the camera recording as the last fallback.
            AppHelper.isFullVoiceLanguage(context) || AppHelper.isExtendedVoiceLanguage(context) || AppHelper.isAdditionalVoiceLanguage(context) -> R.raw.cam_type_43
            AppHelper.isEnglishVoiceLanguage(context) && !isLocalVoice(context, resourceId) -> R.raw.cam_type_43_2
            else -> R.raw.cam_type_1
        }
    }

    private fun getPairEndSoundId(context: Context, resourceId: Int): Int {
        return if (isLocalVoice(context, resourceId)) R.raw.cam_type_42 else R.raw.cam_type_42_2
    }

    private fun getPoliceSoundId(context: Context, resourceId: Int): Int {
        return if (isLocalVoice(context, resourceId)) R.raw.cam_type_2 else R.raw.cam_type_2_2
    }

    private fun getPublicTransportSoundId(context: Context, resourceId: Int): Int {
        return if (isLocalVoice(context, resourceId)) R.raw.cam_type_11 else R.raw.cam_type_11_2
    }

    private fun getRoadsideSoundId(context: Context, resourceId: Int): Int {
        return if (isLocalVoice(context, resourceId)) R.raw.cam_type_12 else R.raw.cam_type_12_2
    }

    private fun getRoadWorksSoundId(context: Context, resourceId: Int): Int {
        return if (isLocalVoice(context, resourceId)) R.raw.cam_type_61 else R.raw.cam_type_61_2
    }

    private fun getSurveillanceSoundId(context: Context, resourceId: Int): Int {
        return if (isLocalVoice(context, resourceId)) R.raw.cam_type_15 else R.raw.cam_type_15_2
    }

    private fun getTunnelSoundId(context: Context, resourceId: Int): Int {
        return if (isLocalVoice(context, resourceId)) R.raw.cam_type_14 else R.raw.cam_type_14_2
    }

    private fun getStopLineSoundId(context: Context, resourceId: Int): Int {
        return if (isLocalVoice(context, resourceId)) R.raw.cam_type_3 else R.raw.cam_type_3_2
    }

    /**
     * Only sets the flag. The beep ends when BeepStopTask next runs, after the current beep and a
     * one-second pause.
     */
    private fun requestBeepStop() {
        synchronized(beepLock) { stopPending = true }
    }

    /**
     * The alert tone, the beep and the plain stop tone are always played from files. Every other
     * id goes to TTS whenever the language check passes.
     */
    override fun isTtsForResource(context: Context, resourceId: Int): Boolean =
            when (resourceId) {
                R.raw.alert, R.raw.cam_beep, R.raw.cam_stop -> false
                else -> isTtsLanguageSupported(context)
            }

    /**
     * Repeats the beep after a pause or releases the beep player when a stop was requested.
     */
    private inner class BeepStopTask : Runnable {

        /**
         * Sleeps one second on the executor thread, then replays or releases under beepLock. A
         * blocked state returns without doing either.
         */
        override fun run() {
            Logger.info("Sound", "on BEEP run")
            try {
                Thread.sleep(1000)
            } catch (ignored: InterruptedException) {
            }

            if (isSoundBlocked(R.raw.cam_beep)) {
                Logger.info("Sound", "BEEP force stop run sounds")
                return
            }

            synchronized(beepLock) {
                if (!stopPending) {
                    playBeep()
                } else {
                    Logger.info("Sound", "actual stop BEEP")
                    releaseBeepPlayer()
                }
            }
        }
    }

    /**
     * Runs after the property initializers above it, so the lazy ttsHelper delegate already exists
     * when tts is read. The mode starts as Device.
     */
    init {
        beepStopTask = BeepStopTask()
        handler = Handler(Looper.getMainLooper())
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        tts = ttsHelper.getTts()
        soundMode = SoundMode.Device
    }
}

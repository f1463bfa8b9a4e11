/*
 * Shows the sound settings screen and plays a test sequence of alert sounds through the output
 * route that those settings choose. initViews fills the views from AppSettings on create and again
 * on each resume after a pause, and the menus, checkbox and seek bar write choices back to
 * AppSettings. A tap on the volume icon or the end of a seek-bar drag calls checkBluetoothAudio,
 * which refills soundQueue, checks the Bluetooth A2DP and headset profiles, and then starts
 * playSound with or without SCO. Each item is either a raw resource played by one shared
 * MediaPlayer or text spoken by the sound service, and each finished item pulls the next one until
 * the queue is empty. releasePlayer then frees the player, the audio focus and the SCO routing,
 * and the lock guards this shared state across the player callbacks and posted tasks.
 */
package main.java.com.usefulsoft.radardetector.settings.gui;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.smartdriver.antiradar.R;

import java.io.IOException;
import java.util.LinkedList;

import main.java.com.usefulsoft.radardetector.analytics.AnalyticsHelper;
import main.java.com.usefulsoft.radardetector.analytics.gui.BaseActivity;
import main.java.com.usefulsoft.radardetector.settings.gui.controls.ClickableItem;
import main.java.com.usefulsoft.radardetector.settings.gui.controls.SubtitledCheckBox;
import app.ray.smartdriver.sound.CallReceiver;

import common.AlertDialog;
import common.AppServices;
import app.ray.smartdriver.general.AppSettings;
import common.Feature;
import common.Logger;
import common.Navigation;
import common.PopupMenu;
import common.SoundUtils;
import common.TaskHandler;
import common.VoiceDialog;
import common.VoiceSelectionListener;

public class SettingsSoundActivity extends BaseActivity implements VoiceSelectionListener {
	/**
	 * Guards mediaPlayer, soundQueue and focusListener between UI-thread calls, player callbacks
	 * and tasks posted to handler.
	 */
	private final Object lock = new Object();

	@BindView(R.id.volumeSeek)
	SeekBar volumeSeek;
	@BindView(R.id.voiceDivider)
	View voiceDivider;

	private TaskHandler handler;
	private MediaPlayer mediaPlayer;
	private AudioManager.OnAudioFocusChangeListener focusListener;
	private AudioManager audioManager;
	/**
	 * Set while an item is in flight so a second playSound call returns early; playQueue clears it
	 * before each next item and releasePlayer clears it at the end.
	 */
	private boolean playing = false;

	/**
	 * Pending test items as raw resource ids, replaced wholesale by checkBluetoothAudio and
	 * consumed from the front by playSound.
	 */
	LinkedList<Integer> soundQueue = new LinkedList<>();
	/**
	 * Makes initViews do its work only after forceRefresh or a pause, so the onResume that follows
	 * onCreate doesn't fill the views a second time.
	 */
	private boolean needsReload;

	private ClickableItem voiceItem;

	/**
	 * Leaves the subtitle unchanged when no voice title is available or before initViews has
	 * looked up voiceItem.
	 */
	private void updateVoiceSubtitle(Context context) {
		if (voiceItem == null) {
			return;
		}

		String voice = AppServices.sound().getVoiceTitle(context);
		if (voice != null) {
			voiceItem.setSubtitle(voice);
		}
	}

	/**
	 * Moves on after an item ends: it clears playing so playSound isn't refused, then plays the
	 * next item with first false so the same player is reused, or tears everything down when the
	 * queue is empty.
	 */
	private void playQueue(Context context, final boolean sco) {

		if (soundQueue.size() > 0) {
			playing = false;
			playSound(context, sco, false);
		} else {
			releasePlayer(sco);
		}
	}

	private void onSoundCompleted(Context context, final boolean sco, MediaPlayer player) {
		Logger.verbose("SettingsSoundActivity", "onCompletion");

		if (isStopped()) {
			return;
		}

		playQueue(context, sco);
	}

	/**
	 * Returning true for a dead media server marks the error handled after the player is released;
	 * for any other error it returns false, which by MediaPlayer's contract makes the completion
	 * listener run and so moves the queue on.
	 */
	private boolean onSoundError(final boolean sco, MediaPlayer player, int what, int extra) {
		if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
			Logger.warn("SettingsSoundActivity", "sound media player server died. Release sound media player");
			releasePlayer(sco);
			return true;
		}
		Logger.error("SettingsSoundActivity", "sound media player error: " + what + " with extra: " + extra);
		return false;
	}

	/**
	 * Starts one queued item. first is true only for the calls from checkBluetoothAudio: they
	 * build a fresh MediaPlayer, switch on SCO or set the volume and focus listener, and attach
	 * the completion and error listeners, while later calls only reset the same player. Raw items
	 * are prepared asynchronously; spoken items skip the player and go straight to onSoundPrepared
	 * with a null player.
	 */
	private void playSound(Context context, final boolean sco, final boolean first) {

		// During an active call nothing plays unless the user allowed sound on calls.
		if (playing || (CallReceiver.isCallActive() && !AppSettings.getInstance(context).isSoundOnCall())) {
			// already playing or prohibited to play
			return;
		}

		playing = true;

		final float volume = SoundUtils.getVolume(context);
		synchronized (lock) {
			Integer raw = soundQueue.pollFirst();
			String speech;
			AssetFileDescriptor afd;
			// isSpoken decides whether the item becomes text for the speech service or a raw sound
			// file opened below.
			final boolean needTts = AppServices.sound().isSpoken(raw);

			if (!needTts) {
				afd = context.getResources().openRawResourceFd(raw);
				if (afd == null) {
					Logger.error("SettingsSoundActivity", "can't get AssetFileDescriptor for sound player");
					return;
				}
				speech = null;
			} else {
				speech = SoundUtils.getSpeech(context, raw, soundQueue);
				Logger.verbose("SettingsSoundActivity", "go tts " + speech);
				afd = null;
			}

			try {
				if (first) {
					if (!needTts) {
						mediaPlayer = new MediaPlayer();
					}

					if (sco) {
						Logger.verbose("SettingsSoundActivity", "turn sco on");

						// SCO is switched on only if it is not already on; MODE_IN_CALL together
						// with the voice-call stream sends the sound over the headset's voice
						// link.
						if (!audioManager.isBluetoothScoOn()) {
							audioManager.setBluetoothScoOn(true);
							audioManager.startBluetoothSco();
							audioManager.setMode(AudioManager.MODE_IN_CALL);
						}
						if (!needTts) {
							mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
						}
					} else {
						if (!needTts) {
							mediaPlayer.setVolume(volume, volume);
						}
						// The focus listener is created only on the non-SCO path, so audio focus
						// is requested, and later abandoned, only for media output.
						focusListener = SettingsSoundActivity::onFocusChanged;
					}

					if (!needTts) {
						mediaPlayer.setOnCompletionListener(player -> onSoundCompleted(context, sco, player));
						mediaPlayer.setOnErrorListener((player, what, extra) -> onSoundError(sco, player, what, extra));
					}
				} else {
					if (!needTts) {
						// reset returns the reused player to its idle state so setDataSource can
						// be called again for the next file.
						mediaPlayer.reset();
					}
				}

				MediaPlayer.OnPreparedListener listener = player -> onSoundPrepared(sco, needTts, speech, volume, context, first, raw, player);

				if (!needTts) {
					mediaPlayer.setOnPreparedListener(listener);
					mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
					// The descriptor is closed as soon as its offset and length have been handed
					// to the player.
					afd.close();
					Logger.verbose("SettingsSoundActivity", "playing sound: sco = " + sco + ", first = " + first);

					mediaPlayer.prepareAsync();
				} else {
					// Spoken items have nothing to prepare, so the prepared step runs at once on
					// this thread.
					listener.onPrepared(null);
				}
			} catch (IOException | IllegalArgumentException | SecurityException e) {
				Logger.exception("SettingsSoundActivity", "create sound player failed", e);
				if (!needTts) {
					releasePlayer(sco);
				}
			}
		}
	}

	/**
	 * Starts the prepared item. Over SCO the start is posted to handler, 2000 ms after preparation
	 * for the first item and with no delay for later ones. On media output the player starts under
	 * the lock, with audio focus requested only for the first item and only when ducking is
	 * enabled; spoken items go to the speech service with 3 and the volume.
	 */
	private void onSoundPrepared(final boolean sco, final boolean needTts, String speech, float volume, Context context,
			final boolean first, Integer raw, MediaPlayer player) {
		Logger.verbose("SettingsSoundActivity", "onPrepared");

		if (sco) {
			// over SCO the first sound is started with a delay
			handler.postDelayed(() -> startPlayback(needTts, speech, volume, context, sco), first ? 2000L : 0L);
		} else {
			synchronized (lock) {
				// An error callback may have released the player before preparation finished.
				if (mediaPlayer == null && !needTts) {
					return;
				}

				if (first && AppSettings.getInstance(context).isDuck()) {
					// The second argument is true only when the first item is the alert resource.
					SoundUtils.requestAudioFocus(audioManager, raw.intValue() == R.raw.alert, 3, focusListener);
				}

				if (!needTts) {
					mediaPlayer.start();
				} else {
					AppServices.sound().speak(speech, 3, volume);
					if (isStopped()) {
						return;
					}
					// The queue moves on as soon as speak returns, not after a timed wait as on
					// the SCO path.
					playQueue(context, sco);
				}
			}
		}
	}

	/**
	 * Runs on handler after the SCO delay and rechecks the player under the lock, because
	 * releasePlayer may have cleared it in the meantime. Spoken items pass 0 as speak's second
	 * argument here, where the media path passes 3.
	 */
	private void startPlayback(final boolean needTts, String speech, float volume, Context context, final boolean sco) {
		Logger.verbose("SettingsSoundActivity", "postDelayed");

		synchronized (lock) {
			if (!isStopped() && (mediaPlayer != null || needTts)) {
				if (!needTts) {
					mediaPlayer.start();
				} else {
					// The follow-up delay is 100 ms per character, so a 30-character phrase
					// continues the queue after 3000 ms.
					AppServices.sound().speak(speech, 0, volume);
					// go on with the queue after an estimated speaking time
					handler.postDelayed(() -> onSpeechFinished(context, sco), speech.length() * 100);
				}
			}
		}
	}

	private void onSpeechFinished(Context context, final boolean sco) {
		playQueue(context, sco);
	}

	/**
	 * Frees the player and abandons audio focus, then puts audio back into normal mode with SCO
	 * and speakerphone off, a step skipped while a call is active. playing is cleared last so the
	 * next playSound is accepted.
	 */
	private void releasePlayer(boolean sco) {
		synchronized (lock) {
			if (mediaPlayer != null) {
				Logger.info("SettingsSoundActivity", "release sound media player");
				mediaPlayer.release();
				mediaPlayer = null;
			}

			if (focusListener != null) {
				Logger.debug("SettingsSoundActivity", "abandon focus: result " + audioManager.abandonAudioFocus(focusListener));
				focusListener = null;
			}

			if (!CallReceiver.isCallActive()) {
				audioManager.setBluetoothScoOn(false);
				audioManager.stopBluetoothSco();
				audioManager.setMode(AudioManager.MODE_NORMAL);
				audioManager.setSpeakerphoneOn(false);
			}
		}
		playing = false;
	}

	private static void onFocusChanged(int focusChange) {
		Logger.verbose("SettingsSoundActivity", "focus change: " + focusChange);
	}

	/**
	 * Fills the views from AppSettings and attaches their listeners; it does nothing unless
	 * needsReload is set.
	 */
	private void initViews() {
		if (!needsReload) {
			return;
		}

		needsReload = false;

		final Context appContext = getApplicationContext();
		final AppSettings settings = AppSettings.getInstance(appContext);
		// The stored volume and the seek bar both use the range 0 to 100, so the progress is saved
		// as KEY_VOLUME unchanged.
		volumeSeek.setMax(100);

		int volumeLevel = settings.getVolume();

		volumeSeek.setProgress(volumeLevel);

		volumeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Analytics gets the old stored volume before the new one is written.
				AnalyticsHelper.trackVolumeChanged(appContext, settings.getVolume(), seekBar.getProgress());
				settings.edit().putInt(AppSettings.KEY_VOLUME, seekBar.getProgress()).apply();

				// Plays the test sequence after the new value has been saved.
				checkBluetoothAudio();
			}
		});

		final SubtitledCheckBox soundOnCall = (SubtitledCheckBox) findViewById(R.id.soundOnCall);
		final ClickableItem fromPhone = (ClickableItem) findViewById(R.id.fromPhone);
		final ClickableItem fromMedia = (ClickableItem) findViewById(R.id.fromMedia);

		soundOnCall.setVisibility(View.VISIBLE);
		voiceDivider.setVisibility(View.VISIBLE);

		// select
		soundOnCall.setChecked(settings.isSoundOnCall());
		soundOnCall.setClickObserver(() -> saveSoundOnCall(settings, soundOnCall));

		// subtitles
		fromPhone.setSubtitle(getString(settings.isSameAsMedia() ? R.string.settingsSoundSameAsFromMedia : settings
			.isDuck() ? R.string.settingsSoundDuck : R.string.settingsSoundDontDuck));
		fromMedia.setSubtitle(getString(settings.isInterruptMusic() ? R.string.settingsSoundInterruptMusic : R.string.settingsSoundUseSpeakers));

		// Without premium the item gets a premium-only subtitle and a click handler that opens the
		// premium screen for the voice feature.
		voiceItem = (ClickableItem) findViewById(R.id.voice);
		if (AppServices.premium()
		      .isPremium(appContext)) {
			voiceItem.setEnabled(true);
			updateVoiceSubtitle(appContext);
			voiceItem.setClickObserver(this::showVoiceDialog);
		} else {
			voiceItem.setEnabled(false);
			voiceItem.setSubtitle(getString(R.string.settings_premiumOnlySubtitle));
			voiceItem.setClickObserver(() -> openVoiceSettings(appContext));
		}
	}

	private static void saveSoundOnCall(AppSettings settings, SubtitledCheckBox soundOnCall) {

		settings.edit()
		        .putBoolean(AppSettings.KEY_SOUND_ON_CALL, soundOnCall.getChecked())
		        .apply();
	}

	private void showVoiceDialog() {
		VoiceDialog dialog = new VoiceDialog(AppServices.sound().getVoices());
		dialog.show(getSupportFragmentManager(), VoiceDialog.class.getName());
	}

	private void openVoiceSettings(Context context) {
		// The extras tell the premium screen which screen and which feature led there.
		Intent intent = new Intent(this, Navigation.getPremiumActivity(context));
		intent.putExtra("from", getScreenName());
		intent.putExtra("feature", Feature.Voice.getKey());
		startActivity(intent);
	}

	@Override
	public String getScreenName() {
		// Screen name used by analytics and passed as the from extra to the premium screen.
		return "Настройки звука";
	}

	@Override
	public void onVoiceSelected(String language, String voiceName, String voice) {
		voiceItem.setSubtitle(voice);
		AnalyticsHelper.trackVoiceSelected(language, voiceName);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_sound_activity);
		ButterKnife.bind(this);
		// audioManager and handler must exist before any playback, since playSound and
		// releasePlayer use them without null checks.
		this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		this.handler = new TaskHandler();

		// Sets needsReload and fills the views now, so the following onResume finds the flag
		// cleared and skips.
		forceRefresh();

		AnalyticsHelper.trackSoundSettingsOpened();
	}

	@Override
	public void onResume() {
		super.onResume();
		initViews();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Marks the views stale so the next resume rereads settings that may have changed
		// meanwhile.
		needsReload = true;
	}

	void forceRefresh() {
		needsReload = true;
		initViews();
	}

	@OnClick(R.id.volumeImage)
	void volumeImageClicked() {
		checkBluetoothAudio();

		Context context = getApplicationContext();
		AnalyticsHelper.trackVolumeTest(context, AppSettings.getInstance(context).getVolume());
	}

	/**
	 * Always false here, so the stop checks in the playback callbacks never end the queue early.
	 */
	private boolean isStopped() {
		return false;
	}

	/**
	 * Picks the output for the test. With a connected A2DP device and phone sound not set to match
	 * media, it plays over media without SCO. Otherwise, if interrupting music is enabled, it asks
	 * the headset profile and uses SCO when a headset is connected, and in any other case it plays
	 * normally. With Bluetooth off or no adapter it plays normally at once.
	 */
	private void checkBluetoothAudio() {
		final Context appContext = getApplicationContext();

		final Boolean music = AppSettings.getInstance(appContext).isInterruptMusic();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// Replaces any remaining items with a fresh test set before the route is decided.
		soundQueue = AppServices.sound().getTestSounds(appContext);

		if (adapter != null && adapter.isEnabled()) {
			adapter.getProfileProxy(appContext, new BluetoothProfile.ServiceListener() {
				@Override
				public void onServiceConnected(int profile, BluetoothProfile proxy) {
					if (proxy.getConnectedDevices()
					         .size() > 0 && !AppSettings.getInstance(appContext).isSameAsMedia()) {
						Logger.verbose("SettingsSoundActivity", "a2dp");
						playSound(appContext, false, true);
					} else {
						if (music) {
							adapter.getProfileProxy(appContext, new BluetoothProfile.ServiceListener() {
								@Override
								public void onServiceConnected(int profile, BluetoothProfile proxy) {
									Logger.verbose("SettingsSoundActivity", "headset");
									playSound(appContext, proxy.getConnectedDevices()
									                           .size() > 0, true);
									adapter.closeProfileProxy(BluetoothProfile.HEADSET, proxy);
								}

								@Override
								public void onServiceDisconnected(int profile) {
								}
							}, BluetoothProfile.HEADSET);
						} else {
							playSound(appContext, false, true);
						}
					}

					// The A2DP proxy is closed once the choice is made; the headset lookup has its
					// own proxy and closes it in its own callback.
					adapter.closeProfileProxy(BluetoothProfile.A2DP, proxy);
				}

				@Override
				public void onServiceDisconnected(int profile) {
				}
			}, BluetoothProfile.A2DP);
		} else {
			playSound(appContext, false, true);
		}
	}

	@OnClick(R.id.fromMedia)
	void fromMediaClicked() {
		final ClickableItem fromMedia = (ClickableItem) findViewById(R.id.fromMedia);
		PopupMenu popup = new PopupMenu(this, fromMedia, 0, 0, R.style.MyPopupMenu);
		popup.setOnMenuItemClickListener(menuItem -> applyMusicInterruptChoice(fromMedia, menuItem));
		popup.a(R.menu.settings_sound_from_media);
		popup.b();
	}

	/**
	 * Any item other than interruptMusic stores false. Analytics fires only on a change, but the
	 * setting and subtitle are written each time, and returning true marks the click as handled.
	 */
	private boolean applyMusicInterruptChoice(ClickableItem fromMedia, MenuItem menuItem) {
		final AppSettings settings = AppSettings.getInstance(getApplicationContext());
		final boolean interruptMusic = menuItem.getItemId() == R.id.interruptMusic;
		if (settings.isInterruptMusic() != interruptMusic) {
			AnalyticsHelper.trackMediaSoundOutput(interruptMusic);
		}
		settings.edit()
		        .putBoolean(AppSettings.KEY_INTERRUPT_MUSIC, interruptMusic)
		        .apply();
		fromMedia.setSubtitle(menuItem.getTitle()
		                              .toString());
		return true;
	}

	@OnClick(R.id.fromPhone)
	void fromPhoneClicked() {
		final ClickableItem fromPhone = (ClickableItem) findViewById(R.id.fromPhone);
		PopupMenu popup = new PopupMenu(this, fromPhone, 0, 0, R.style.MyPopupMenu);
		popup.setOnMenuItemClickListener(menuItem -> applyPhoneOutputChoice(fromPhone, menuItem));
		popup.a(R.menu.settings_sound_from_phone);
		popup.b();
	}

	/**
	 * Turns the chosen item into two flags: same as media, and ducking, which is true only for the
	 * duck item. Switching to same-as-media waits for a confirm dialog; switching away saves at
	 * once. Any other item saves KEY_DUCK. Example: with same-as-media on, picking duck stores
	 * same-as-media false and duck true, so analytics and the subtitle both update.
	 */
	private boolean applyPhoneOutputChoice(ClickableItem fromPhone, MenuItem menuItem) {
		final AppSettings settings = AppSettings.getInstance(getApplicationContext());
		final boolean sameAsPlayer = menuItem.getItemId() == R.id.sameAsFromMedia;
		final boolean useDuck = menuItem.getItemId() == R.id.duck;

		// A one-element array so the dialog lambda can set it; the yes handler runs after this
		// method has returned, so that handler does its own tracking and subtitle update.
		final boolean[] needsAnalytics = {false};

		if (settings.isSameAsMedia() != sameAsPlayer) {
			if (sameAsPlayer) {
				new AlertDialog.Builder((this)).b(R.string.settings_sound_noA2dpConfirmDialog)
				              .b(R.string.vote_no, null)
				              .a(R.string.vote_yes, (dialog, which) -> onA2dpConfirmed(settings, needsAnalytics, useDuck, fromPhone, menuItem, dialog, which))
				              .c();

			} else {
				settings.edit()
				        .putBoolean(AppSettings.KEY_SAME_AS_MEDIA, false)
				        .apply();
				needsAnalytics[0] = true;
			}
		}
		if (!sameAsPlayer) {
			if (settings.isDuck() != useDuck) {
				needsAnalytics[0] = true;
			}
			settings.edit()
			        .putBoolean(AppSettings.KEY_DUCK, useDuck)
			        .apply();
		}
		if (needsAnalytics[0]) {
			AnalyticsHelper.trackPhoneSoundOutput(useDuck, sameAsPlayer);
			fromPhone.setSubtitle(menuItem.getTitle()
			                              .toString());
		}
		return true;
	}

	/**
	 * Handler for the dialog's yes button: saves same-as-media, then tracks the change and sets
	 * the subtitle itself, because the caller's check on the flag has already run.
	 */
	private static void onA2dpConfirmed(AppSettings settings, boolean[] needsAnalytics, boolean useDuck, ClickableItem fromPhone, MenuItem menuItem, DialogInterface dialog, int which) {
		settings.edit()
		        .putBoolean(AppSettings.KEY_SAME_AS_MEDIA, true)
		        .apply();
		needsAnalytics[0] = true;
		AnalyticsHelper.trackPhoneSoundOutput(useDuck, true);
		fromPhone.setSubtitle(menuItem.getTitle()
		                              .toString());
	}
}

/*
 * Plays MIDI clips from application resources on three channels, each with its own volume and
 * current player. LoadPlayList creates one player per file and keeps per-clip flags that choose
 * the channel; Play moves a clip's player onto its channel, sets loop count and volume, and starts
 * it. Stop detaches a channel's player without closing it, since the play list owns the players
 * and only ReleaseSfx closes them. Nothing sounds until SetSoundOn(true) and a play list whose
 * files all loaded.
 */
package sk.minotra.c3in1osg;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class SoundManager {
	private static final int iChannelCnt = 3;
	public static final byte KSTMIDI = 0;
	public static final byte KSTWAV = 1;
	/**
	 * With neither channel bit set a clip uses channel 0; the third-channel bit is tested last and
	 * wins, so flag 3 means channel 2.
	 */
	public static final byte KSfxFlgPlayIn2ndChannel = 1;
	public static final byte KSfxFlgPlayIn3rdChannel = 2;
	public static final byte KSfxFlgResumeAfterInterrupt = 4;
	public static final int KDefVolume = 100;
	private boolean iIsSoundOn = false;
	private boolean iIsInitialized;
	private byte[] iSfxFlagList;
	private Player[] iPlayerList;
	// Media / SFX
	private int[] iVolume = new int[iChannelCnt];
	private Player[] iPlayer = new Player[iChannelCnt];
	/**
	 * Clip index last started per channel, or -1; Play uses it to restart that clip rather than
	 * swap players.
	 */
	private int[] iLastPlayed = new int[iChannelCnt];

	public SoundManager(int aSoundType) {
		for (int i = iChannelCnt; i-- != 0;) {
			iVolume[i] = KDefVolume;
			iLastPlayed[i] = -1;
		}
	}

	/**
	 * Creates and realizes a MIDI player from the resource at the root path. On failure it closes
	 * whichever player lPlayer holds, the new one or the one passed in, and returns null.
	 */
	private Player InitializePlayer(Player aPlayer, String aFileName) {
		Player lPlayer = aPlayer;
		try {
			lPlayer = Manager.createPlayer(getClass().getResourceAsStream("/" + aFileName), "audio/midi");
			lPlayer.realize();
		} catch (Throwable t) {
			if (lPlayer != null)
				lPlayer.close();
			System.out.println("return null");
			return null;
		}

		return lPlayer;
	}

	private boolean InitializeSfx(int aSfxId, String aFileName) {
		iPlayerList[aSfxId] = InitializePlayer(iPlayerList[aSfxId], aFileName);
		return iPlayerList[aSfxId] != null;
	}

	/**
	 * If the clip is the one last started on its channel, Stop clears that channel first. A clip
	 * that failed to load has no player to close.
	 */
	private void ReleaseSfx(int aSfxId) {
		// Picks the channel exactly as Play does, so the check below finds the clip where Play put
		// it.
		int lChannelId = 0;
		if ((iSfxFlagList[aSfxId] & KSfxFlgPlayIn2ndChannel) != 0) {
			lChannelId = 1;
		}
		if ((iSfxFlagList[aSfxId] & KSfxFlgPlayIn3rdChannel) != 0) {
			lChannelId = 2;
		}
		if (iLastPlayed[lChannelId] == aSfxId) {
			iLastPlayed[lChannelId] = -1;
			Stop(lChannelId);
		}
		if (iPlayerList[aSfxId] != null) {
			iPlayerList[aSfxId].close();
		}
		iPlayerList[aSfxId] = null;
	}

	/**
	 * Does nothing until a play list is loaded, and after this Play stays silent until the next
	 * LoadPlayList.
	 */
	public void Release() {
		if (iSfxFlagList == null)
			return;

		for (int i = 0; i < iSfxFlagList.length; i++) {
			ReleaseSfx(i);
		}

		iSfxFlagList = null;
		iIsInitialized = false;
	}

	/**
	 * Any failed file leaves the manager uninitialized, so Play stays silent; Release still closes
	 * the players that loaded. The return value is always true regardless.
	 */
	public boolean LoadPlayList(String[] aFileNames, byte[] aFlags) {
		Release();
		iSfxFlagList = aFlags;
		iPlayerList = new Player[aFileNames.length];
		boolean lRetVal = true;
		for (int i = 0; i < aFileNames.length; i++) {
			if (!InitializeSfx(i, aFileNames[i])) {
				lRetVal = false;
			}
		}
		iIsInitialized = lRetVal;
		return true;
	}

	/**
	 * Returns false when the list is not fully loaded; otherwise swaps the clip and its flags and
	 * reports whether the new file loaded.
	 */
	public boolean ChangeSfxInPlayList(int aSfxId, String aFileName,
			byte aFlags) {
		boolean lRetVal;
		if (!iIsInitialized)
			lRetVal = false;
		else {
			ReleaseSfx(aSfxId);
			iSfxFlagList[aSfxId] = aFlags;
			lRetVal = InitializeSfx(aSfxId, aFileName);
		}
		return lRetVal;

	}

	/**
	 * Sound off, an unloaded list or a channel volume of 0 returns true without playing, so true
	 * does not mean a clip started.
	 */
	public boolean Play(int aSfxId, int aRepeat) {
		if (iIsSoundOn && iIsInitialized)
			;
		else {
			return true;
		}

		int lChannelId = 0;
		if ((iSfxFlagList[aSfxId] & KSfxFlgPlayIn2ndChannel) != 0) {
			lChannelId = 1;
		}
		if ((iSfxFlagList[aSfxId] & KSfxFlgPlayIn3rdChannel) != 0) {
			lChannelId = 2;
		}
		if (iVolume[lChannelId] == 0)
			return true;
		System.out.println("nacitavam zvuky");

		// A new clip first detaches the channel's old player; the same clip is stopped and its
		// media time reset so it replays.
		if (iLastPlayed[lChannelId] != aSfxId) {

			Stop(lChannelId);
			iPlayer[lChannelId] = iPlayerList[aSfxId];
			System.out.println("nacitavam player");
		} else {

			try {
				iPlayer[lChannelId].stop();
				iPlayer[lChannelId].setMediaTime(-1);
			} catch (Throwable t) {
				System.out.println("vynimka");
			}
		}

		System.out.println("player channel");

		// Null when the clip failed to load.
		if (iPlayer[lChannelId] == null)
			return false;
		System.out.println("setloop");
		iPlayer[lChannelId].setLoopCount(aRepeat);
		try {
			iPlayer[lChannelId].prefetch();
			VolumeControl lVolCtrl = (VolumeControl) iPlayer[lChannelId]
					.getControl("VolumeControl");
			if (lVolCtrl != null) {
				lVolCtrl.setLevel(iVolume[lChannelId]);
			}
			iPlayer[lChannelId].start();

			System.out.println("prehravam");
		} catch (Throwable t) {
			System.out.println("vynimka");
			// Clearing this makes the next Play take the player fresh instead of treating the clip
			// as current.
			iLastPlayed[lChannelId] = -1;
			return false;
		}
		iLastPlayed[lChannelId] = aSfxId;

		return true;
	}

	public void Stop() {
		for (int i = 0; i < iChannelCnt; i++) {
			Stop(i);
		}
	}

	/**
	 * Stops only a PREFETCHED or STARTED player and ignores errors, then forgets the channel's
	 * player and last clip; it does not close the player.
	 */
	public void Stop(int aChannelId) {
		if (iPlayer[aChannelId] != null) {
			try {
				int player_state = iPlayer[aChannelId].getState();
				if (player_state == Player.PREFETCHED || player_state == Player.STARTED) {
					iPlayer[aChannelId].stop();
				}
			} catch (Throwable t) {
			}
			iPlayer[aChannelId] = null;
			iLastPlayed[aChannelId] = -1;
		}
	}

	public void SetSoundOn(boolean aOn) {
		iIsSoundOn = aOn;
		if (aOn == false) {
			Stop();
		}
	}

	public boolean IsSoundOn() {
		return iIsSoundOn;
	}

	/**
	 * True only if all three channels hold a prefetched or started player; an empty channel counts
	 * as closed.
	 */
	public boolean IsMusicOn() {
		for (int i = 0; i < iChannelCnt; i++) {
			int player_state = iPlayer[i] == null ? Player.CLOSED : iPlayer[i].getState();
			if (player_state != Player.PREFETCHED && player_state != Player.STARTED) {
				return false;
			}
		}
		return true;
	}

	public void SetVolume(int aChannelId, int aLevel) {
		// Clamps the level to 0..100, so 150 becomes 100. The level reaches a player only while
		// it is STARTED. A level of 0 stops that channel and makes later Play calls skip it.
		if (aLevel < 0)
			aLevel = 0;
		else if (aLevel > 100)
			aLevel = 100;
		iVolume[aChannelId] = aLevel;
		Player lPlayer = iPlayer[aChannelId];

		if (lPlayer != null
				&& lPlayer.getState() == Player.STARTED) {
			if (aLevel != 0) {
				VolumeControl lVolCtrl = (VolumeControl) lPlayer
						.getControl("VolumeControl");
				if (lVolCtrl != null) {
					lVolCtrl.setLevel(iVolume[aChannelId]);
				}
			} else {
				Stop(aChannelId);
			}
		}
	}

	public int GetVolume(int aChannel) {
		return iVolume[aChannel];
	}
}

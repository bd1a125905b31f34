/*
 * Runs the game's MIDlet lifecycle and its music. The constructor builds the display and the
 * AssetLoader canvas, and startApp hands that canvas to a thread. Tracks come from segmentTable,
 * whose pairs give each track's offset and length. Tracks below 7 play from musicData, which
 * loadMusicData fills, and tracks 7 and up are read from the "/0" resource each time. requestTrack
 * filters a track and hands it to MusicTrackThread, startTrack swaps the single shared player, and
 * stop closes it.
 */
import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public final class GameMidlet extends MIDlet
{
	public static Display display;
	public static AssetLoader canvas;
	private static Thread thread=null;
	
	public GameMidlet() 
	{
		display = Display.getDisplay(this);
		
		canvas = new AssetLoader(this);
		Settings.initTables(2);
	}

	public final void startApp(){
		// The null check keeps a resume after pauseApp from starting a second game thread;
		// destroyApp clears it.
		if(null == thread)
		{
			display.setCurrent(canvas);
			thread = new Thread(canvas);
			thread.start();
		}		
	}
	public final void pauseApp(){}
	public final void destroyApp(boolean unconditional)
	{
		thread = null;		
	}
	
	public static final int getCurrentTrack()
	{
		return currentTrack;
	}
	
	private static final Player createPlayer(int pos, byte[] data, boolean is_res)
	{
		int offset = 0;

		String type;

		// Buffer tracks sit in musicData back to back, so the offset is the track's resource
		// offset minus that of track 0; for track 2 that is 8080 - 7149 = 931, the sum of the
		// first two lengths.
		if (!is_res) offset = segmentTable[(pos << 1)] - segmentTable[0];

		// The first byte of a segment picks the format, zero meaning MIDI, and the audio stream
		// starts after that byte.
		if (data[offset] == 0) type = "audio/midi"; else type = "audio/amr";

		try
		{
			return Manager.createPlayer(new ByteArrayInputStream(data, offset+1, segmentTable[(pos << 1) + 1]), type);
		}
		catch (Throwable t)
		{
		}

		return null;
	}
	
	public static final void loadMusicData()
	{
		try
		{
			int pos = 0;
			for (int i = 0; i <= 11; i++)
			{
				int idx = (i << 1);

				int len = segmentTable[idx+1];
				// Each segment is read from its resource offset and appended at pos, which keeps
				// the back-to-back layout that createPlayer expects.
				System.arraycopy(AssetLoader.readBytes(segmentTable[idx], len ), 0, musicData, pos, len);
				pos += len;
			}
		} catch (Throwable t) {}
	}
	
	public static final void requestTrack(int track, boolean cyclePlay)
	{
		if(AssetLoader.settings[6] == 1 && (GameState.gameState == -1 || !GameState.paused))
		{		
			// some tracks are not interrupted while they are still playing
			if(currentTrack == 7 && track != 8 ||
					currentTrack == 6 ||
					currentTrack == 8)
			{				
				
				if(player != null && player.getState() == Player.STARTED)
					return;
			}
			
			// Only one request is in flight at a time; clearPending lowers the flag again.
			if(trackPending)
				return;
			
			trackPending = true;
			new MusicTrackThread(track, cyclePlay).start();
		}
	}
	
	public static final void startTrack(int track, boolean play) 
	{
		try
		{			
			// stops any currently playing music, if any
			if(currentTrack != -1)
			{
				if(player != null)
				{
					player.close();
					player = null;
				}
			}
			
			if(track >= 7)
			{
				// Resource tracks are loaded into AssetLoader.dataBuffer and read from offset
				// zero, then the buffer is released.
				AssetLoader.openResource("/0");
				AssetLoader.loadPrimaryData(segmentTable[(track << 1)], segmentTable[(track << 1) + 1]);
				player = createPlayer(track, AssetLoader.dataBuffer, true);
				AssetLoader.releaseData();
			}
			else
			{							
				if(track >= 7)
				{
					AssetLoader.openResource("/0");
					AssetLoader.loadPrimaryData(segmentTable[(track << 1)], segmentTable[(track << 1) + 1]);
					player = createPlayer(track, AssetLoader.dataBuffer, true);
					AssetLoader.releaseData();
				}
				else
					player = createPlayer(track, musicData, false);
			}
			
			player.realize();
			player.prefetch();

			// A true play argument loops forever (-1); false plays the track once.
			if(!play)
				player.setLoopCount(1);
			else
				player.setLoopCount(-1);

			// currentTrack is set only once the player is ready, so the catch below can tell
			// whether this player became current.
			currentTrack = track;
			player.start();
		} catch (Throwable e) {
			// A player that failed before it became the current track is closed here; the next
			// track closes the old player only while a track is current.
			if(currentTrack != track && player != null)
			{
				player.close();
				player = null;
			}
		}
			
		return;
	}	

	public static final void play(int track)
	{
		requestTrack(track, false);
	}
	
	public static final void stop()
	{
		if(currentTrack < 0)
			return;

		// A resource track is forgotten only when it is no longer playing, so currentTrack may
		// stay set after stop.
		if((currentTrack >= 7) && (player == null || Player.STARTED != player.getState()))
		{					
			currentTrack = -1;
		}
		
		// Any player not yet closed is closed and dropped, whatever track it played.
		if(player != null && (player.getState() != Player.CLOSED))
		{
			player.close();
			player = null;
		}
			
		return;
	}

	//*************************** BEGINN SOUND PART *********************************
	private static boolean			trackPending;
	// offset and length of each track
	private static final int[] segmentTable =
	{
		7149, 455,
		7604, 476,
		8080, 280,
		8360, 175,
		8535, 193,
		8728, 416,
		9144, 5173,
		14317, 4437,
		18754, 3148,
		21902, 1427,
		23329, 916,
		24245, 3023

	};

	/**
	 * Holds the buffer tracks back to back in segmentTable order.
	 */
	private static final byte[] musicData = new byte[16971];

	/**
	 * -1 means no track is current.
	 */
	private static int currentTrack = -1;
	private static Player player = null;

	static boolean clearPending() {
		trackPending = false;
		return false;
	}
	//*************************** END SOUND PART *********************************
	
}

/**
 * Loads and starts one music track off the game thread for GameMidlet.requestTrack.
 */
final class MusicTrackThread extends Thread
{
	private final int track;
	private final boolean cyclePlay;

	/**
	 * Both values are fixed here; a Thread starts only once, so each request needs a new thread.
	 */
	MusicTrackThread(int track, boolean cyclePlay)
	{
		this.track = track;
		this.cyclePlay = cyclePlay;
	}

	public void run()
	{
		try
		{
			GameMidlet.startTrack(track, cyclePlay);
		}
		finally
		{
			// requestTrack drops every request while the flag is set, so it is cleared even when
			// the track fails.
			GameMidlet.clearPending();
		}
	}
}

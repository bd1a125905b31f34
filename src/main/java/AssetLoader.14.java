import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class AssetLoader extends Canvas implements Runnable
{
	public final void hideNotify()
	{
		GameMidlet.stopTrack();

		if ( screenId == 63 )
		{
			GameState.paused = true;
		}
	}


	public final void showNotify()
	{
		// serviceRepaints forces the repaint to finish before showNotify returns.
		cursorX3 = 0;
		repaint();
		serviceRepaints();
	}


	private static long	t;

	public static int	screenId;


	private static final int[][]	table;

	private static Image		image;

	private static short		levelScores[][];

	private static int	cursorX3;

	public static Graphics graphics;

	public static short	screenMode;

	public static int	currentTeam2;

	public static int	time2;

	private static int	frameDelay;

	private static byte[]	storage;

	private static Runtime	GC;

	public static long	frameTick;

	private static Image	loadingFrame;


	public final void paint( Graphics g )
	{
		// In portrait orientation only the splash image is drawn, and the frame loop is not
		// rescheduled.
		if ( getWidth() < getHeight() )
		{
			// в портретной ориентации показываем заставку на чёрном фоне
			hideNotify();

			openResource( "/0" );
			loadingFrame = loadImage( 190277, 3491 );
			releaseData();

			openResource( "/j" );
			g.setColor( 0 );
			g.fillRect( 0, 0, getWidth(), getHeight() );
			g.drawImage( loadingFrame, getWidth() >> 1, getHeight() >> 1, 3 );
		} else
		{
			// Holds the last paint Graphics; it is only meant for use during paint.
			graphics = g; // используем g глобально в классе

			time2++;

			advanceKeyState();

			// Schedules run() on the event thread once this paint returns. run() calls repaint()
			// again, so removing this line stops the frame loop.
			GameMidlet.display.callSerially( this );

			// The HUD is never drawn while GameState.currentState is 0.
			if ( ( ( screenId == 63 && GameState.currentStage <= 0
					&& ( GameState.currentState != 16
							&& ( ( GameState.bonus & 12 ) == 0 || MenuItem.kind == 4 ) && ( MenuItem.variant != 24 || MenuItem.kind == 4 )
							&& ( 0 == ( GameState.bonus & 48 ) || GameState.currentState == 7 || ( MenuItem.kind == 3 && GameState.useAltCounter ) ) ) ) || ( MenuItem.kind == 8 && screenId == 63 ) ) && GameState.currentState != 0 )
			{
				g.setColor( 0xffffff );
				// Resets the clip to the full 640x360 area so an earlier clip cannot cut off the
				// HUD.
				g.setClip( 0, 0, 640, 360 );

				// The border frames show only within 4500 ms of frameTick.
				if ( ( MenuItem.kind == 4 || MenuItem.variant == 22 )
						&& System.currentTimeMillis() - frameTick < 4500 )
				{
					int k = time2;

					// time2 grows by one per paint, so the frames are drawn for 8 paints out of
					// every 16, making them blink.
					if ( ( k % 16 ) < 8 )
					{
						// ROT90 swaps width and height, so the image's height is used to centre it
						// on x = 320.
						g.drawRegion( HudImages.frame1, 0, 0, HudImages.frame1.getWidth(), HudImages.frame1.getHeight(), Sprite.TRANS_ROT90, 320 - HudImages.frame1.getHeight() / 2, 0 + ( 54 - HudImages.frame1.getWidth()
								/ 2 )
								+ 15, Graphics.TOP | Graphics.LEFT );

						g.drawRegion( HudImages.frame1, 0, 0, HudImages.frame1.getWidth(), HudImages.frame1.getHeight(), Sprite.TRANS_NONE, 106 - HudImages.frame1.getWidth() / 2, 146 - HudImages.frame1.getHeight() / 2 + 15,
								Graphics.TOP | Graphics.LEFT );

						g.drawRegion( HudImages.frame1, 0, 0, HudImages.frame1.getWidth(), HudImages.frame1.getHeight(), Sprite.TRANS_ROT180, 532 - HudImages.frame1.getWidth() / 2, 146 - HudImages.frame1.getHeight() / 2 + 15,
								Graphics.TOP | Graphics.LEFT );

						g.drawRegion( HudImages.frame1, 0, 0, HudImages.frame1.getWidth(), HudImages.frame1.getHeight(), Sprite.TRANS_ROT270, 320 - HudImages.frame1.getHeight() / 2, 238 - HudImages.frame1.getWidth()
								/ 2, Graphics.TOP | Graphics.LEFT );

						g.drawRegion( HudImages.frame2, 0, 0, HudImages.frame2.getWidth(), HudImages.frame2.getHeight(), Sprite.TRANS_NONE, 106 - HudImages.frame2.getWidth() / 2, 0 + ( 54 - HudImages.frame1.getWidth() / 2 )
								+ 15, Graphics.TOP | Graphics.LEFT );

						g.drawRegion( HudImages.frame2, 0, 0, HudImages.frame2.getWidth(), HudImages.frame2.getHeight(), Sprite.TRANS_ROT90, 532 - HudImages.frame2.getHeight() / 2, +( 54 - HudImages.frame1.getWidth() / 2 ) + 15,
								Graphics.TOP | Graphics.LEFT );

						g.drawRegion( HudImages.frame2, 0, 0, HudImages.frame2.getWidth(), HudImages.frame2.getHeight(), Sprite.TRANS_ROT180, 532 - HudImages.frame2.getHeight() / 2, +( 238 - HudImages.frame1.getWidth() / 2 )
								+ 15, Graphics.TOP | Graphics.LEFT );

						g.drawRegion( HudImages.frame2, 0, 0, HudImages.frame2.getWidth(), HudImages.frame2.getHeight(), Sprite.TRANS_ROT270, 106 - HudImages.frame2.getWidth() / 2, +( 238 - HudImages.frame1.getWidth() / 2 ) + 15,
								Graphics.TOP | Graphics.LEFT );
					}
				}

				if ( MenuItem.kind == 4 && GameState.useAltCounter )
				{
					g.drawImage( HudImages.frame10, 320 - HudImages.frame10.getWidth() / 2, 284, Graphics.TOP | Graphics.LEFT );
				} else if ( ( MenuItem.kind == 3 || MenuItem.kind == 8 ) && GameState.useAltCounter )
				{
					g.drawImage( HudImages.frame10, 320 - HudImages.frame10.getWidth() / 2, 284, Graphics.TOP | Graphics.LEFT );
				} else if ( ( MenuItem.kind == 0 || MenuItem.kind == 2 ) && screenMode != 32 )
				{
					if ( !GameState.useAltCounter )
					{
						g.drawImage( HudImages.frame7, 320 - HudImages.frame7.getWidth() / 2, 284, Graphics.TOP | Graphics.LEFT );
						g.drawImage( HudImages.frame9, 106 - HudImages.frame10.getWidth() / 2, 284, Graphics.TOP | Graphics.LEFT );
					} else
					{
						g.drawImage( HudImages.frame10, 320 - HudImages.frame10.getWidth() / 2, 284, Graphics.TOP | Graphics.LEFT );
					}
				} else if ( MenuItem.kind == 1 )
				{
					if ( !GameState.useAltCounter )
					{
						g.drawImage( HudImages.frame8, 320 - HudImages.frame8.getWidth() / 2, 284, Graphics.TOP | Graphics.LEFT );
						g.drawImage( HudImages.frame6, 106 - HudImages.frame6.getWidth() / 2, 284, Graphics.TOP | Graphics.LEFT );
					} else
					{
						g.drawImage( HudImages.frame8, 320 - HudImages.frame8.getWidth() / 2, 284, Graphics.TOP | Graphics.LEFT );
					}
				} else if ( MenuItem.kind == 9 || MenuItem.kind == 10 )
				{
					if ( !GameState.useAltCounter )
					{
						g.drawImage( HudImages.frame10, 320 - HudImages.frame10.getWidth() / 2, 284, Graphics.TOP | Graphics.LEFT );
					} else
					{
						g.drawImage( HudImages.frame10, 320 - HudImages.frame10.getWidth() / 2, 284, Graphics.TOP | Graphics.LEFT );
					}
				} else if ( MenuItem.kind == 6 || MenuItem.kind == 5 )
				{
					// frame11 is drawn only when GameState.side2 equals currentTeam2.
					if ( GameState.side2 == currentTeam2 )
					{
						g.drawImage( HudImages.frame11, 106 - HudImages.frame11.getWidth() / 2, 284, Graphics.TOP | Graphics.LEFT );
						if ( GameState.useAltCounter )
						{
							g.drawImage( HudImages.frame10, 320 - HudImages.frame10.getWidth() / 2, 284, Graphics.TOP | Graphics.LEFT );
						}
					}
				} else if ( MenuItem.kind == 7 )
				{
					if ( !GameState.useAltCounter )
					{
						g.drawImage( HudImages.frame7, 320 - HudImages.frame7.getWidth() / 2, 284, Graphics.TOP | Graphics.LEFT );
					} else
					{
						g.drawImage( HudImages.frame10, 320 - HudImages.frame7.getWidth() / 2, 284, Graphics.TOP | Graphics.LEFT );
					}
				} else if ( MenuItem.kind == 8 )
				{
					if ( !GameState.useAltCounter )
					{
						g.drawImage( HudImages.frame7, 320 - HudImages.frame7.getWidth() / 2, 284, Graphics.TOP | Graphics.LEFT );
					} else
					{
						g.drawImage( HudImages.frame10, 320 - HudImages.frame7.getWidth() / 2, 284, Graphics.TOP | Graphics.LEFT );
					}
				}
			}
		}
	}


	/**
	 * One frame-pacing step: asks for the next paint, then sleeps until the frame period has
	 * passed.
	 */
	public final void run()
	{
		repaint();

		// проверка на мало памяти
		if ( storage != null )
		{
			storage = null;
		} else if ( GC.totalMemory() < 2 * 1024 * 1024 )
		{
			storage = new byte[ 2 * 1024 * 1024 ];
		}

		// Target time for the next frame is the last frame time plus one frame period, e.g.
		// frameDelay 25 gives 1000 / 25 = 40 ms. A frameDelay of zero throws ArithmeticException
		// here.
		long l = t + 1000 / frameDelay;

		try
		{
			long l2;
			// Sleeps at least 2 ms even when the frame is already late, so the loop still yields.
			if ( ( l2 = l - System.currentTimeMillis() ) < 2 )
				l2 = 2;
			Thread.sleep( l2 );
		} catch ( Exception e ) {}

		// t is taken before the fixed 10 ms sleep, so that sleep counts against the next frame's
		// budget.
		t = System.currentTimeMillis();
		try
		{
			Thread.sleep( 10 );
		} catch ( Exception e ) {}
	}
}

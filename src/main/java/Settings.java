import java.util.Random;

/**
 * Static integer maths for the match: one seedable random generator, abs/min/max, the length and
 * direction of a vector, and sine/cosine of angles with 256 steps per turn (0 = +x, 64 = +y) in
 * 8.8 fixed point (256 = 1.0).
 */
public final class Settings
{
	// One generator for the whole game, so that setSeed makes the following draws repeat.
	private static final Random random = new Random();

	// sin of each of the 256 angles, 8.8 fixed point
	private static final short[] sineTable = new short[256];

	// atanTable[i] is the angle (0..32) whose tangent is nearest to i/256
	private static final byte[] atanTable = new byte[257];

	// cos and sin of one step of 1/512 turn, 2.30 fixed point
	private static final long STEP_COS = 1073660973L;
	private static final long STEP_SIN = 13176464L;

	/**
	 * Called once from GameMidlet's constructor before GameState loads; prepares the tables. The
	 * mode value is not needed for that.
	 */
	public static final void initTables(int mode)
	{
		buildTables();
	}

	private static final void buildTables()
	{
		// Quarter wave at 512 steps per turn in 2.30 fixed point, by the recurrence
		// sin((n+1)h) = 2 cos(h) sin(nh) - sin((n-1)h); the odd entries are the half steps that
		// round the arc tangents. quarter[128 - n] is the cosine of entry n.
		final int[] quarter = new int[129];
		// quarter[0] stays 0, which is sin 0; with quarter[1] = sin h it seeds the recurrence.
		quarter[1] = (int) STEP_SIN;
		for (int n = 1; n < 128; n++)
		{
			// Shifting by 29 instead of 30 doubles the product, which supplies the factor 2
			// cos(h); the long product keeps 2.30 times 2.30 in range.
			quarter[n + 1] = (int) (((STEP_COS * quarter[n]) >> 29) - quarter[n - 1]);
		}

		for (int a = 0; a <= 64; a++)
		{
			// rounded from 2.30 to 8.8
			final short sine = (short) ((quarter[a << 1] + (1 << 21)) >> 22);

			sineTable[a] = sine;
			// sin(128 - a) = sin a and sin(128 + a) = sin(256 - a) = -sin a; the & 255 turns 256 -
			// 0 into 0, where -0 equals 0.
			sineTable[(128 - a) & 255] = sine;
			sineTable[(128 + a) & 255] = (short) -sine;
			sineTable[(256 - a) & 255] = (short) -sine;
		}

		// The nearest whole angle to atan(i/256) is the number of half-step angles a + 1/2 whose
		// tangent is below i/256.
		for (int i = 0; i <= 256; i++)
		{
			int angle = 0;
			for (int a = 0; a < 32; a++)
			{
				final int h = (a << 1) + 1;
				// This cross-multiplies tan(h) < i/256 as sin(h) * 256 < i * cos(h), in long
				// because both products pass int range.
				if (((long) quarter[h] << 8) < (long) i * quarter[128 - h]) angle++;
			}
			atanTable[i] = (byte) angle;
		}
	}

	public static final void setSeed(long seed)
	{
		random.setSeed(seed);
	}

	/** A random int in [0, n). */
	public static final int nextInt(int n)
	{
		return random.nextInt(n);
	}

	public static final int absValue(int v)
	{
		return (v < 0) ? -v : v;
	}

	public static final int max(int a, int b)
	{
		return (a > b) ? a : b;
	}

	public static final int min(int a, int b)
	{
		return (a < b) ? a : b;
	}

	/** The length of (dx, dy), rounded down. */
	public static final int distance(int dx, int dy)
	{
		// This is in long because a single square of an int can pass int range.
		long rest = (long) dx * dx + (long) dy * dy;
		long root = 0;
		long bit = 1L << 62;

		// Integer square root, one result bit per pass from the top.
		while (bit > rest) bit >>= 2;

		while (bit != 0)
		{
			if (rest >= root + bit)
			{
				rest -= root + bit;
				root = (root >> 1) + bit;
			}
			else
			{
				root >>= 1;
			}
			bit >>= 2;
		}

		return (int) root;
	}

	/** The direction of (dx, dy) in 0..255, 0 = +x, 64 = +y; (0, 0) gives 0. */
	public static final int angleOf(int dx, int dy)
	{
		final int ax = absValue(dx);
		final int ay = absValue(dy);
		int angle;

		if (ax == 0 && ay == 0) return 0;

		// Fold into the first octant, where the tangent is at most 1, then unfold; the tangent is
		// rounded to the nearest 1/256.
		if (ax >= ay)
			angle = atanTable[(int) ((((long) ay << 9) / ax + 1) >> 1)];
		else
			angle = 64 - atanTable[(int) ((((long) ax << 9) / ay + 1) >> 1)];

		// Mirror across the y axis, then across the x axis; dx = -1 with dy = 0 gives 128.
		if (dx < 0) angle = 128 - angle;
		if (dy < 0) angle = 256 - angle;

		// 256 - 0 wraps to 0 here.
		return angle & 255;
	}

	public static final int cos(int angle)
	{
		// cos a = sin(a + 64), a quarter turn ahead.
		return sineTable[(angle + 64) & 255];
	}

	public static final int sin(int angle)
	{
		// The & 255 also wraps negative angles; -1 gives 255.
		return sineTable[angle & 255];
	}
}

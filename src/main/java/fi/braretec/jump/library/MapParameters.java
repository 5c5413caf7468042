/*
 * Generation settings for a map: size, difficulty, seed, an endless flag and five rounds, which
 * are rounds 1 to 4 plus an endless round numbered 5. The constructor starts currentRound at
 * round1, and the nested Enemy enum gives each enemy a display name for printing.
 */
package fi.braretec.jump.library;

import java.io.Serializable;

public class MapParameters implements Serializable
{
	private static final long serialVersionUID = 3919081290L;
	public MapParameters$Size size;
	public MapParameters.Difficulty diff;
	private boolean endless;
	public MapParameters$Round round1;
	public MapParameters$Round round2;
	public MapParameters$Round round3;
	public MapParameters$Round round4;
	public MapParameters$Round endlessRound;
	public long seed;
	private transient long seedOverride;
	/**
	 * currentRound and seedOverride are transient, so after deserialization they hold default
	 * values. currentRound is then null, not round1, because this constructor does not run.
	 */
	public transient MapParameters$Round currentRound;

	public MapParameters(MapParameters$Size s, MapParameters.Difficulty d)
	{
		size = s;
		diff = d;
		round1 = new MapParameters$Round(1);
		round2 = new MapParameters$Round(2);
		round3 = new MapParameters$Round(3);
		round4 = new MapParameters$Round(4);
		endlessRound = new MapParameters$Round(5);
		currentRound = round1;
	}

	public final boolean isEndless()
	{
		return endless;
	}

	public final void setEndless(boolean endless)
	{
		this.endless = endless;
	}

	@Override
	public String toString()
	{
		String str = "Map Parameters: diff " + diff + " " + size + " seed:" + seed;
		str = str + "\n" + round1.toString();
		str = str + "\n" + round2.toString();
		str = str + "\n" + round3.toString();

		return str;
	}

	public final void setSeedOverride(long seedOverride)
	{
		this.seedOverride = seedOverride;
	}

public enum Difficulty implements Serializable {
    Easy, Moderate, Hard
}

public enum Enemy implements Serializable {
    Wanderer("Wanderers"), Trolgars("Trolgars"), Schillae("Schillae"), Celestials(
            "Celestials"), Unknown("The Great Unknown");

    private String name;

    Enemy(String name) {
        this.name = name;
    }

    @Override
    public final String toString() {
        return this.name;
    }
}
}

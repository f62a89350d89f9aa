/*
 * Maps a sign index to drawable and string resource ids through parallel arrays. Each icon array
 * and its name array must keep the same order, and the planet and stone arrays are indexed by sign
 * 0 to 11.
 */
package app.data;

import com.astroguide.horoscope.tarot.R;

/**
 * Element, ruling planet and stone of each sign, by sign index 0 Aries to 11 Pisces.
 */
public class ZodiacInfo {

    // Fire, earth, air and water follow each other round the zodiac
    private static final int[] ELEMENT_ICONS = {R.drawable.elementfire, R.drawable.elementearth, R.drawable.elementair, R.drawable.elementwater};
    /**
     * Four entries in element order, read with sign % 4: sign 4, Leo, gives 0 and fire, and sign
     * 5, Virgo, gives earth.
     */
    private static final int[] ELEMENT_NAMES = {R.string.elementfire, R.string.elementearth, R.string.elementair, R.string.elementwater};

    /**
     * Twelve entries, one per sign, so Mercury appears at 2 and 5 and Venus at 1 and 6.
     */
    private static final int[] PLANET_ICONS = {R.drawable.planetmars, R.drawable.planetvenus, R.drawable.planetmercury,
            R.drawable.planetmoon, R.drawable.planetsun, R.drawable.planetmercury, R.drawable.planetvenus, R.drawable.planetpluto,
            R.drawable.planetjupiter, R.drawable.planetsaturn, R.drawable.planeturanus, R.drawable.planetneptune};
    private static final int[] PLANET_NAMES = {R.string.planetmars, R.string.planetvenus, R.string.planetmercury,
            R.string.planetmoon, R.string.planetsun, R.string.planetmercury, R.string.planetvenus, R.string.planetpluto,
            R.string.planetjupiter, R.string.planetsaturn, R.string.planeturanus, R.string.planetneptune};

    private static final int[] STONE_ICONS = {R.drawable.stone0, R.drawable.stone1, R.drawable.stone2, R.drawable.stone3,
            R.drawable.stone4, R.drawable.stone5, R.drawable.stone6, R.drawable.stone7, R.drawable.stone8, R.drawable.stone9,
            R.drawable.stone10, R.drawable.stone11};
    private static final int[] STONE_NAMES = {R.string.stone0, R.string.stone1, R.string.stone2, R.string.stone3,
            R.string.stone4, R.string.stone5, R.string.stone6, R.string.stone7, R.string.stone8, R.string.stone9,
            R.string.stone10, R.string.stone11};

    public static int getElementIcon(int sign) {
        return ELEMENT_ICONS[sign % 4];
    }

    public static int getElementName(int sign) {
        return ELEMENT_NAMES[sign % 4];
    }

    public static int getPlanetIcon(int sign) {
        // The sign is used as the index directly, so only 0 to 11 are valid; any other value
        // throws ArrayIndexOutOfBoundsException.
        return PLANET_ICONS[sign];
    }

    public static int getPlanetName(int sign) {
        return PLANET_NAMES[sign];
    }

    public static int getStoneIcon(int sign) {
        return STONE_ICONS[sign];
    }

    public static int getStoneName(int sign) {
        return STONE_NAMES[sign];
    }
}

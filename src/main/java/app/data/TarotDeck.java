/*
 * Draws cards uniformly from the 22-card deck after removing the excluded ids.
 */
package app.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The deck of cards 0 to 21, and the draw that skips the cards drawn last.
 */
public class TarotDeck {

    private static final int DECK_SIZE = 22;

    /** An empty slot of the draw history. */
    public static final int NVALUE = -1;

    /** The card read where a history slot is empty. */
    public static final int defaultCardId = 0;

    private static final Random random = new Random();

    /**
     * A random card that is none of the given last ids.
     */
    public static int drawCard(int... lastIds) {
        List<Integer> cards = new ArrayList<>();
        for (int card = 0; card < DECK_SIZE; card++) {
            cards.add(card);
        }
        for (int id : lastIds) {
            // Integer.valueOf selects remove(Object), which removes the card with that value
            // rather than the one at that index. NVALUE, ids outside 0 to 21 and repeated ids
            // remove nothing.
            cards.remove(Integer.valueOf(id));
        }
        // If every card is excluded, the list is empty and nextInt(0) throws.
        return cards.get(random.nextInt(cards.size()));
    }
}

/*
 * Wraps a card id and looks up a card's face drawable and its reading text in CardTextLoader's
 * section 12.
 */
package app.data;

import android.content.Context;

/**
 * One of the 22 cards of the deck; its face and its readings.
 */
public class TarotCard {

    public int id;

    public TarotCard(int id) {
        this.id = id;
    }

    /**
     * The one card style: its faces are the drawables named with it and the card id.
     */
    public static String getDefaultStyle() {
        return "tarot";
    }

    public static int getDrawableId(Context context, int cardId, String style) {
        // Example: style "tarot" and card 7 look up the drawable "tarot7"; getIdentifier returns 0
        // when no such drawable exists.
        return context.getResources().getIdentifier(style + cardId, "drawable", context.getPackageName());
    }

    /**
     * The reading of the card for the theme; every step of every spread reads the same text.
     */
    public String getText(int themeId, int spreadId, int step, int cardId, String noConnection) {
        // Key example: theme 2 and card 7 give 207. The cardId argument is read here, not the id
        // field.
        return CardTextLoader.getCardText(12, themeId * 100 + cardId, noConnection);
    }
}

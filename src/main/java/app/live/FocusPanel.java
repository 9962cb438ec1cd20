/*
 * NONE means neither list highlights a focused row.
 */
package app.live;

/**
 * Says which menu list has focus; adapters highlight a row only for their matching panel.
 */
public enum FocusPanel {
    NONE,
    CHANNELS,
    CATEGORIES
}

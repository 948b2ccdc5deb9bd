/*
 * Supplies the position percent used to place the notice dialog on game pages.
 */
package app.game;

public interface OffsetProvider {

    float getOffset();
}

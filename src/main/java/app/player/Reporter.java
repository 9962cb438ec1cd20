/*
 * A single-method listener that receives an engine type and a free-text reason.
 */
package app.player;

import app.player2.EngineType;

/** Told which engine really plays after a switch fell back, and why */
public interface Reporter {
    void report(EngineType engine, String reason);
}

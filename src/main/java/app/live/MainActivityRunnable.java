/*
 * Runs one of three keep-awake actions on MainActivity: 0 turns keep-awake on, 1 turns it off, and
 * any other value refreshes it only while keepAwake is already set, also reporting user activity.
 */
package app.live;

import click.pfast.pfast.MainActivity;

public final class MainActivityRunnable implements Runnable {
    public final int action;
    public final MainActivity activity;

    public MainActivityRunnable(MainActivity mainActivity, int i) {
        this.action = i;
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        switch (this.action) {
            case 0:
                int i = MainActivity.DEFAULT_FLAG;
                mainActivity.setKeepAwake(true);
                break;
            case 1:
                int i2 = MainActivity.DEFAULT_FLAG;
                mainActivity.setKeepAwake(false);
                break;
            default:
                // The refresh does nothing once keep-awake has been turned off.
                if (mainActivity.keepAwake) {
                    mainActivity.setKeepAwake(true);
                    mainActivity.pokeUserActivity();
                }
                break;
        }
    }
}

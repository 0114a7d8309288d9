/*
 * Buffers the items passed to setValue and republishes them on a fixed-period Timer as one
 * deduplicated list with the newest items first. For example, setValue([a, b]) then setValue([b,
 * c]) gives a published list of [c, b, a]. Items are never dropped, so every tick republishes
 * everything seen so far. Removing the last observer stops the timer, and the next setValue starts
 * a new one.
 */
package it.dralefen.sdk.internal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DralefenViewModelDelayedListObservableProperty<T> extends LiveValue<List<T>> {

    /**
     * Timer period in milliseconds; java.util.Timer rejects a period of zero or less with
     * IllegalArgumentException.
     */
    private long delay;
    /**
     * Incoming items waiting for the next tick; guarded by synchronizing on this set because
     * setValue and the timer thread both touch it.
     */
    LinkedHashSet<T> postponedValues;
    /**
     * Every distinct item seen so far, in first-insertion order; re-adding an existing item does
     * not move it.
     */
    LinkedHashSet<T> actualValues;
    Timer timer;

    public DralefenViewModelDelayedListObservableProperty(long delay) {
        super();
        this.delay = delay;
        this.postponedValues = new LinkedHashSet<>();
        this.actualValues = new LinkedHashSet<>();
    }

    @Override
    void removeObserver(DralefenViewModelObserver<List<T>> observer) {
        super.removeObserver(observer);
        if (observers.isEmpty() && timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void setValue(List<T> value) {
        synchronized (this.postponedValues) {
            this.postponedValues.addAll(value);
        }
        if (this.timer == null) {
            this.timer = new Timer();
            // The first run happens immediately, and later runs repeat every delay ms on the
            // Timer's own thread.
            this.timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    synchronized (postponedValues) {
                        actualValues.addAll(postponedValues);
                        postponedValues.clear();
                    }
                    List<T> newList = new ArrayList<>(actualValues);
                    // Reversal puts the most recently first-seen items at the head of the
                    // published list.
                    Collections.reverse(newList);
                    DralefenViewModelDelayedListObservableProperty.super.setValue(newList);
                }
            }, 0, delay);
        }
    }
}

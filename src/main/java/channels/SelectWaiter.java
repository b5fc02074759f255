/*
 * Wraps a single Waiter and shows it as WaiterEB(waiter) in toString.
 */
package channels;

import coroutines.Waiter;

final class SelectWaiter {

    public final Waiter channel;

    public SelectWaiter(Waiter waiter) {
        channel = waiter;
    }

    @Override
    public String toString() {
        return "WaiterEB(" + this.channel + ')';
    }
}

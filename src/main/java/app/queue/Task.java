/*
 * A Callable whose call returns Object and declares no checked exceptions.
 */
package app.queue;

import java.util.concurrent.Callable;

public interface Task extends Callable {
    @Override
    Object call();
}

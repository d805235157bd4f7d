package app.tasks;

import java.util.concurrent.Executor;

/**
 * The executor handed to the profile install: runs each task at once on the calling thread.
 */
public final class InstallCallback implements Executor {

    @Override
    public void execute(Runnable task) {
        task.run();
    }
}

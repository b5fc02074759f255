package coroutines;

import java.util.concurrent.CancellationException;

/**
 * Cancellation of a job, naming the job it came from.
 */
public final class JobCancellationException extends CancellationException {

    /**
     * Transient, so job is null after deserialization.
     */
    final transient JobSupport job;

    public JobCancellationException(String message, Throwable cause, JobSupport job) {
        super(message);
        initCause(cause);
        this.job = job;
    }

    @Override
    public String toString() {
        // Relies on the job's own toString.
        return super.toString() + "; job=" + job;
    }
}

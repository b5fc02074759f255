package coroutines;

import java.util.concurrent.CancellationException;

/**
 * Base of jobs, with the helpers that turn a cause into a cancellation.
 */
public abstract class JobSupport {

    /**
     * Message of a cancellation that names the job, e.g. "ActorCoroutine was cancelled".
     */
    public static String cancellationExceptionMessage(JobSupport job) {
        // An anonymous class has an empty simple name, giving " was cancelled".
        return job.getClass().getSimpleName() + " was cancelled";
    }

    // bit 0 of the mask means the message was left at its default (null)
    public static CancellationException toCancellationExceptionDefault(JobSupport job, Throwable cause, String message, int mask, Object obj) {
        // A non-null obj always throws. A cause that already is a cancellation is returned as it
        // is; anything else, null included, becomes the cause of a new job cancellation, whose
        // message names the job when none is given.
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: toCancellationException");
        }
        // With the bit set, even a passed message is discarded.
        if ((mask & 1) != 0) {
            message = null;
        }
        // Any message is ignored here; the cancellation keeps its own.
        if (cause instanceof CancellationException) {
            return (CancellationException) cause;
        }
        return new JobCancellationException(message != null ? message : cancellationExceptionMessage(job), cause, job);
    }
}

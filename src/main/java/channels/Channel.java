package channels;

/**
 * Channel that can be both sent to and received from.
 */
public interface Channel extends SendChannel, ReceiveChannel {

    final class Factory {
        private static final int DEFAULT_CAPACITY = 64;

        /**
         * Private, so Factory is never instantiated and only serves defaultCapacity.
         */
        private Factory() {}

        /**
         * Buffer size of a channel made with capacity code -2.
         */
        public static int defaultCapacity() {
            return DEFAULT_CAPACITY;
        }
    }
}

package tls;

import java.util.List;

import javax.net.ssl.SSLSocket;

/**
 * Every socket operation takes the SSLSocket as an argument, so this interface holds no per-socket
 * state.
 */
public interface PlatformSocketAdapter{

    /** Returns true if this socket adapter supports {@code sslSocket}. */
    boolean matchesSocket(SSLSocket sslSocket);

    /** Returns the protocol selected on {@code sslSocket}. */
    String getSelectedProtocol(SSLSocket sslSocket);

    /** Sets the application protocols on {@code sslSocket}. */
    void configureSocket(SSLSocket sslSocket, String hostname, List protocols);

    /** Returns true if this socket adapter is supported on the current platform. */
    boolean isSupported();
}

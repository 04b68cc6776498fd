package topnesa;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Part of the stand-in for the native library topnesa (see ShadowBCNativeBridge): the table of
 * handles that the natives hand out, each with the object behind it and its own error state, as
 * CO_getErrorCode, CO_getErrorMessage and CO_getErrorTraceCallChain report it.
 */
public final class Handles {

    /** A certificate handle's object: the certificate and, from a logged-in store, its private key. */
    public static final class Cert {
        public final X509Certificate certificate;
        public PrivateKey privateKey;

        public Cert(X509Certificate certificate, PrivateKey privateKey) {
            this.certificate = certificate;
            this.privateKey = privateKey;
        }
    }

    private static final class Entry {
        volatile Object value;
        volatile int errorCode;
        volatile String errorMessage = "";
        volatile String trace = "";

        Entry(Object value) {
            this.value = value;
        }
    }

    private static final Map<Long, Entry> TABLE = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT = new AtomicLong(0x10000);

    private Handles() {
    }

    /** A new handle for value (which may be null until an initInstance fills it). */
    public static long put(Object value) {
        long handle = NEXT.incrementAndGet();
        TABLE.put(handle, new Entry(value));
        return handle;
    }

    /** The object behind handle when it is of type, else null. */
    public static <T> T get(long handle, Class<T> type) {
        Entry entry = TABLE.get(handle);
        return entry != null && type.isInstance(entry.value) ? type.cast(entry.value) : null;
    }

    public static void set(long handle, Object value) {
        Entry entry = TABLE.get(handle);
        if (entry != null) {
            entry.value = value;
        }
    }

    public static void release(long handle) {
        TABLE.remove(handle);
    }

    /** Clears handle's error and returns 0. */
    public static int ok(long handle) {
        Entry entry = TABLE.get(handle);
        if (entry != null) {
            entry.errorCode = 0;
            entry.errorMessage = "";
            entry.trace = "";
        }
        return 0;
    }

    /** Records an error on handle and returns its code. */
    public static int fail(long handle, int code, String message) {
        Entry entry = TABLE.get(handle);
        if (entry != null) {
            entry.errorCode = code;
            entry.errorMessage = message;
            entry.trace = message + "\n";
        }
        return code;
    }

    public static int errorCode(long handle) {
        Entry entry = TABLE.get(handle);
        return entry == null ? 0 : entry.errorCode;
    }

    public static String errorMessage(long handle) {
        Entry entry = TABLE.get(handle);
        return entry == null ? "" : entry.errorMessage;
    }

    public static String errorTrace(long handle) {
        Entry entry = TABLE.get(handle);
        return entry == null ? "" : entry.trace;
    }
}

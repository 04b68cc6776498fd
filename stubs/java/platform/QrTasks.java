package platform;

/**
 * Part of the platform stand-in (see PlatformServer): QR-code tasks that its platform side creates
 * and the paths under /catrust/qrCode that the SDK calls for them.
 */
public class QrTasks {

    private final PlatformServer server;

    QrTasks(PlatformServer server) {
        this.server = server;
    }
}

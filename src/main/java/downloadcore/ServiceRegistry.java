package downloadcore;

import android.app.Service;

/**
 * Holds the running download service (DownloadCenterService registers itself on create).
 */
public class ServiceRegistry {

    private static final ServiceRegistry INSTANCE = new ServiceRegistry();

    private Service service;

    public static ServiceRegistry getInstance() {
        return INSTANCE;
    }

    public void register(Service service) {
        this.service = service;
    }
}

/*
 * Combines a remote and a local ResolutionRepository. List and single-device fetches go to the
 * remote source, while lookups and saves go to the local cache. Each list emitted by the remote
 * fetch is written to the local cache as a side effect, unless the response, its result or its
 * list is null or empty.
 */
package app.resolution;

import app.device.model.DeviceInfo;
import app.device.model.DeviceListResponse;
import app.device.model.DeviceResponse;

import io.reactivex.functions.Consumer;

import io.reactivex.Observable;

import java.util.List;

/**
 * <br/>
 * 组合远程数据源和本地缓存，远程获取的分辨率列表会写入本地缓存
 */
public class CompositeResolutionRepository implements ResolutionRepository {

    private static final String tag = CompositeResolutionRepository.class.getSimpleName();

    private ResolutionRepository remoteSource;
    private ResolutionRepository localCache;


    /**
     * Double-checked locking on the volatile field. Once the instance exists, the arguments of
     * later calls are ignored.
     */
    public static CompositeResolutionRepository getInstance(ResolutionRepository remote, ResolutionRepository local) {
        if (instance == null) {
            synchronized (CompositeResolutionRepository.class) {
                if (instance == null) {
                    instance = new CompositeResolutionRepository(remote, local);
                }
            }
        }
        return instance;
    }

    /**
     * volatile makes a fully constructed instance visible to other threads that read it without
     * the lock.
     */
    private static volatile CompositeResolutionRepository instance;

    private CompositeResolutionRepository(ResolutionRepository remote, ResolutionRepository local) {
        remoteSource = remote;
        localCache = local;
    }

    @Override
    public Observable<DeviceListResponse> fetchResolutionConfig() {
        // The save runs inside doOnNext, so it happens only when the returned Observable is
        // subscribed, once per emitted response, on the emitting thread.
        return remoteSource.fetchResolutionConfig()
                .doOnNext(new Consumer<DeviceListResponse>() {
                    @Override
                    public void accept(DeviceListResponse response) throws Exception {
                        // Each null level is checked in order before the next is dereferenced, so
                        // a partial response is skipped without error.
                        boolean empty = null == response ||
                                null == response.getResult() ||
                                null == response.getResult().getList() ||
                                response.getResult().getList().isEmpty();
                        if (empty) {
                            return;
                        }
                        saveDevices(response.getResult().getList());
                    }
                });
    }

    @Override
    public Observable<DeviceResponse> fetchDeviceInfo(String deviceName) {
        return remoteSource.fetchDeviceInfo(deviceName);
    }

    @Override
    public Observable<DeviceInfo> queryDevice(String deviceName) {
        return localCache.queryDevice(deviceName);
    }

    @Override
    public void saveDevices(List<DeviceInfo> configs) {
        localCache.saveDevices(configs);
    }

}

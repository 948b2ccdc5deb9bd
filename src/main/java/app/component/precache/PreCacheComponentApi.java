/*
 * A ComponentApi variant passed to PreCacheService.setCallback, adding two mode constants valued 1
 * and 2.
 */
package app.component.precache;

import app.component.core.ComponentApi;

public interface PreCacheComponentApi extends ComponentApi {

    int preCacheModeA = 1;
    int preCacheModeB = 2;
}

/*
 * A ComponentApi variant handed to UploadService.setUploadConfig, with a request-code base of
 * 10000.
 */
package app.component.upload;

import app.component.core.ComponentApi;

public interface UploadComponentApi extends ComponentApi {

    int requestCodeBase = 10000;
}

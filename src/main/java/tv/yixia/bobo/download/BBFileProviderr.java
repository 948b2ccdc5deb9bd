/*
 * An empty FileProvider subclass, so all its behaviour is inherited from FileProvider.
 */
package tv.yixia.bobo.download;

import android.support.v4.content.FileProvider;

public class BBFileProviderr extends FileProvider {
}

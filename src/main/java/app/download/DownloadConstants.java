/*
 * A single shared integer constant, set to 1, for download code.
 */
package app.download;

public interface DownloadConstants {

    int DEFAULT_VALUE = 1;
}

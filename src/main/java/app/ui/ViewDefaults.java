/*
 * Shared view constants; interface fields are implicitly public, static and final, so implementers
 * read them directly.
 */
package app.ui;

public interface ViewDefaults {

	int transparentThreshold = 0;
	int defaultPaddingDp = 16;
	int defaultFrameRate = 60;
	int maxFrameCount = 60;
	int animationDurationMillis = 800;

	float transparentAlpha = 0f;
	float fullAlpha = 1f;
	int blackColor = 0xFF000000;
	String emptyString = "";
}

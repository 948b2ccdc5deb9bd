package item;

/**
 * An ad as the per-ad callbacks (ad.callback.AdEventListener, AdHandler) carry it.
 */
public interface AdItem {
}

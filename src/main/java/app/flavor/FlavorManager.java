/*
 * Answers flavor and feature questions for the app through one shared instance. The flavor name
 * comes from a Flavor delegate installed with setDelegate, or BOBO when none is set. The isTt,
 * isBoboLite and isBobo checks compare that name, and every feature switch here follows from
 * whether it is tt. The five numbered features and the tags come only from the delegate, so they
 * read false and empty until one is installed.
 */
package app.flavor;

import android.text.TextUtils;

/**
 * 业务在区分各个渠道时，只需调用FlavorManager对应的方法如 :
 *
 * <pre>
 *     if (tt) {
 *         // do what you wanna do
 *     }
 *
 *     if (boboLite) {
 *         // do what you wanna do
 *     }
 *
 *     if (bobo) {
 *         // do what you wanna do
 *     }
 *
 * </pre>
 */
public class FlavorManager implements Flavor {

    /**
     * May stay null; each Flavor method checks it and falls back to a default.
     */
    private Flavor delegate;

    private FlavorManager() {
    }

    public static FlavorManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Replaces any earlier delegate, and later calls read the new one because nothing is cached.
     * Passing null restores the defaults.
     */
    public void setDelegate(Flavor delegate) {
        this.delegate = delegate;
    }

    public boolean isTt() {
        String flavor = getFlavorName();
        // TextUtils.equals accepts null, so a delegate returning a null name makes all three
        // checks false and isFullFlavor true.
        return TextUtils.equals(flavor, TT);
    }

    public boolean isBoboLite() {
        String flavor = getFlavorName();
        return TextUtils.equals(flavor, BOBO_LITE);
    }

    public boolean isBobo() {
        String flavor = getFlavorName();
        return TextUtils.equals(flavor, BOBO);
    }

    public boolean isMainFlavor() {
        return isBobo();
    }

    public boolean isLiteFlavor() {
        return isBoboLite();
    }

    /**
     * The flavor's own features below are on in every flavor but tt, which ships without them.
     */
    private boolean isFullFlavor() {
        // Example: the name "bobo_lite" is not "tt", so every switch below returns true; only "tt"
        // turns them all off.
        return !isTt();
    }

    /** Channel menu button on the home tabs. */
    public boolean isChannelMenuFlavor() {
        return isFullFlavor();
    }

    /** Gold and daily sign. */
    public boolean isEnabledG() {
        return isFullFlavor();
    }

    /** Coins earned by watching. */
    public boolean isFeatureEnabled() {
        return isFullFlavor();
    }

    public boolean isRedPacketEnabled() {
        return isFullFlavor();
    }

    public boolean isRewardNotifyEnabled() {
        return isFullFlavor();
    }

    public boolean isShareEnabled() {
        return isFullFlavor();
    }

    public boolean isCommentShareEnabled() {
        return isFullFlavor();
    }

    public boolean isSinaEnabled() {
        return isFullFlavor();
    }

    public boolean isWeiboLoginSupported() {
        return isFullFlavor();
    }

    public boolean isQqLoginSupported() {
        return isFullFlavor();
    }

    public boolean isTradeEnabled() {
        return isFullFlavor();
    }

    public boolean isShopPluginEnabled() {
        return isFullFlavor();
    }

    /** Lock-screen feed. */
    public boolean isSupported() {
        return isFullFlavor();
    }

    @Override
    public boolean isFirstFeatureEnabled() {
        return delegate != null && delegate.isFirstFeatureEnabled();
    }

    @Override
    public boolean isSecondFeatureEnabled() {
        return delegate != null && delegate.isSecondFeatureEnabled();
    }

    @Override
    public boolean isThirdFeatureEnabled() {
        return delegate != null && delegate.isThirdFeatureEnabled();
    }

    @Override
    public boolean isFourthFeatureEnabled() {
        return delegate != null && delegate.isFourthFeatureEnabled();
    }

    @Override
    public boolean isFifthFeatureEnabled() {
        return delegate != null && delegate.isFifthFeatureEnabled();
    }

    @Override
    public String[] getTags() {
        if (delegate != null) {
            return delegate.getTags();
        }
        return new String[0];
    }

    @Override
    public String getFlavorName() {
        if (delegate != null) {
            return delegate.getFlavorName();
        }

        // Without a delegate the app behaves as bobo: isBobo and isMainFlavor are true and the
        // full features are on.
        return BOBO;
    }

    /**
     * Lazy holder: the instance is built on the first getInstance call, and class initialization
     * makes that happen once.
     */
    private static class Holder {
        static FlavorManager INSTANCE = new FlavorManager();
    }
}

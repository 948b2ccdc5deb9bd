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
     * Null until setDelegate; then the flavor name defaults to BOBO, feature flags are false and
     * tags are an empty array.
     */
    private Flavor delegate;

    private FlavorManager() {
    }

    public static FlavorManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Null restores those defaults; every query reads the delegate at call time.
     */
    public void setDelegate(Flavor delegate) {
        this.delegate = delegate;
    }

    /**
     * TextUtils.equals treats null as unequal to these names, so a null flavor name makes all
     * three checks false.
     */
    public boolean isTt() {
        String flavor = getFlavorName();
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

        return BOBO;
    }

    /**
     * Created on first getInstance through class initialization, which the JVM runs once.
     */
    private static class Holder {
        static FlavorManager INSTANCE = new FlavorManager();
    }
}

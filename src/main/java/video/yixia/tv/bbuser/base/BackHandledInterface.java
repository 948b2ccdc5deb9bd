/*
 * Implemented by hosting activities; BackHandledFragment calls setSelectedFragment from onStart.
 */
package video.yixia.tv.bbuser.base;

public interface BackHandledInterface {

    public abstract void setSelectedFragment(BackHandledFragment selectedFragment);

}

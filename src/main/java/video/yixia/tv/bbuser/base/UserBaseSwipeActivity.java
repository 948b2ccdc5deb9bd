/*
 * An empty abstract base that extends SwipeActivity and adds no behaviour of its own.
 */
package video.yixia.tv.bbuser.base;

import com.mirovex.base.SwipeActivity;

public abstract class UserBaseSwipeActivity extends SwipeActivity {
}

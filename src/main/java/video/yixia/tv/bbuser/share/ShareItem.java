/*
 * Plain holder that pairs a display label with a ShareType and an integer order, all as public
 * mutable fields.
 */
package video.yixia.tv.bbuser.share;

import com.kg.v1.share.ShareType;

public class ShareItem {

	public String label;

	public ShareType shareType;

	public int order;
}

/*
 * Serves invite and prop-unlock pages opened from a parsed scheme. dispatchPage chooses a request
 * from the scheme's page value. Each request builds its parameters from the stored SchemeResult,
 * so setSchemeResult must run first. onSuccess sends each successful reply, by tag, to the
 * matching view call. A failed reply shows the server message and is reported. A network failure
 * hides loading.
 */
package app.game3;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiUrls;
import app.view.InviteView;
import net.lorralin.HttpResult;

import tv.yixia.bbgame.model.InviteDetail;
import tv.yixia.bbgame.model.SchemeResult;
import tv.yixia.bbgame.model.UnLockProp;
import tv.yixia.component.third.net.model.NetException;
import app.util.GsonUtils2;

public class InvitePropPresenter extends BasePresenter<InviteView> {

	/**
	 * 获取解锁道具
	 */
	private static final String TASK_UNLOCK_PROP = "GET_UNLOCK_PROP_TASK";

	/**
	 * 解锁道具前检查是否能领取邀请 - 领取失败后的操作
	 */
	private static final String TASK_CHECK_UNLOCK = "CHECK_UNLOCK_PROP_TASK";

	/**
	 * 获取邀请详细信息
	 */
	private static final String TASK_INVITE_DETAIL = "GET_INVITE_DETAIL_TASK";

	private SchemeResult schemeResult;


	public InvitePropPresenter(Context context, InviteView view) {
		super(context, view);
	}

	public SchemeResult getSchemeResult() {
		return schemeResult;
	}

	public void setSchemeResult(SchemeResult schemeResult) {
		this.schemeResult = schemeResult;
	}

	public void dispatchPage() {
		// Page values other than "invite" and "unlock" send nothing.
		String page = schemeResult.page;
		if (TextUtils.equals(page, "invite")) {
			loadInviteDetail();
		} else if (TextUtils.equals(page, "unlock")) {
			loadUnlockProp();
		}
	}

	/**
	 * 领取解锁道具
	 */
	public void loadUnlockProp() {
		Map<String, String> params = new ArrayMap<>();
		// The prop id and the inviter's user id identify which invite unlocks which prop.
		params.put("prop_id", schemeResult.propId);
		params.put("invite_uid", schemeResult.userId);
		sendRequest(ApiUrls.getPropUnlockDetailUrl(), params, TASK_UNLOCK_PROP);
	}

	/**
	 * 领取失败后，检测是否能够领取
	 */
	public void checkUnlockProp() {
		// Sends the same prop and inviter ids as loadUnlockProp, only to the check endpoint. Its
		// reply drives the view's loading state through is_can_unlock.
		Map<String, String> params = new ArrayMap<>();
		params.put("prop_id", schemeResult.propId);
		params.put("invite_uid", schemeResult.userId);
		sendRequest(ApiUrls.getPropUnlockCheckUrl(), params, TASK_CHECK_UNLOCK);
	}

	/**
	 * 获取邀请游戏详细信息
	 */
	public void loadInviteDetail() {
		Map<String, String> params = new ArrayMap<>();
		params.put("invite_uid", schemeResult.userId);
		params.put("name", schemeResult.gameId);
		params.put("type", schemeResult.gameType);
		params.put("value", schemeResult.gameValue);
		// "from" is always sent as "app", whatever the scheme holds.
		params.put("from", "app");
		sendRequest(ApiUrls.getInviteDetailUrl(), params, TASK_INVITE_DETAIL);
	}

	@Override
	public void onFailure(String tag, NetException e) {
		super.onFailure(tag, e);
		model.hideLoading();
	}

	@Override
	public void onSuccess(@NonNull String tag, @NonNull HttpResult result) {
		if (result.isSuccess()) {
			if (TextUtils.equals(tag, TASK_UNLOCK_PROP)) {
				// The parsed prop goes to the view even if parsing gave null.
				UnLockProp data = GsonUtils2.fromJson3(result.getData(), UnLockProp.class);
				model.showUnlockProp(data);
			} else if (TextUtils.equals(tag, TASK_CHECK_UNLOCK)) {
				try {
					JSONObject json = new JSONObject(result.getData());
					// getBoolean is strict: a missing or non-boolean is_can_unlock throws
					// JSONException, and the view shows the parse-failure message instead.
					boolean isCanUnlock = json.getBoolean("is_can_unlock");
					model.setLoading(isCanUnlock);
				} catch (JSONException e) {
					e.printStackTrace();
					model.showMessage("数据解析失败");
				}
			} else if (TextUtils.equals(tag, TASK_INVITE_DETAIL)) {
				InviteDetail data = GsonUtils2.fromJson3(result.getData(), InviteDetail.class);
				model.showInviteDetail(data);
			}
		} else {
			model.showMessage(result.getMsg());
			reportRequestFailure(tag, result.getCode());
		}
	}
}

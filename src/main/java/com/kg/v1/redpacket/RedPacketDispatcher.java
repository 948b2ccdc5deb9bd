/*
 * Routes a red packet node to the popup that matches its client type. dispatchRedPacket reads the
 * node array from the RedPacketConfiguration singleton and hands it to an ExcuteConditionLogic
 * chain. The chain's onResult callback opens the sign-in, phone-binding or invitation-code dialog
 * for types 3, 4 and 5, or the entrance activity for any other type.
 */
package com.kg.v1.redpacket;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;

import com.kg.v1.model.RedPacketNode;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RedPacketDispatcher {

    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    @Retention(RetentionPolicy.SOURCE)
    @interface ShowType {
    }

    /**
     * Values for the FromSource-marked from argument of dispatchRedPacket, which forwards it
     * unchanged as the "from" extra.
     */
    public static final int SCOPE_ONE = 1;
    public static final int SCOPE_TWO = 2;
    @Retention(RetentionPolicy.SOURCE)
    @interface FromSource {
    }


    private int state = 0;

    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;

    public RedPacketDispatcher resetState() {
        this.state = this.state;
        return this;
    }

    /**
     * 按红包节点类型展示对应的弹窗
     *
     * @param from : SCOPE_ONE  和 SCOPE_TWO
     */
    public void dispatchRedPacket(final Activity activity, final @FromSource int from) {
        // A null or empty array skips the chain entirely, so no callback fires and nothing is
        // shown.
        SparseArray<RedPacketNode> nodeSparseArray = RedPacketConfiguration.getInstance().getNodeArray();
        if (nodeSparseArray != null && nodeSparseArray.size() > 0) {
            new ExcuteConditionLogic(){
                @Override
                void onResult(boolean canShow, RedPacketNode currentShowNode) {
                    // Both a node and a true canShow are needed; if either is missing, no popup
                    // opens.
                    if (currentShowNode != null && canShow) {
                        if (currentShowNode.getClientType() == 3) {
                            //签到逻辑
                            RedPacketSignDialog.showSignDialog(activity);
                        } else if (currentShowNode.getClientType() == 4) {
                            //绑定手机号逻辑.
                            RedPacketPhoneBindDialog.showBindDialog(activity);
                        } else if (currentShowNode.getClientType() == 5) {
                            //邀请码输入框逻辑
                            InvitationCodeInputDialog.show2(activity);
                        } else {
                            // For example, a node with client type 1 lands here: the activity
                            // receives the caller's scope, the type and the node itself, and its
                            // result returns to the caller's onActivityResult under request code
                            // 1638.
                            Intent intent = new Intent(activity, RedPacketEntranceDialogActivity.class);
                            intent.putExtra("from", from);
                            intent.putExtra("type", currentShowNode.getClientType());
                            intent.putExtra("data", currentShowNode);
                            activity.startActivityForResult(intent, 1638);
                        }
                    }
                }

            }.updateUserState().checkConditions(nodeSparseArray).execute();
        }
    }
}

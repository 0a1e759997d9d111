// Stand-in for Tencent IM SDK (old TIM API): joining, leaving and looking up groups of the
// in-memory IM (ImServer). A group comes into being when someone first joins it.
package com.tencent.imsdk;

import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;

import java.util.ArrayList;
import java.util.List;

public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    private TIMGroupManager() {
    }

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    /**
     * Joins at once and ignores reason, unlike the real SDK, which sends reason with the join
     * request, and where a group that needs approval holds the request for an admin rather than
     * adding the member straight away.
     */
    public void applyJoinGroup(String groupId, String reason, TIMCallBack cb) {
        String me = TIMManager.getInstance().getLoginUser();
        if (me.isEmpty()) {
            TIMManager.fail(cb, 6014, "not logged in");
            return;
        }
        if (groupId == null || groupId.isEmpty()) {
            TIMManager.fail(cb, 10015, "invalid group id");
            return;
        }
        ImServer.join(groupId, me);
        TIMManager.succeed(cb);
    }

    public void quitGroup(String groupId, TIMCallBack cb) {
        String me = TIMManager.getInstance().getLoginUser();
        if (me.isEmpty()) {
            TIMManager.fail(cb, 6014, "not logged in");
            return;
        }
        if (!ImServer.quit(groupId, me)) {
            TIMManager.fail(cb, 10007, "not a member of group " + groupId);
            return;
        }
        TIMManager.succeed(cb);
    }

    public void getGroupMembers(String groupId, TIMValueCallBack<List<TIMGroupMemberInfo>> cb) {
        if (TIMManager.getInstance().getLoginUser().isEmpty()) {
            TIMManager.fail(cb, 6014, "not logged in");
            return;
        }
        List<String> members = ImServer.members(groupId);
        if (members == null) {
            TIMManager.fail(cb, 10010, "group " + groupId + " does not exist");
            return;
        }
        List<TIMGroupMemberInfo> list = new ArrayList<>();
        for (String m : members) list.add(new TIMGroupMemberInfo(m));
        TIMManager.succeed(cb, list);
    }

    public void getGroupInfo(List<String> groupIds, TIMValueCallBack<List<TIMGroupDetailInfoResult>> cb) {
        if (TIMManager.getInstance().getLoginUser().isEmpty()) {
            TIMManager.fail(cb, 6014, "not logged in");
            return;
        }
        List<TIMGroupDetailInfoResult> list = new ArrayList<>();
        if (groupIds != null) {
            for (String id : groupIds) {
                List<String> members = ImServer.members(id);
                if (members == null) {
                    list.add(new TIMGroupDetailInfoResult(id == null ? "" : id, 0, 10010, "group does not exist"));
                } else {
                    list.add(new TIMGroupDetailInfoResult(id, members.size(), 0, ""));
                }
            }
        }
        TIMManager.succeed(cb, list);
    }
}

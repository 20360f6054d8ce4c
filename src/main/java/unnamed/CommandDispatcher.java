package unnamed;

import android.util.SparseIntArray;

import base.tina.core.task.infc.ITaskListener;

/**
 * Turns each inbound XML message into an EcpRequest subclass chosen by action ordinal. It also
 * remembers, per key, the bind serial of a listener, which it attaches to every parsed command.
 */
public final class CommandDispatcher implements CommandFactory {
    /**
     * Keyed by the serialNum given to bindListener but read back by action ordinal, so a binding
     * is only found when the two numbers match. A missing key reads as 0.
     */
    private SparseIntArray listenSerials = new SparseIntArray();

    @Override
    public final EcpRequest parseCommand(String data) {
        EcpRequest cmd = null;

        AppLog.logPackIn("[msg]:" + data);

        boolean isReponse = false;
        int listenSerial = 0;

        // The id attribute is copied to the command for events and responses alike.
        String msgId = XmlUtil.getAttribute(data, "id");

        boolean isEvent = false;
        String contentType;
        // Only text starting with "<event" is treated as an event and keyed by its "type"
        // attribute. Every other message, whatever its root tag, goes down the response branch and
        // is keyed by "cmd".
        if (!data.startsWith("<rsp") && data.startsWith("<event")) {
            // 事件
            contentType = XmlUtil.getAttribute(data, "type");
            isEvent = true;
        } else {
            // 响应
            contentType = XmlUtil.getAttribute(data, "cmd");
            isReponse = true;
        }

        // The action of that kind whose wire string is the attribute (a few, e.g. addrs_upload, are
        // not the upper-cased name).
        EcpAction act = null;
        for (EcpAction a : EcpAction.values())
            if (a.getValue().equalsIgnoreCase(contentType) && a.name().startsWith(isEvent ? "ECP_EVENT_TYPE_" : "ECP_CMD_"))
                act = a;
        if (act == null) {
            return null;
        }

        // No binding for this ordinal leaves listenSerial at 0.
        Integer i = this.listenSerials.get(act.ordinal());
        if (i != null)
            listenSerial = i.intValue();

        // each action ordinal selects the command class that parses it
        switch (act.ordinal()) {
            // Cases match on position in EcpAction, not on name. Inserting, removing or reordering
            // enum constants silently shifts which class parses each action.
            case 0:
                cmd = new EmptyCommand();
                break;

            case 1:
                cmd = new LoginRequest();
                break;

            case 2:
                cmd = new Login();
                break;

            case 3:
                cmd = new GetSmsRequest();
                break;

            case 4:
                cmd = new UserInfoRequest();
                break;

            case 5:
                cmd = new PermissionQueryRequest();
                break;

            case 6:
                cmd = new MyInfoRequest();
                break;

            case 7:
                cmd = new LoginNotify();
                break;

            case 8:
                cmd = new SendImPacket();
                break;

            case 9:
                cmd = new PushMessage();
                break;

            case 10:
                cmd = new QueryKeyRequest();
                break;

            case 11:
                cmd = new CreateUserRequest();
                break;

            case 12:
                cmd = new RosterListRequest();
                break;

            case 13:
                cmd = new AddressListRequest();
                break;

            case 14:
                cmd = new PabGetRequest();
                break;

            case 15:
                cmd = new PabMobileGetRequest();
                break;

            case 16:
                cmd = new PabSyncGetRequest();
                break;

            case 17:
                cmd = new PabMobileSyncGetRequest();
                break;

            case 18:
                cmd = new PabAddRequest();
                break;

            case 19:
                cmd = new PabMobileAddRequest();
                break;

            case 20:
                cmd = new PabUpdateRequest();
                break;

            case 21:
                cmd = new PabMobileEditRequest();
                break;

            case 22:
                cmd = new PabDeleteRequest();
                break;

            case 23:
                cmd = new PabMobileDeleteRequest();
                break;

            case 24:
                cmd = new PabGroupAddRequest();
                break;

            case 25:
                cmd = new PabMobileGroupAddRequest();
                break;

            case 26:
                cmd = new PabGroupEditRequest();
                break;

            case 27:
                cmd = new PabGroupEditRequest2();
                break;

            case 28:
                cmd = new PabGroupDeleteRequest();
                break;

            case 29:
                cmd = new PabMobileGroupDeleteRequest();
                break;

            case 30:
                cmd = new PabRelationRequest();
                break;

            case 31:
                cmd = new PabMobileRelationRequest();
                break;

            case 32:
                cmd = new PabMoveRelationRequest();
                break;

            case 33:
                cmd = new PabMobileMoveRelationRequest();
                break;

            case 34:
                cmd = new PabAutoInsertRequest();
                break;

            case 35:
                cmd = new AddrsUploadRequest();
                break;

            case 36:
                cmd = new ModifyUserRequest();
                break;

            case 37:
                cmd = new ModifyPasswordRequest();
                break;

            case 38:
                cmd = new GetUserPhotoRequest();
                break;

            case 39:
                cmd = new RecvMessage();
                break;

            case 40:
                cmd = new PutUserPhotoRequest();
                break;

            case 41:
                cmd = new SearchRoster();
                break;

            case 42:
                cmd = new QueryAccountRequest();
                break;

            case 43:
                cmd = new EcpSendPacket();
                break;

            case 44:
                cmd = new AddRosterCommand();
                break;

            case 45:
                cmd = new RecvPresence();
                break;

            case 46:
                cmd = new DeleteRosterRequest();
                break;

            case 47:
                cmd = new ModDisplayName();
                break;

            case 48:
                cmd = new MoveRosterRequest();
                break;

            case 49:
                cmd = new AddFriendGroupResponse();
                break;

            case 50:
                cmd = new ModGroupName();
                break;

            case 51:
                cmd = new DeleteGroupRequest();
                break;

            case 52:
                cmd = new ChangeEpsRequest();
                break;

            case 53:
                cmd = new RecvPs();
                break;

            case 54:
                cmd = new SubscribeRequest();
                break;

            case 55:
                cmd = new SendSessionPacket();
                break;

            case 56:
                cmd = new RecvInvite();
                break;

            case 57:
                cmd = new SendInvitePacket();
                break;

            case 58:
                cmd = new SendResponsePacket();
                break;

            case 59:
                cmd = new AccountSubQueryCommand();
                break;

            case 60:
                cmd = new BusinessStatusRequest();
                break;

            case 61:
                cmd = new ActivityStatusCommand();
                break;

            case 62:
                cmd = new BusinessActivateRequest();
                break;

            case 63:
                cmd = new BusinessActiveRequest();
                break;

            case 64:
                cmd = new BuildRelationRequest();
                break;

            case 65:
                cmd = new FindFriendsRequest();
                break;

            case 66:
                cmd = new WebSmsPushRequest();
                break;

            case 67:
                cmd = new SetConfigPacket();
                break;

            case 68:
                cmd = new ContactQuery();
                break;

            case 69:
                cmd = new GetCompanyIdRequest();
                break;

            case 70:
                cmd = new HCodeQuery();
                break;

            case 71:
                cmd = new SetDisplayRulePacket();
                break;

            case 72:
                cmd = new EcpCheck();
                break;

            case 73:
                cmd = new MixGroupRequest();
                break;

            case 74:
                cmd = new GetMixGroupRequest();
                break;

            case 75:
                cmd = new GetAdvertiseRequest();
                break;

            case 76:
                cmd = new DeletePresenceRulesRequest();
                break;

            case 77:
                cmd = new FileStoreRequest();
                break;

            case 78:
                cmd = new SendNotifyPacket();
                break;

            case 79:
                cmd = new GroupInfo();
                break;

            case 80:
                cmd = new GroupSubscribe();
                break;

            case 81:
                cmd = new RecvGroupPsEvent();
                break;

            case 82:
                cmd = new QueryGroupImRequest();
                break;

            case 83:
                cmd = new RecvGroupImEvent();
                break;

            case 84:
                cmd = new SendGpImPacket();
                break;

            case 85:
                cmd = new CreateGroupResponse();
                break;

            case 86:
                cmd = new QuitGroupRequest2();
                break;

            case 87:
                cmd = new ModGroup();
                break;

            case 88:
                cmd = new AddGroupMembersCommand();
                break;

            case 89:
                cmd = new GroupInvited();
                break;

            case 90:
                cmd = new AddMemberResult();
                break;

            case 91:
                cmd = new GroupInviteNotify();
                break;

            case 92:
                cmd = new GroupNewRoster();
                break;

            case 93:
                cmd = new DeleteGroupMemberRequest();
                break;

            case 94:
                cmd = new DeleteGroupMemberEvent();
                break;

            case 95:
                cmd = new SearchGroup();
                break;

            case 96:
                cmd = new AddIntoGroupCommand();
                break;

            case 97:
                cmd = new GroupJoin();
                break;

            case 98:
                cmd = new UpdateMemberResult();
                break;

            case 99:
                cmd = new GroupJoinNotify();
                break;

            case 100:
                cmd = new QueryGroupMsgHistoryRequest();
                break;

            case 101:
                cmd = new FindPasswordRequest();
                break;

            case 102:
                cmd = new Logout();
                break;

            case 103:
                cmd = new CtdRequest();
                break;

            case 104:
                cmd = new SendSms();
                break;

            case 105:
                cmd = new BindPhoneRequest();
                break;

            case 106:
                cmd = new CtcRequest();
                break;

            case 107:
                cmd = new CtcCtrlRequest();
                break;

            case 108:
                cmd = new CloudSearchRequest();
                break;

            case 109:
                cmd = new EabSyncRequest();
                break;

            case 110:
                cmd = new ContactInfoRequest();
                break;

            case 111:
                cmd = new ContactMapRequest();
                break;

            case 112:
                cmd = new OrgInfoRequest();
                break;

            case 113:
                cmd = new OrganizationsRequest();
                break;

            case 114:
                cmd = new OrgUpdateRequest();
                break;

            case 115:
                cmd = new OrgIdsRequest();
                break;

            case 116:
                cmd = new OrgContactsRequest();
                break;

            case 117:
                cmd = new AutoUpdateNotify();
                break;

            case 118:
                cmd = new RecvMessage2();
                break;

            case 119:
                cmd = new RosterInfo();
                break;

            case 120:
                cmd = new GroupMsgSwitchRequest();
                break;

            case 121:
                cmd = new QuitGroupRequest();
                break;

            case 122:
                cmd = new LoginEvent();
                break;

            case 123:
                cmd = new WapRequest();
                break;

            case 124:
                cmd = new AllocCommand();
                break;

            case 125:
                cmd = new RosterInfoRequest();
                break;

            case 126:
                cmd = new ModGroupEvent();
                break;

            case 127:
                cmd = new SmsUp();
                break;

            case 128:
                cmd = new KeyDecode();
                break;

            case 129:
                cmd = new EcpEventNotify();
                break;

            case 130:
                cmd = new GroupListRequest();
                break;

            case 131:
                cmd = new RosterInfoSimpleRequest();
                break;

            case 132:
                cmd = new RosterGroupInfoRequest();
                break;

            case 133:
                cmd = new GetLogoRequest();
                break;

            case 134:
                cmd = new AutoUpdateRequest();
                break;

            case 135:
                cmd = new GetAddressRequest();
                break;

            case 136:
                cmd = new PublicLoginRequest();
                break;

            case 137:
                cmd = new FolloweesQuery();
                break;

            case 138:
                cmd = new ImIssue();
                break;

            case 139:
                cmd = new PaInfoRequest();
                break;

            case 140:
                cmd = new SearchFollowees();
                break;

            case 141:
                cmd = new FetchImHistoryRequest();
                break;

            case 142:
                cmd = new ImRead();
                break;

            case 143:
                cmd = new FetchImPubRequest();
                break;

            case 144:
                cmd = new DndRequest();
                break;

            case 145:
                cmd = new RawRequest();
                break;

            case 146:
                cmd = new QuitGroupEvent();
                break;

            case 147:
                cmd = new GroupUserEvent();
                break;

            case 148:
                cmd = new NameInGroupRequest();
                break;

            case 149:
                cmd = new NameInGroupEvent();
                break;

            case 150:
                cmd = new VerificationRequest();
                break;

            case 151:
                cmd = new VerificationEvent();
                break;

            case 152:
                cmd = new GetPubMenuRequest();
                break;

            case 153:
                cmd = new ReplyByRule();
                break;

            case 154:
                cmd = new ImReplyRule();
                break;

            case 155:
                cmd = new GetPubPreferedRequest();
                break;

            case 156:
                cmd = new GetSysPreferedRequest();
                break;

            case 157:
                cmd = new RecommendFriendsEvent();
                break;

            case 158:
                cmd = new RecommendNewFriendsRequest();
                break;

            case 159:
                cmd = new PubWelcomeRequest();
                break;

            case 160:
                cmd = new SetRecommendRequest();
                break;

            // Ordinals above 160, and every gap, produce no command.
            default:
                cmd = null;
                break;
        }

        // isResponse and msgId are already set when parseResponse runs. The listen serial is
        // applied only after parsing.
        if (cmd != null) {
            cmd.isResponse = isReponse;
            cmd.commandId = msgId;
            cmd.parseResponse(data);
            cmd.setListenSerial(listenSerial);
        }

        return cmd;
    }

    @Override
    public final void bindListener(int serialNum, ITaskListener taskListener) {
        // A later bind with the same serialNum replaces the earlier one. taskListener is
        // dereferenced, so it must not be null.
        this.listenSerials.put(serialNum, taskListener.getBindSerial());
    }
}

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

        // The enum name is a prefix plus the upper-cased attribute. For example, an event with
        // type "abc" looks up ECP_EVENT_TYPE_ABC, and a response with cmd "abc" looks up
        // ECP_CMD_ABC.
        EcpAction act = EcpAction.valueOf((isEvent ? "ECP_EVENT_TYPE_" : "ECP_CMD_") + contentType.toUpperCase());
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
                // Only case 0 obtains its object through getInstance instead of constructing one.
                // The fields assigned after the switch are written onto whatever that call
                // returns.
                cmd = Action0Command.getInstance();
                break;

            case 1:
                cmd = new Action1Command();
                break;

            case 2:
                cmd = new Action2Command();
                break;

            case 3:
                cmd = new Action3Command();
                break;

            case 4:
                cmd = new Action4Command();
                break;

            case 5:
                cmd = new Action5Command();
                break;

            case 6:
                cmd = new Action6Command();
                break;

            case 7:
                cmd = new Action7Command();
                break;

            case 8:
                cmd = new Action8Command();
                break;

            case 9:
                cmd = new Action9Command();
                break;

            case 10:
                cmd = new Action10Command();
                break;

            case 11:
                cmd = new Action11Command();
                break;

            case 12:
                cmd = new Action12Command();
                break;

            case 13:
                cmd = new Action13Command();
                break;

            case 14:
                cmd = new Action14Command();
                break;

            case 15:
                cmd = new Action15Command();
                break;

            case 16:
                cmd = new Action16Command();
                break;

            case 17:
                cmd = new Action17Command();
                break;

            case 18:
                cmd = new Action18Command();
                break;

            case 19:
                cmd = new Action19Command();
                break;

            case 20:
                cmd = new Action20Command();
                break;

            case 21:
                cmd = new Action21Command();
                break;

            case 22:
                cmd = new Action22Command();
                break;

            case 23:
                cmd = new Action23Command();
                break;

            case 24:
                cmd = new Action24Command();
                break;

            case 25:
                cmd = new Action25Command();
                break;

            case 26:
                cmd = new Action26Command();
                break;

            case 27:
                cmd = new Action27Command();
                break;

            case 28:
                cmd = new Action28Command();
                break;

            case 29:
                cmd = new Action29Command();
                break;

            case 30:
                cmd = new Action26Command();
                break;

            case 31:
                cmd = new Action31Command();
                break;

            case 32:
                cmd = new Action32Command();
                break;

            case 33:
                cmd = new Action33Command();
                break;

            case 34:
                cmd = new Action34Command();
                break;

            case 35:
                cmd = new Action35Command();
                break;

            case 36:
                cmd = new Action36Command();
                break;

            case 37:
                cmd = new Action37Command();
                break;

            case 38:
                cmd = new Action38Command();
                break;

            case 39:
                cmd = new Action39Command();
                break;

            case 40:
                cmd = new Action40Command();
                break;

            case 41:
                cmd = new Action41Command();
                break;

            case 42:
                cmd = new Action42Command();
                break;

            case 43:
                cmd = new Action43Command();
                break;

            case 44:
                cmd = new AddRosterCommand();
                break;

            case 45:
                cmd = new Action45Command();
                break;

            case 46:
                cmd = new Action46Command();
                break;

            case 47:
                cmd = new Action47Command();
                break;

            case 48:
                cmd = new Action48Command();
                break;

            case 49:
                cmd = new Action49Command();
                break;

            case 50:
                cmd = new Action50Command();
                break;

            case 51:
                cmd = new Action50Command();
                break;

            case 52:
                cmd = new Action52Command();
                break;

            case 53:
                cmd = new Action53Command();
                break;

            case 54:
                cmd = new Action54Command();
                break;

            case 55:
                cmd = new Action55Command();
                break;

            case 56:
                cmd = new Action56Command();
                break;

            case 57:
                cmd = new Action57Command();
                break;

            case 58:
                cmd = new Action58Command();
                break;

            case 59:
                cmd = new AccountSubQueryCommand();
                break;

            case 60:
                cmd = new Action60Command();
                break;

            case 61:
                cmd = new ActivityStatusCommand();
                break;

            case 62:
                cmd = new Action62Command();
                break;

            case 63:
                cmd = new Action63Command();
                break;

            case 64:
                cmd = new Action64Command();
                break;

            case 65:
                cmd = new Action65Command();
                break;

            case 66:
                cmd = new Action66Command();
                break;

            case 67:
                cmd = new Action67Command();
                break;

            case 68:
                cmd = new Action68Command();
                break;

            case 69:
                cmd = new Action69Command();
                break;

            case 70:
                cmd = new Action70Command();
                break;

            case 71:
                cmd = new Action71Command();
                break;

            case 72:
                cmd = new Action72Command();
                break;

            case 73:
                cmd = new Action73Command();
                break;

            case 74:
                cmd = new Action74Command();
                break;

            case 75:
                cmd = new Action75Command();
                break;

            case 76:
                cmd = new Action76Command();
                break;

            case 77:
                cmd = new Action77Command();
                break;

            case 78:
                cmd = new Action78Command();
                break;

            case 79:
                cmd = new Action79Command();
                break;

            case 80:
                cmd = new Action80Command();
                break;

            case 81:
                cmd = new Action81Command();
                break;

            case 82:
                cmd = new Action82Command();
                break;

            case 83:
                cmd = new Action83Command();
                break;

            case 84:
                cmd = new Action84Command();
                break;

            case 85:
                cmd = new Action85Command();
                break;

            case 86:
                cmd = new Action86Command();
                break;

            case 87:
                cmd = new Action87Command();
                break;

            case 88:
                cmd = new AddGroupMembersCommand();
                break;

            case 89:
                cmd = new Action89Command();
                break;

            case 90:
                cmd = new Action90Command();
                break;

            case 91:
                cmd = new Action91Command();
                break;

            case 92:
                cmd = new Action92Command();
                break;

            case 93:
                cmd = new Action93Command();
                break;

            case 94:
                cmd = new Action94Command();
                break;

            case 95:
                cmd = new Action95Command();
                break;

            case 96:
                cmd = new AddIntoGroupCommand();
                break;

            case 97:
                cmd = new Action97Command();
                break;

            case 98:
                cmd = new Action98Command();
                break;

            case 99:
                cmd = new Action99Command();
                break;

            case 100:
                cmd = new Action100Command();
                break;

            case 101:
                cmd = new Action101Command();
                break;

            case 102:
                cmd = new Action102Command();
                break;

            case 103:
                cmd = new Action103Command();
                break;

            case 104:
                cmd = new Action104Command();
                break;

            case 105:
                cmd = new Action105Command();
                break;

            case 106:
                cmd = new Action106Command();
                break;

            case 107:
                cmd = new Action107Command();
                break;

            case 108:
                cmd = new Action108Command();
                break;

            case 109:
                cmd = new Action109Command();
                break;

            case 110:
                cmd = new Action110Command();
                break;

            case 111:
                cmd = new Action111Command();
                break;

            case 112:
                cmd = new Action112Command();
                break;

            case 113:
                cmd = new Action113Command();
                break;

            case 114:
                cmd = new Action114Command();
                break;

            case 115:
                cmd = new Action115Command();
                break;

            case 116:
                cmd = new Action116Command();
                break;

            case 117:
                cmd = new Action117Command();
                break;

            case 118:
                cmd = new Action118Command();
                break;

            case 119:
                cmd = new Action119Command();
                break;

            case 120:
                cmd = new Action120Command();
                break;

            case 121:
                cmd = new Action121Command();
                break;

            case 122:
                cmd = new Action122Command();
                break;

            case 123:
                cmd = new Action123Command();
                break;

            case 124:
                cmd = new AllocCommand();
                break;

            case 125:
                cmd = new Action125Command();
                break;

            case 126:
                cmd = new Action126Command();
                break;

            case 127:
                cmd = new Action127Command();
                break;

            case 128:
                cmd = new Action128Command();
                break;

            case 129:
                cmd = new Action129Command();
                break;

            case 130:
                cmd = new Action130Command();
                break;

            case 131:
                cmd = new Action131Command();
                break;

            case 132:
                cmd = new Action132Command();
                break;

            case 133:
                cmd = new Action133Command();
                break;

            case 134:
                cmd = new Action134Command();
                break;

            case 135:
                cmd = new Action135Command();
                break;

            case 136:
                cmd = new Action136Command();
                break;

            case 137:
                cmd = new Action137Command();
                break;

            case 138:
                cmd = new Action138Command();
                break;

            case 139:
                cmd = new Action139Command();
                break;

            case 140:
                cmd = new Action140Command();
                break;

            case 141:
                cmd = new Action141Command();
                break;

            case 142:
                cmd = new Action142Command();
                break;

            case 143:
                cmd = new Action143Command();
                break;

            case 144:
                cmd = new Action144Command();
                break;

            case 145:
                cmd = new Action145Command();
                break;

            case 146:
                cmd = new Action146Command();
                break;

            case 147:
                cmd = new Action147Command();
                break;

            case 148:
                cmd = new Action148Command();
                break;

            case 149:
                cmd = new Action149Command();
                break;

            // Ordinals 150, 151, 153 and 154 have no case and fall through to default, yielding
            // null.
            case 152:
                cmd = new Action152Command();
                break;

            case 155:
                cmd = new Action155Command();
                break;

            case 156:
                cmd = new Action156Command();
                break;

            case 157:
                cmd = new Action157Command();
                break;

            case 158:
                cmd = new Action158Command();
                break;

            case 159:
                cmd = new Action159Command();
                break;

            case 160:
                cmd = new Action160Command();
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
            cmd.msgId = msgId;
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

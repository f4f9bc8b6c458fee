/*
 * Shows the messages the current user received as a chat list, rebuilt from the Room database on
 * resume, on pull-to-refresh and whenever a CustomMessage event is posted on EventBus. Each
 * trigger clears the shared messages list and then calls loadMessages. loadMessages runs two raw
 * queries on the calling thread and turns the newest SYSTEMMESSAGE row into a flagged
 * CustomMessage. It keeps one chat row per starter and tag key, reorders the rows with
 * DateTimeUtils.compare and appends them to the list the adapter was built with. onViewCreated
 * must run before any load, because loadMessages uses the adapter, RecyclerView and refresh layout
 * it assigns.
 */
package app.ui.message;

import androidx.room.util.CursorUtil;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.room.RoomSQLiteQuery;

import app.chat.adapter.ChatListAdapter;
import app.chat.dao.MessageDao;
import app.main.core.dao.MessageDaoImpl;
import app.util.text.StringHelper;

import com.torleria.qianqian.R;
import com.torleria.qianqian.data.bean.SystemMessage;
import com.torleria.qianqian.database.AppDataBase;
import com.torleria.qianqian.push.rongcloud.CustomMessage;
import com.torleria.qianqian.utils.DateTimeUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists the current user's received chats, one row per starter and msgTageId, plus at most one row for the
 * newest system message, reordered by message time. Every reload rebuilds the whole list from the
 * database.
 */
public class InboxFragment extends Fragment {

    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    /**
     * This initial manager is replaced in onViewCreated, and only that replacement is ever set on
     * the RecyclerView.
     */
    public RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    public ChatListAdapter adapter;
    /**
     * This is the list handed to ChatListAdapter. It is cleared and refilled in place, never
     * reassigned, and each refill ends with notifyDataSetChanged. loadMessages only appends, so
     * every caller clears it first; otherwise each row would show twice.
     */
    public List<CustomMessage> messages = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_inbox, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Paired with the unregister(this) call on the same object in onDestroy. Keep the two calls matched
        // across the fragment's lifecycle.
        EventBus.getDefault().register(this);
        recyclerView = view.findViewById(R.id.tv_common_list);
        refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        // Only pull-to-refresh is active. The footer is installed but load-more stays off, so the
        // list is never paged and each pull reloads everything.
        refreshLayout.setEnableLoadMore(false);

        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        // The "in" argument is the one difference from the outbox fragment's adapter, which uses
        // the same row layout with "out".
        adapter = new ChatListAdapter(getActivity(), messages, R.layout.item_chat_list, "in");
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // A pull clears the list and reloads synchronously. loadMessages ends with finishRefresh,
        // which closes the refresh state this pull opened.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                messages.clear();
                loadMessages();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so rows stored while another screen was in front appear when
        // the user comes back.
        messages.clear();
        loadMessages();
    }

    /**
     * Preconditions: the fragment is attached, because getActivity() is dereferenced, and
     * onViewCreated has run, because adapter, recyclerView and refreshLayout are used at the end.
     * Both queries block the calling thread until their cursors are fully read.
     */
    public void loadMessages() {

        List<CustomMessage> latestMessages = new ArrayList<>();
        MessageDao messageDao = AppDataBase.getInstance(getActivity().getApplication()).getMessageDao();
        String userId = StringHelper.getUserIdString();
        // The cast exposes MessageDaoImpl's database field so the SQL can be written here. It
        // throws ClassCastException if getMessageDao returns any other MessageDao.
        MessageDaoImpl messageDaoImpl = (MessageDaoImpl) messageDao;
        //接收到的聊天消息
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from CUSTOMMESSAGE where msgReceiveId = ?", 1);
        // A null user id binds SQL NULL. In SQL, msgReceiveId = NULL is never true, so the result
        // has no chat rows, although the system row can still be shown.
        if (userId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, userId);
        }
        messageDaoImpl.database.assertNotSuspendingTransaction();
        // Passing false skips copying the cursor into memory, and null gives no cancellation
        // signal, so the live cursor is walked row by row below.
        Cursor cursor = androidx.room.util.DBUtil.query(messageDaoImpl.database, query, false, null);
        List<CustomMessage> storedMessages;
        try {
            // Each column index is looked up once, by name, before the loop. A missing column
            // throws here, and the finally block still closes the cursor and releases the query.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int senderIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "senderId");
            int receiveIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "receiveId");
            int msgStartIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "msgStartId");
            int msgStartNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "msgStartName");
            int msgStartAvatarIndex = CursorUtil.getColumnIndexOrThrow(cursor, "msgStartAvatar");
            int msgReceiveIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "msgReceiveId");
            int msgReceiverNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "msgReceiverName");
            int msgReceiverAvatarIndex = CursorUtil.getColumnIndexOrThrow(cursor, "msgReceiverAvatar");
            int msgTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "msgType");
            int msgTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "msgTime");
            int msgContentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "msgContent");
            int msgIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "msgId");
            int msgRstIndex = CursorUtil.getColumnIndexOrThrow(cursor, "msgRst");
            int msgTagIndex = CursorUtil.getColumnIndexOrThrow(cursor, "msgTag");
            int msgTageIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "msgTageId");
            int msgTagSuperIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "msgTagSuperId");
            int msgTagJiageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "msgTagJiage");
            int msgDidStarterReStartIndex = CursorUtil.getColumnIndexOrThrow(cursor, "msgDidStarterReStart");
            int msgSystemIndex = CursorUtil.getColumnIndexOrThrow(cursor, "msgSystem");
            int msgFirstTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "msgFirstTime");
            int msgIsNewIndex = CursorUtil.getColumnIndexOrThrow(cursor, "msgIsNew");
            int msgGoodsImageUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "msgGoodsImageUrl");
            int msgGoodsPriceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "msgGoodsPrice");
            int msgGoodsNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "msgGoodsName");
            int msgGoodsIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "msgGoodsId");
            storedMessages = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                CustomMessage customMessage = new CustomMessage();
                // id is the only column read with a null check, so a NULL id stays null instead of
                // becoming 0. The other columns are read with getString, which returns null for
                // NULL.
                customMessage.setId(cursor.isNull(idIndex) ? null : Long.valueOf(cursor.getLong(idIndex)));
                customMessage.setSenderId(cursor.getString(senderIdIndex));
                customMessage.setReceiveId(cursor.getString(receiveIdIndex));
                customMessage.setMsgStartId(cursor.getString(msgStartIdIndex));
                customMessage.setMsgStartName(cursor.getString(msgStartNameIndex));
                customMessage.setMsgStartAvatar(cursor.getString(msgStartAvatarIndex));
                customMessage.setMsgReceiveId(cursor.getString(msgReceiveIdIndex));
                customMessage.setMsgReceiverName(cursor.getString(msgReceiverNameIndex));
                customMessage.setMsgReceiverAvatar(cursor.getString(msgReceiverAvatarIndex));
                customMessage.setMsgType(cursor.getString(msgTypeIndex));
                customMessage.setMsgTime(cursor.getString(msgTimeIndex));
                customMessage.setMsgContent(cursor.getString(msgContentIndex));
                customMessage.setMsgId(cursor.getString(msgIdIndex));
                customMessage.setMsgRst(cursor.getString(msgRstIndex));
                customMessage.setMsgTag(cursor.getString(msgTagIndex));
                customMessage.setMsgTageId(cursor.getString(msgTageIdIndex));
                customMessage.setMsgTagSuperId(cursor.getString(msgTagSuperIdIndex));
                customMessage.setMsgTagJiage(cursor.getString(msgTagJiageIndex));
                customMessage.setMsgDidStarterReStart(cursor.getString(msgDidStarterReStartIndex));
                customMessage.setMsgSystem(cursor.getString(msgSystemIndex));
                customMessage.setMsgFirstTime(cursor.getString(msgFirstTimeIndex));
                customMessage.setMsgIsNew(cursor.getString(msgIsNewIndex));
                customMessage.setMsgGoodsImageUrl(cursor.getString(msgGoodsImageUrlIndex));
                customMessage.setMsgGoodsPrice(cursor.getString(msgGoodsPriceIndex));
                customMessage.setMsgGoodsName(cursor.getString(msgGoodsNameIndex));
                customMessage.setMsgGoodsId(cursor.getString(msgGoodsIdIndex));
                storedMessages.add(customMessage);
            }
        } finally {
            // Runs even when mapping throws. The cursor is closed and the RoomSQLiteQuery is
            // released back to Room's pool, so query must not be touched after this.
            cursor.close();
            query.release();
        }
        //接受到的系统消息
        MessageDaoImpl systemMessageDao = (MessageDaoImpl) AppDataBase.getInstance(getActivity().getApplication()).getMessageDao();
        // ORDER BY with LIMIT 1 returns zero rows or one row: the row with the greatest
        // timeDeparture value.
        RoomSQLiteQuery systemQuery = RoomSQLiteQuery.acquire("select * from SYSTEMMESSAGE order by timeDeparture desc  limit 1  ", 0);
        systemMessageDao.database.assertNotSuspendingTransaction();
        Cursor systemCursor = androidx.room.util.DBUtil.query(systemMessageDao.database, systemQuery, false, null);
        List<SystemMessage> systemMessages;
        try {
            int smIdIndex = CursorUtil.getColumnIndexOrThrow(systemCursor, "smId");
            int chatIndex = CursorUtil.getColumnIndexOrThrow(systemCursor, "chat");
            int contentIndex = CursorUtil.getColumnIndexOrThrow(systemCursor, "content");
            int iconIndex = CursorUtil.getColumnIndexOrThrow(systemCursor, "icon");
            int idIndex = CursorUtil.getColumnIndexOrThrow(systemCursor, "id");
            int imageIndex = CursorUtil.getColumnIndexOrThrow(systemCursor, "image");
            int msgIndex = CursorUtil.getColumnIndexOrThrow(systemCursor, "msg");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(systemCursor, "name");
            int portraitIndex = CursorUtil.getColumnIndexOrThrow(systemCursor, "portrait");
            int receiveIdIndex = CursorUtil.getColumnIndexOrThrow(systemCursor, "receiveId");
            int senderIdIndex = CursorUtil.getColumnIndexOrThrow(systemCursor, "senderId");
            int timeDepartureIndex = CursorUtil.getColumnIndexOrThrow(systemCursor, "timeDeparture");
            int msgIsNewIndex = CursorUtil.getColumnIndexOrThrow(systemCursor, "msgIsNew");
            systemMessages = new ArrayList<>(systemCursor.getCount());
            while (systemCursor.moveToNext()) {
                SystemMessage systemMessage = new SystemMessage();
                systemMessage.setSmId(systemCursor.isNull(smIdIndex) ? null : Long.valueOf(systemCursor.getLong(smIdIndex)));
                systemMessage.setChat(systemCursor.getString(chatIndex));
                systemMessage.setContent(systemCursor.getString(contentIndex));
                systemMessage.setIcon(systemCursor.getString(iconIndex));
                systemMessage.setId(systemCursor.getString(idIndex));
                systemMessage.setImage(systemCursor.getString(imageIndex));
                systemMessage.setMsg(systemCursor.getString(msgIndex));
                systemMessage.setName(systemCursor.getString(nameIndex));
                systemMessage.setPortrait(systemCursor.getString(portraitIndex));
                systemMessage.setReceiveId(systemCursor.getString(receiveIdIndex));
                systemMessage.setSenderId(systemCursor.getString(senderIdIndex));
                systemMessage.setTimeDeparture(systemCursor.getString(timeDepartureIndex));
                // Unlike the CUSTOMMESSAGE column of the same name, msgIsNew is read here as a
                // nullable Integer. It is not copied into the list row built below.
                systemMessage.setMsgIsNew(systemCursor.isNull(msgIsNewIndex) ? null : Integer.valueOf(systemCursor.getInt(msgIsNewIndex)));
                systemMessages.add(systemMessage);
            }
        } finally {
            systemCursor.close();
            systemQuery.release();
        }

        // With LIMIT 1, size() - 1 is always 0. The synthetic row gets only content, time, name
        // and icon plus the flag. It is added before the chat rows, so its timeDeparture goes
        // through the same DateTimeUtils.compare sort as their msgTime.
        if (systemMessages.size() > 0) {
            CustomMessage message = new CustomMessage();
            message.setMsgContent(systemMessages.get(systemMessages.size() - 1).getContent());
            message.setMsgSystem("1"); //系统消息标记
            message.setMsgTime(systemMessages.get(systemMessages.size() - 1).getTimeDeparture());
            message.setMsgStartName(systemMessages.get(systemMessages.size() - 1).getName());
            message.setMsgStartAvatar(systemMessages.get(systemMessages.size() - 1).getIcon());
            latestMessages.add(message);
        }


        //联系人分组排序
        Map<String, List<CustomMessage>> chatGroups = new HashMap<>();
        // The group key is msgStartId and msgTageId joined with no separator; for example, "u7"
        // and "42" give "u742". A null part joins as the text "null". Within a group, rows keep
        // the order the cursor returned them in.
        for (CustomMessage customMessage : storedMessages) {

            if (chatGroups.containsKey(customMessage.getMsgStartId() + customMessage.getMsgTageId())) {
                //此列表的值，加入集合
                chatGroups.get(customMessage.getMsgStartId() + customMessage.getMsgTageId()).add(customMessage);
            } else {
                List<CustomMessage> messageList = new ArrayList<>();
                messageList.add(customMessage);

                chatGroups.put(customMessage.getMsgStartId() + customMessage.getMsgTageId(), messageList);
            }
        }

        for (Map.Entry<String, List<CustomMessage>> entry : chatGroups.entrySet()) {
            // Keeps the last row read for each tag. The query has no ORDER BY, so this follows the
            // cursor's return order, not msgTime. HashMap iteration order is unspecified, so rows
            // enter latestMessages in no fixed order before the sort.
            latestMessages.add(entry.getValue().get(entry.getValue().size() - 1));
        }

        // This is an exchange sort. For each slot i, every j from i onward is compared with
        // whatever currently sits at i, and the two are swapped whenever compare(time of j, time
        // of i) returns false. The final order therefore depends entirely on what that method
        // returns. Because j starts at i, each row is also compared with itself. n rows cost
        // n(n+1)/2 calls; for example, 4 rows make 4+3+2+1 = 10.
        for (int i = 0; i < latestMessages.size(); i++) {
            for (int j = i; j < latestMessages.size(); j++) {
                try {
                    // A time that fails to parse throws ParseException. The stack trace is
                    // printed, that pair stays as it is and the scan continues, so such a row
                    // keeps whatever slot earlier swaps gave it.
                    if (!DateTimeUtils.compare(latestMessages.get(j).getMsgTime(), latestMessages.get(i).getMsgTime())) {
                        CustomMessage customMessage = latestMessages.get(i);
                        latestMessages.set(i, latestMessages.get(j));
                        latestMessages.set(j, customMessage);
                    }
                } catch (ParseException parseException) {
                    parseException.printStackTrace();
                }
            }
        }


        // The rows are appended to the list the callers just cleared. The adapter is told the
        // whole data set changed, and the view jumps to the first row.
        messages.addAll(latestMessages);
        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(0);
        // Called after every load, not only after a pull, so the refresh state is closed whichever
        // trigger started the load.
        refreshLayout.finishRefresh();
    }

    /**
     * Any CustomMessage posted to the default EventBus triggers a full reload on the main thread.
     * The posted message is not read; only the database is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(CustomMessage message){
        messages.clear();
        loadMessages();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Until this call, posted events keep reloading the list, even while the fragment is
        // paused or stopped.
        EventBus.getDefault().unregister(this);
    }
}

/*
 * Shows the chats the current user started, following the same load path as the inbox list but
 * with a different filter and grouping, and without a system row. Resume, pull-to-refresh and
 * every posted CustomMessage event clear the shared messages list and call loadMessages.
 * loadMessages queries CUSTOMMESSAGE on the calling thread, keeps one row per msgTageId, reorders
 * the rows with DateTimeUtils.compare and appends them to the list the adapter was built with.
 * onViewCreated must run first, because loadMessages uses the adapter, RecyclerView and refresh
 * layout it assigns.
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

public class OutboxFragment extends Fragment {
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    /**
     * This initial manager is replaced in onViewCreated; only that replacement is set on the
     * RecyclerView.
     */
    public RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    public ChatListAdapter adapter;
    /**
     * This is the list given to the adapter. It is cleared and refilled in place, never
     * reassigned. loadMessages only appends, so each caller clears it first.
     */
    public List<CustomMessage> messages = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_outbox, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Matched by unregister in onDestroy. EventBus throws if the same object is registered
        // twice, so this must not run again before that unregister.
        EventBus.getDefault().register(this);
        recyclerView = view.findViewById(R.id.tv_common_list);
        refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));

        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        // Passes "out" where the inbox passes "in", with the same row layout.
        adapter = new ChatListAdapter(getActivity(), messages, R.layout.item_chat_list, "out");
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Load-more is off, so pull-to-refresh is the only gesture, and it reloads the whole list.
        refreshLayout.setEnableLoadMore(false);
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
        // Reloads on every resume, so rows stored while the user was on another screen show on
        // return.
        messages.clear();
        loadMessages();
    }

    /**
     * Preconditions: the fragment is attached and onViewCreated has run, because getActivity(),
     * the adapter, recyclerView and refreshLayout are all used. The query blocks the calling
     * thread until its cursor is read.
     */
    public void loadMessages() {
        MessageDao messageDao = AppDataBase.getInstance(getActivity().getApplication()).getMessageDao();
        String userId = StringHelper.getUserIdString();
        MessageDaoImpl messageDaoImpl = (MessageDaoImpl) messageDao;
        //当前用户发出的消息
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from CUSTOMMESSAGE where msgStartId = ?", 1);
        // A null user id binds SQL NULL. msgStartId = NULL is never true, so the list ends up
        // empty.
        if (userId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, userId);
        }
        messageDaoImpl.database.assertNotSuspendingTransaction();
        Cursor cursor = androidx.room.util.DBUtil.query(messageDaoImpl.database, query, false, null);
        List<CustomMessage> storedMessages;
        try {
            // Each index is resolved by name once. A missing column throws here, and finally still
            // cleans up.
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
                // Only id is null-checked. The other columns come back from getString, which
                // returns null for NULL.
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
            // Always runs. It closes the cursor and releases the query to Room's pool, after which
            // query must not be reused.
            cursor.close();
            query.release();
        }

        //联系人分组排序
        Map<String, List<CustomMessage>> chatGroups = new HashMap<>();
        // The key is msgTageId alone; the starter is already fixed by the query. A null msgTageId
        // is an allowed HashMap key, so all untagged rows fall into one group.
        for (CustomMessage customMessage : storedMessages) {

            if (chatGroups.containsKey(customMessage.getMsgTageId())) {
                //此列表的值，加入集合
                chatGroups.get(customMessage.getMsgTageId()).add(customMessage);
            } else {
                List<CustomMessage> messageList = new ArrayList<>();
                messageList.add(customMessage);

                chatGroups.put(customMessage.getMsgTageId(), messageList);
            }
        }

        List<CustomMessage> latestMessages = new ArrayList<>();
        // Keeps the last row of each group in cursor order, because the query has no ORDER BY.
        // HashMap iteration order is unspecified, so rows enter latestMessages in no fixed order.
        for (Map.Entry<String, List<CustomMessage>> entry : chatGroups.entrySet()) {
            latestMessages.add(entry.getValue().get(entry.getValue().size() - 1));
        }



        // This is the same exchange sort as the inbox. A pair is swapped whenever compare(time of
        // j, time of i) returns false, and j starts at i. For example, 3 rows cost 3+2+1 = 6
        // compare calls.
        for (int i = 0; i < latestMessages.size(); i++) {
            for (int j = i; j < latestMessages.size(); j++) {
                try {
                    // A ParseException leaves that pair unswapped and only prints a stack trace.
                    if (!DateTimeUtils.compare(latestMessages.get(j).getMsgTime(), latestMessages.get(i).getMsgTime())) {
                        CustomMessage customMessage = latestMessages.get(i);
                        latestMessages.set(i, latestMessages.get(j));
                        latestMessages.set(j, customMessage);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        // The rows are appended to the cleared list, the adapter is notified, the view jumps to
        // the top and the refresh state is closed for every trigger.
        messages.addAll(latestMessages);
        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(0);
        refreshLayout.finishRefresh();
    }

    /**
     * Any posted CustomMessage causes a full reload on the main thread; the event object itself is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(CustomMessage message){
        messages.clear();
        loadMessages();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Until this call, events keep reloading the list, even while the fragment is paused.
        EventBus.getDefault().unregister(this);
    }
}

/*
 * Hosts the message list of one live chat room. The owner sets the room and an init listener
 * before the view is created. onCreateView binds the list and calls the listener; after that the
 * owner supplies history with addHistoryMsg and calls refreshMsg whenever that list changes.
 * Destroying the fragment releases MediaManager.
 */
package com.pelroria.yelps.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelroria.yelps.R;
import com.pelroria.yelps.adapter.LivingContentListAdapter;
import com.pelroria.yelps.entity.ChatMsg;
import com.pelroria.yelps.entity.ChatRoomPo;
import com.pelroria.yelps.manage.MediaManager;

import java.util.List;

public class LivingRoomFragment extends Fragment {
    /**
     * Called from initView during onCreateView, so it must be set before the view is created or
     * the signal is missed.
     */
    private FragmentInitCompletedListener fragmentInitCompletedListener;

    View rootView;
    ListView lv_live_content;
    View foot_view_empty;
    LivingContentListAdapter livingContentListAdapter;
    List<ChatMsg> chatMsgs;

    /**
     * Must be set before addHistoryMsg, which reads the anchor image and name from it.
     */
    private ChatRoomPo chatRoomPo;

    public void setFragmentInitCompletedListener(FragmentInitCompletedListener fragmentInitCompletedListener) {
        this.fragmentInitCompletedListener = fragmentInitCompletedListener;
    }

    public void setChatRoomPo(ChatRoomPo chatRoomPo) {
        this.chatRoomPo = chatRoomPo;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_living_room, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initView(View rootView) {
        lv_live_content = (ListView) rootView.findViewById(R.id.lv_live_content);
        // Inflated with no parent and added as a footer before any adapter is set. ListView on
        // older Android versions accepts footers only before setAdapter.
        foot_view_empty = LayoutInflater.from(getActivity()).inflate(R.layout.foot_view_empty, null);
        lv_live_content.addFooterView(foot_view_empty);
        if (fragmentInitCompletedListener != null) {
            fragmentInitCompletedListener.onCompleted();
        }
    }

    /**
     * Keeps the caller's list and builds a new adapter over it on each call, so the list view must
     * already exist. Selecting getCount scrolls to the newest message at the bottom.
     */
    public void addHistoryMsg(List<ChatMsg> chatMsgs) {
        this.chatMsgs = chatMsgs;
        livingContentListAdapter = new LivingContentListAdapter(this.chatMsgs, getActivity());
        livingContentListAdapter.setLiverHead(chatRoomPo.getAnchorImage());
        livingContentListAdapter.setLiverName(chatRoomPo.getAnchorName());
        lv_live_content.setAdapter(livingContentListAdapter);
        lv_live_content.setSelection(livingContentListAdapter.getCount());
    }

    /**
     * Valid only after addHistoryMsg has created the adapter. The caller changes the list it
     * passed in, then this redraws and scrolls to the end.
     */
    public void refreshMsg() {
        livingContentListAdapter.notifyDataSetChanged();
        lv_live_content.setSelection(livingContentListAdapter.getCount());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MediaManager.release();
    }
}

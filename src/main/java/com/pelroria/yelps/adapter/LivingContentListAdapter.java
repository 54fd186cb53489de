/*
 * Renders a live chat feed in a list: each ChatMsg row shows the sender's avatar and name, an
 * hour:minute timestamp, and a body chosen by message type, which is parsed text, a tappable
 * image, or an audio clip with a play toggle. Rows reuse views through a ViewHolder kept in the
 * view tag, so every branch sets visibility and click listeners itself. Audio playback goes
 * through the static MediaManager. Which clip is playing is tracked by currentFilePath and
 * currentPalyItem here and by the isAudioPlaying flag on each message, and notifyDataSetChanged
 * redraws rows after those change.
 */
package com.pelroria.yelps.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelroria.yelps.R;
import com.pelroria.yelps.activity.GestureZoomActivity;
import com.pelroria.yelps.entity.ChatMsg;
import com.pelroria.yelps.manage.MediaManager;
import com.pelroria.yelps.tool.ExpressionUtil;
import com.pelroria.yelps.views.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import pl.droidsonroids.gif.GifImageView;

public class LivingContentListAdapter extends BaseAdapter {

    private List<ChatMsg> chatMsgs;
    LayoutInflater inflater;
    Context mContext;
    SimpleDateFormat format2 = new SimpleDateFormat("HH:mm", Locale.getDefault());
    /**
     * Index into chatMsgs of the message whose audio is playing, or -1 when none; used to clear
     * that message's flag when another clip starts.
     */
    private int currentPalyItem = -1;
    /**
     * Content path of the clip now playing, or empty when none; being static, it is shared by
     * every instance of this adapter.
     */
    private static String currentFilePath = "";
    /**
     * Avatar URL shown for every sender except the one fixed name checked in getView; set it
     * before the list is drawn, since rows only pick it up when they are rebuilt.
     */
    private String liverHead;
    private String liverName;
    private ImageLoader mImageLoader;

    public String getLiverHead() {
        return liverHead;
    }

    public void setLiverHead(String liverHead) {
        this.liverHead = liverHead;
    }

    public String getLiverName() {
        return liverName;
    }

    public void setLiverName(String liverName) {
        this.liverName = liverName;
    }


    public LivingContentListAdapter(List<ChatMsg> chatMsgs, Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        mImageLoader = ImageLoader.getInstance();
        this.chatMsgs = chatMsgs;
    }

    @Override
    public int getCount() {
        return chatMsgs.size();
    }

    @Override
    public Object getItem(int position) {
        return chatMsgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ChatMsg chatMsg = chatMsgs.get(position);
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_living_content, parent, false);
            viewHolder.civ_head = (CircularImageView) convertView.findViewById(R.id.civ_head);
            viewHolder.tv_sender_name = (TextView) convertView.findViewById(R.id.tv_sender_name);
            viewHolder.tv_send_time = (TextView) convertView.findViewById(R.id.tv_send_time);
            viewHolder.rl_msg_content = (RelativeLayout) convertView.findViewById(R.id.rl_msg_content);
            viewHolder.tv_living_content = (TextView) convertView.findViewById(R.id.tv_living_content);
            viewHolder.iv_img_msg = (ImageView) convertView.findViewById(R.id.iv_img_msg);
            viewHolder.gif_msg_audio = (GifImageView) convertView.findViewById(R.id.gif_msg_audio);
            viewHolder.iv_img_msg_audio = (ImageView) convertView.findViewById(R.id.iv_img_msg_audio);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The sender whose name equals this fixed literal is drawn in orange with the app logo;
        // every other sender gets the normal text colour and the liverHead image.
        if (chatMsg.getUserName().equals("主持人")) {
            viewHolder.tv_sender_name.setTextColor(ContextCompat.getColor(mContext, R.color.textcolor_orange));
            viewHolder.civ_head.setImageResource(R.mipmap.logo);
        } else {
            viewHolder.tv_sender_name.setTextColor(ContextCompat.getColor(mContext, R.color.textcolor));
            mImageLoader.displayImage(liverHead, viewHolder.civ_head);
        }
        viewHolder.tv_sender_name.setText(chatMsg.getUserName());
        viewHolder.tv_send_time.setText(format2.format(chatMsg.getTime()));
        switch (chatMsg.getType()) {
            case "TEXT":
                viewHolder.tv_living_content.setTextColor(ContextCompat.getColor(mContext, R.color.text_live));
                SpannableStringBuilder sb = ExpressionUtil.prase(mContext, chatMsg.getContent());
                viewHolder.tv_living_content.setVisibility(View.VISIBLE);
                viewHolder.iv_img_msg.setVisibility(View.GONE);
                viewHolder.iv_img_msg_audio.setVisibility(View.GONE);
                viewHolder.gif_msg_audio.setVisibility(View.GONE);
                viewHolder.tv_living_content.setText(sb);
                // Clears a click handler that a recycled row may still hold from an audio message.
                convertView.setOnClickListener(null);
                break;
            case "PIC":
                viewHolder.tv_living_content.setVisibility(View.GONE);
                viewHolder.iv_img_msg.setVisibility(View.VISIBLE);
                viewHolder.gif_msg_audio.setVisibility(View.GONE);
                viewHolder.iv_img_msg_audio.setVisibility(View.GONE);
                mImageLoader.displayImage(chatMsg.getContent(), viewHolder.iv_img_msg);
                // Tapping the image opens GestureZoomActivity, passing the image source under the
                // "img" extra.
                viewHolder.iv_img_msg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, GestureZoomActivity.class);
                        intent.putExtra("img", chatMsg.getContent());
                        mContext.startActivity(intent);
                    }
                });
                convertView.setOnClickListener(null);
                break;
            case "AUDIO":
                viewHolder.tv_living_content.setVisibility(View.VISIBLE);
                viewHolder.iv_img_msg.setVisibility(View.GONE);
                // The playing flag lives on the message, not the view, so a recycled row shows the
                // animated icon or the still icon to match its own message.
                if (chatMsg.isAudioPlaying()) {
                    viewHolder.iv_img_msg_audio.setVisibility(View.INVISIBLE);
                    viewHolder.gif_msg_audio.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.iv_img_msg_audio.setVisibility(View.VISIBLE);
                    viewHolder.gif_msg_audio.setVisibility(View.INVISIBLE);
                }
                // Audio rows reuse the text view for the clip length; for example, an audio time
                // of 12 reads "12s".
                viewHolder.tv_living_content.setText(chatMsg.getAudioTime() + "s");
                viewHolder.tv_living_content.setTextColor(ContextCompat.getColor(mContext, R.color.textcolor_tint));
                // Final copy so the click listener can switch this row's icons at once, before any
                // redraw.
                final ViewHolder holder = viewHolder;
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Playback is matched by content path: tapping the clip that is playing
                        // stops it and resets all state, and two messages with the same path count
                        // as the same clip.
                        if (currentFilePath.equals(chatMsg.getContent())) {
                            MediaManager.stop();
                            currentFilePath = "";
                            currentPalyItem = -1;
                            chatMsg.setAudioPlaying(false);
                            holder.iv_img_msg_audio.setVisibility(View.VISIBLE);
                            holder.gif_msg_audio.setVisibility(View.INVISIBLE);
                        } else {
                            // Tapping a different clip first clears the flag on the message that
                            // was playing and stops its audio. For example, with item 3 playing,
                            // tapping item 7 marks 3 as stopped, then plays 7 and sets
                            // currentPalyItem to 7.
                            if (currentPalyItem != -1) {
                                chatMsgs.get(currentPalyItem).setAudioPlaying(false);
                                MediaManager.stop();
                            }
                            currentFilePath = chatMsg.getContent();
                            chatMsg.setAudioPlaying(true);
                            holder.iv_img_msg_audio.setVisibility(View.INVISIBLE);
                            holder.gif_msg_audio.setVisibility(View.VISIBLE);
                            currentPalyItem = position;
                            MediaManager.playSound(chatMsg.getContent(), new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    // When a clip ends on its own, the state is reset and the list
                                    // redrawn so the row goes back to the still icon.
                                    currentFilePath = "";
                                    chatMsg.setAudioPlaying(false);
                                    currentPalyItem = -1;
                                    notifyDataSetChanged();
                                }
                            });
                            // Redraws all rows so the row that was playing before, which this
                            // listener cannot reach directly, drops its animation.
                            notifyDataSetChanged();
                        }
                    }
                });
                break;
            // Unknown types are shown as text, like TEXT.
            default:
                viewHolder.tv_living_content.setTextColor(ContextCompat.getColor(mContext, R.color.text_live));
                SpannableStringBuilder dsb = ExpressionUtil.prase(mContext, chatMsg.getContent());
                viewHolder.tv_living_content.setVisibility(View.VISIBLE);
                viewHolder.gif_msg_audio.setVisibility(View.GONE);
                viewHolder.iv_img_msg.setVisibility(View.GONE);
                viewHolder.iv_img_msg_audio.setVisibility(View.GONE);
                viewHolder.tv_living_content.setText(dsb);
                convertView.setOnClickListener(null);
                break;
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_sender_name, tv_send_time, tv_living_content;
        CircularImageView civ_head;
        RelativeLayout rl_msg_content;
        ImageView iv_img_msg, iv_img_msg_audio;
        GifImageView gif_msg_audio;
    }
}

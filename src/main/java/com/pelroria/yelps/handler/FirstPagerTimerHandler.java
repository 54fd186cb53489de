/*
 * Drives two timed behaviours of a home-page fragment that it reaches through a weak reference.
 * Message 0 moves the banner pager to the fragment's currentPosition. Message 2 rotates two
 * stacked text views through the fragment's chatMsgs list: the visible view slides out while the
 * hidden one slides in. When the slide-out ends, the outgoing view is loaded with the message two
 * places ahead and hidden again. Each view keeps its current list index in its tag, so the
 * fragment must give both views Integer tags before the first message 2; the handler itself sends
 * no messages.
 */
package com.pelroria.yelps.handler;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.pelroria.yelps.entity.ChatMsg;
import com.pelroria.yelps.fragment.FirstPagerFragment2;
import com.pelroria.yelps.tool.DateUtils;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;

import java.lang.ref.WeakReference;

public class FirstPagerTimerHandler extends Handler {
    /**
     * A weak reference, so a queued message does not keep a destroyed fragment alive;
     * handleMessage returns at once when the referent has been collected.
     */
    private final WeakReference<FirstPagerFragment2> fragmentWeakReference;

    public FirstPagerTimerHandler(FirstPagerFragment2 fragment) {
        fragmentWeakReference = new WeakReference<FirstPagerFragment2>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        FirstPagerFragment2 firstPagerFragment = fragmentWeakReference.get();
        if (firstPagerFragment == null) {
            return;
        }
        switch (msg.what) {
            case 0:
                // The pager may not exist yet or may already be gone when a message arrives late.
                if (firstPagerFragment.vp_banner == null) {
                    return;
                }
                // Jumps to whatever index the fragment last stored; this handler only reads
                // currentPosition and never changes it.
                firstPagerFragment.vp_banner.setCurrentItem(firstPagerFragment.currentPosition);
                break;
            case 2:
                // Skips the rotation when either view is missing or there is nothing to show; the
                // get calls below would throw on an empty list.
                if (firstPagerFragment.tv_recently_msg_1 == null || firstPagerFragment.tv_recently_msg_2 == null || firstPagerFragment.chatMsgs.size() < 1) {
                    return;
                }
                // The branch is chosen by which view is showing. If neither is VISIBLE, nothing
                // animates and nothing changes.
                if (firstPagerFragment.tv_recently_msg_1.getVisibility() == View.VISIBLE) {
                    YoYo.with(Techniques.SlideOutUp).withListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animator) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // This runs when the 200 ms slide-out ends, so the view and the
                            // activity are checked again before touching them.
                            if (firstPagerFragment.tv_recently_msg_1 == null || firstPagerFragment.getActivity() == null) {
                                return;
                            }
                            ChatMsg nextMsg;
                            // The cast unboxes the Integer tag the fragment set. With 5 messages,
                            // tag1 goes 0, 2, 4, and then, because 4 is not below 3, it wraps to
                            // 0. Starting from tag 0, this view walks the even indices.
                            int tag1 = (int) firstPagerFragment.tv_recently_msg_1.getTag();
                            if (tag1 < firstPagerFragment.chatMsgs.size() - 2) {
                                tag1 = tag1 + 2;
                                nextMsg = firstPagerFragment.chatMsgs.get(tag1);
                            } else {
                                tag1 = 0;
                                nextMsg = firstPagerFragment.chatMsgs.get(0);
                            }

                            // The shown text is the message time formatted by DateUtils.hmFormat,
                            // then a space, then the content.
                            String newsContent = DateUtils.hmFormat.format(nextMsg.getTime()) + " " + nextMsg.getContent();
                            firstPagerFragment.tv_recently_msg_1.setText(newsContent);
                            // Hiding the view after loading means the next message 2 takes the
                            // other branch and slides this view back in with the new text.
                            firstPagerFragment.tv_recently_msg_1.setVisibility(View.GONE);
                            firstPagerFragment.tv_recently_msg_1.setTag(tag1);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }
                    }).duration(200).playOn(firstPagerFragment.tv_recently_msg_1);

                    // The incoming view slides in over 300 ms, longer than the 200 ms slide-out.
                    // It is marked VISIBLE right away, so the next message already sees it as the
                    // shown one.
                    YoYo.with(Techniques.SlideInUp).duration(300).playOn(firstPagerFragment.tv_recently_msg_2);
                    firstPagerFragment.tv_recently_msg_2.setVisibility(View.VISIBLE);
                } else if (firstPagerFragment.tv_recently_msg_2.getVisibility() == View.VISIBLE) {
                    YoYo.with(Techniques.SlideOutUp).withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // Runs after the 200 ms slide-out, when the fragment may already be
                            // detached or its view gone.
                            if (firstPagerFragment.tv_recently_msg_2 == null || firstPagerFragment.getActivity() == null) {
                                return;
                            }
                            ChatMsg nextMsg;
                            // With 5 messages, tag2 goes 1, 3, and then wraps to 1. With exactly 1
                            // message, it falls back to 0 because index 1 would not exist. With 2
                            // messages, it stays at 1.
                            int tag2 = (int) firstPagerFragment.tv_recently_msg_2.getTag();
                            if (tag2 < firstPagerFragment.chatMsgs.size() - 2) {
                                tag2 = tag2 + 2;
                                nextMsg = firstPagerFragment.chatMsgs.get(tag2);
                            } else if (firstPagerFragment.chatMsgs.size() == 1) {
                                tag2 = 0;
                                nextMsg = firstPagerFragment.chatMsgs.get(0);
                            } else {
                                tag2 = 1;
                                nextMsg = firstPagerFragment.chatMsgs.get(1);
                            }

                            String newsContent = DateUtils.hmFormat.format(nextMsg.getTime()) + " " + nextMsg.getContent();
                            firstPagerFragment.tv_recently_msg_2.setText(newsContent);
                            firstPagerFragment.tv_recently_msg_2.setVisibility(View.GONE);
                            firstPagerFragment.tv_recently_msg_2.setTag(tag2);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }
                    }).duration(200).playOn(firstPagerFragment.tv_recently_msg_2);

                    // Mirror of the first branch: view 1 slides in and becomes the visible one.
                    YoYo.with(Techniques.SlideInUp).duration(300).playOn(firstPagerFragment.tv_recently_msg_1);
                    firstPagerFragment.tv_recently_msg_1.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }
}

/*
 * Loads a list of FAQ entries with a POST through the application's shared Volley queue and shows
 * each one as an inflated question/answer item inside the fragment's root LinearLayout. Each
 * successful response replaces the stored entries, clears the item views and rebuilds them, then
 * re-adds them to the root. The lists and rootView are created in onCreateView, so getFAQData
 * relies on the view having been created before its response arrives.
 */
package com.pelroria.yelps.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelroria.yelps.R;
import com.pelroria.yelps.activity.WebViewActivity;
import com.pelroria.yelps.application.CpdrApplication;
import com.pelroria.yelps.entity.FAQData;
import com.pelroria.yelps.network.FAQListRequest;
import com.pelroria.yelps.tool.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProjectFAQFragment extends Fragment {

    /**
     * Entries from the latest response; FAQViews holds one item view per entry, in the same order.
     */
    List<FAQData> faqDatas;
    List<View> FAQViews;

    LinearLayout rootView;

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each view creation starts from empty lists, so earlier entries and views are dropped.
        init();
        rootView = (LinearLayout) inflater.inflate(R.layout.fragment_faq_project, container, false);

        return rootView;
    }

    private void init() {
        faqDatas = new ArrayList<>();
        FAQViews = new ArrayList<>();
    }

    /**
     * A response clears FAQViews first, so any non-empty response rebuilds; e.g. 3 entries against
     * 0 views inflates 3 items, while an empty response just leaves rootView empty.
     */
    private void notifyFAQDataSetChanged() {
        // Skipped entirely while detached, since inflation and context both need the activity.
        if (getActivity() != null) {
            // getFAQData clears FAQViews on each response, so the item views are rebuilt from the
            // new entries.
            if (faqDatas.size() > FAQViews.size()) {
                FAQViews.clear();
                for (int i = 0; i < faqDatas.size(); i++) {
                    // Final so the click listener below can capture this entry.
                    final FAQData faqData = faqDatas.get(i);
                    // Inflated with rootView only for layout params; attachment happens in
                    // addViewToViewGroup.
                    View view = getActivity().getLayoutInflater().inflate(R.layout.item_faq, rootView, false);
                    TextView tv_question = (TextView) view.findViewById(R.id.tv_question);
                    TextView tv_answer = (TextView) view.findViewById(R.id.tv_answer);
                    tv_question.setText(faqData.getQuestionTitle());
                    if (!TextUtils.isEmpty(faqData.getUrl())) {
                        // Color only the trailing "details" link text, not the separating space
                        String content = faqData.getContent() + " 查看详情>>";
                        tv_answer.setText(handlerColorString(content, content.length() - 6, content.length()));
                        // Only answers with a URL are clickable; the tap opens WebViewActivity,
                        // passing the URL under "refUrl".
                        tv_answer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(ProjectFAQFragment.this.getActivity(), WebViewActivity.class);
                                intent.putExtra("refUrl", faqData.getUrl());
                                startActivity(intent);
                            }
                        });
                    } else {
                        tv_answer.setText(faqData.getContent());
                    }
                    FAQViews.add(view);
                }
            }
            addViewToViewGroup();
        }
    }

    private void addViewToViewGroup() {
        // Clearing first keeps repeated responses from stacking duplicate items.
        rootView.removeAllViews();
        for (View v : FAQViews) {
            rootView.addView(v);
        }
    }

    public void getFAQData(String url) {
        // Empty map, so the POST carries no form fields.
        Map<String, String> params = new HashMap<>();
        FAQListRequest faqListRequest = new FAQListRequest(Request.Method.POST, url, new Response.Listener<List<FAQData>>() {
            @Override
            public void onResponse(List<FAQData> faqDataList) {
                // Replaces rather than appends, so the list mirrors only the newest response.
                faqDatas.clear();
                faqDatas.addAll(faqDataList);
                FAQViews.clear();
                notifyFAQDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On failure the stored entries and shown views stay as they were.
                ToastUtils.showShort(getActivity(), "常见问题数据获取失败！");
            }
        }, params);
        CpdrApplication.getRequestQueue().add(faqListRequest);
    }

    /**
     * Styles the half-open range [start, end); exclusive flags keep text inserted at either edge
     * unstyled.
     */
    private SpannableString handlerColorString(String s, int start, int end) {
        SpannableString spannable = new SpannableString(s);
        spannable.setSpan(new TextAppearanceSpan(getActivity(), R.style.text_color_orange), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}

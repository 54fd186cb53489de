package com.pelroria.yelps.entity;

/**
 * 项目问答: a question, its answer and an optional page with more detail.
 */
public class FAQData {
    private String questionTitle; // 问题
    private String content; // 回答
    /**
     * Returned as set, so test for both null and empty before offering the detail page.
     */
    private String url; // 详情地址, may be empty

    public String getQuestionTitle() {
        return questionTitle;
    }

    public void setQuestionTitle(String questionTitle) {
        this.questionTitle = questionTitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

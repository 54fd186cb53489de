// Stands in for the app's server: an article's endpoints (details, praise, comments and replies).
package com.pelroria.yelps.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Endpoint handlers; see Backend's routing table for their paths. Comments are rows of
 * "articleComments" (a reply names the user it answers in refUserId); praises by a known user are
 * rows of "articlePraises" and "commentPraises", one per user, while a praise without a user is
 * only counted.
 */
final class ArticleApi {

    private ArticleApi() {
    }

    private static JSONObject article(Call call, String id) {
        JSONObject article = call.store.find("articles", "id", id);
        if (article == null) {
            throw new Backend.Fail("文章不存在");
        }
        return article;
    }

    /** articleInfo(articleId): ArticleInfo; counts one more read. */
    static Object info(Call call) {
        JSONObject article = article(call, call.require("articleId"));
        article.put("readnum", article.getIntValue("readnum") + 1);
        return Views.article(call.store, article);
    }

    /** praiseArticle(articleId, userId): a message; a user praises an article once. */
    static Object praiseArticle(Call call) {
        JSONObject article = article(call, call.require("articleId"));
        praiseOnce(call, "articlePraises", "articleId", article.get("id"));
        article.put("thumbsnum", article.getIntValue("thumbsnum") + 1);
        return "点赞成功";
    }

    /** praiseComment(commentId, userId): a message; a user praises a comment once. */
    static Object praiseComment(Call call) {
        JSONObject comment = findComment(call);
        praiseOnce(call, "commentPraises", "commentId", comment.get("id"));
        comment.put("thumbnum", comment.getIntValue("thumbnum") + 1);
        return "点赞成功";
    }

    private static void praiseOnce(Call call, String table, String key, Object id) {
        JSONObject user = call.user();
        if (user == null) {
            return;
        }
        if (praised(call, table, key, id, user)) {
            throw new Backend.Fail("您已经点过赞了");
        }
        JSONObject row = new JSONObject(true);
        row.put(key, id);
        row.put("userId", user.get("userId"));
        call.store.table(table).add(row);
    }

    private static boolean praised(Call call, String table, String key, Object id, JSONObject user) {
        for (JSONObject row : call.store.filter(table, key, id)) {
            if (row.getString("userId").equals(user.getString("userId"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * articleCommentList(articleId, recordIndex, pageSize, userId): ArticleCommentListResponse, the
     * article's comments newest first, each marked thumbed when the user praised it.
     */
    static Object comments(Call call) {
        List<JSONObject> rows = call.store.filter("articleComments", "articleId", article(call, call.require("articleId")).get("id"));
        rows.sort(Comparator.comparingLong((JSONObject c) -> c.getLongValue("date")).reversed()
                .thenComparing(Comparator.comparingInt((JSONObject c) -> c.getIntValue("id")).reversed()));
        JSONObject user = call.user();
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject comment : call.page(rows)) {
            JSONObject view = commentView(call, comment);
            view.put("thumbed", user != null && praised(call, "commentPraises", "commentId", comment.get("id"), user));
            list.add(view);
        }
        JSONObject out = new JSONObject(true);
        out.put("dataList", list);
        out.put("totalNum", rows.size());
        return out;
    }

    /** commentArticle(userId, articleId, commentContent): the new ArticleComment. */
    static Object comment(Call call) {
        JSONObject user = call.requireUser();
        JSONObject article = article(call, call.require("articleId"));
        return addComment(call, user, article.get("id"), content(call, "commentContent"), null);
    }

    /** replyArticleComment(userId, commentId, replyContent): the new ArticleComment, answering the comment's writer. */
    static Object reply(Call call) {
        JSONObject user = call.requireUser();
        JSONObject comment = findComment(call);
        return addComment(call, user, comment.get("articleId"), content(call, "replyContent"), comment.get("userId"));
    }

    private static JSONObject findComment(Call call) {
        JSONObject comment = call.store.find("articleComments", "id", call.require("commentId"));
        if (comment == null) {
            throw new Backend.Fail("评论不存在");
        }
        return comment;
    }

    private static String content(Call call, String name) {
        String content = call.param(name);
        if (content == null || content.trim().isEmpty()) {
            throw new Backend.Fail("评论内容不能为空");
        }
        return content.trim();
    }

    private static JSONObject addComment(Call call, JSONObject user, Object articleId, String content, Object refUserId) {
        JSONObject row = new JSONObject(true);
        row.put("id", call.store.nextId("articleComments", "id"));
        row.put("articleId", articleId);
        row.put("userId", user.get("userId"));
        if (refUserId != null) {
            row.put("refUserId", refUserId);
        }
        row.put("content", content);
        row.put("date", System.currentTimeMillis());
        row.put("thumbnum", 0);
        call.store.table("articleComments").add(row);
        return commentView(call, row);
    }

    /** ArticleComment */
    private static JSONObject commentView(Call call, JSONObject comment) {
        JSONObject out = Views.pick(comment, "id", "date", "thumbnum");
        out.put("commentername", call.store.nameOf(comment.getIntValue("userId")));
        if (comment.containsKey("refUserId")) {
            out.put("refcommentername", call.store.nameOf(comment.getIntValue("refUserId")));
        }
        out.put("commentcontent", comment.getString("content"));
        out.put("thumbed", false);
        return out;
    }
}

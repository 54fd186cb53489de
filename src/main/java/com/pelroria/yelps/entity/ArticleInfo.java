/*
 * Stores an article's display values behind plain getters and setters and lets it travel in an
 * Intent by flattening it into a Parcel. writeToParcel and the Parcel constructor walk the same
 * thirteen fields in the same sequence; a Parcel keeps no names, so that shared order is all that
 * maps values back.
 */
package com.pelroria.yelps.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 文章（牛人动态）. ArticleActivity reads it back with getParcelableExtra("articleInfo"), so it is
 * Parcelable; the parcel holds every field.
 */
public class ArticleInfo implements Parcelable {
    private int id; // 文章id
    private String articletitle; // 标题
    private String summary; // 摘要
    private int authorid; // 作者（牛人）id
    private String authorname; // 作者名称
    private String authorimg; // 作者头像地址
    private String picUrl; // 文章配图地址
    private String dateStr; // 发布时间, already formatted
    private int readnum; // 阅读数
    private int commentNum; // 评论数
    private int thumbsnum; // 点赞数
    private int mark; // 类型标记, 1 to 3
    private String markDesc; // 类型标记文字

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getArticletitle() {
        return articletitle;
    }

    public void setArticletitle(String articletitle) {
        this.articletitle = articletitle;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getAuthorid() {
        return authorid;
    }

    public void setAuthorid(int authorid) {
        this.authorid = authorid;
    }

    public String getAuthorname() {
        return authorname;
    }

    public void setAuthorname(String authorname) {
        this.authorname = authorname;
    }

    public String getAuthorimg() {
        return authorimg;
    }

    public void setAuthorimg(String authorimg) {
        this.authorimg = authorimg;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public int getReadnum() {
        return readnum;
    }

    public void setReadnum(int readnum) {
        this.readnum = readnum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getThumbsnum() {
        return thumbsnum;
    }

    public void setThumbsnum(int thumbsnum) {
        this.thumbsnum = thumbsnum;
    }

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public String getMarkDesc() {
        return markDesc;
    }

    public void setMarkDesc(String markDesc) {
        this.markDesc = markDesc;
    }

    /**
     * Needed because declaring the Parcel constructor removes Java's implicit no-argument one;
     * code that builds an instance and fills it through the setters relies on it.
     */
    public ArticleInfo() {
    }

    /**
     * Reads the fields in the order writeToParcel wrote them.
     */
    protected ArticleInfo(Parcel in) {
        // A field added to the class needs a read here at the same place as its write below;
        // otherwise each value after it lands in the wrong field.
        id = in.readInt();
        articletitle = in.readString();
        summary = in.readString();
        authorid = in.readInt();
        authorname = in.readString();
        authorimg = in.readString();
        picUrl = in.readString();
        dateStr = in.readString();
        readnum = in.readInt();
        commentNum = in.readInt();
        thumbsnum = in.readInt();
        mark = in.readInt();
        markDesc = in.readString();
    }

    /**
     * The framework looks this object up by the name CREATOR when rebuilding an ArticleInfo from a
     * Parcel, so the name and the public static modifiers must stay.
     */
    public static final Creator<ArticleInfo> CREATOR = new Creator<ArticleInfo>() {
        @Override
        public ArticleInfo createFromParcel(Parcel in) {
            return new ArticleInfo(in);
        }

        @Override
        public ArticleInfo[] newArray(int size) {
            // Returns an array of the requested size holding only nulls, for when ArticleInfo
            // objects are unparcelled as an array.
            return new ArticleInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero: none of the fields are file descriptors, which are the only special content this
        // flag reports.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is not read: every field is an int or a String, so the written data is the same in
        // every case.
        dest.writeInt(id);
        dest.writeString(articletitle);
        dest.writeString(summary);
        dest.writeInt(authorid);
        dest.writeString(authorname);
        dest.writeString(authorimg);
        dest.writeString(picUrl);
        dest.writeString(dateStr);
        dest.writeInt(readnum);
        dest.writeInt(commentNum);
        dest.writeInt(thumbsnum);
        dest.writeInt(mark);
        dest.writeString(markDesc);
    }
}

/*
 * Carries what the user typed for a comment: the text and an optional list of image attachments.
 * It answers three questions about that input: whether there is anything to send, whether images
 * are attached, and whether every attached image has finished uploading. Serializable lets the
 * whole input be kept and passed on, for example while the user logs in.
 */
package com.kg.v1.comment.model;

import android.text.TextUtils;

import com.mirovex.v3.model.comment.CommentAnnex;

import java.io.Serializable;
import java.util.List;

import video.yixia.tv.lab.utils.CollectionUtil;

public class CommentInputContent implements Serializable{

    String content;
    List<CommentAnnex> commentAnnexes;

    public CommentInputContent(String content, List<CommentAnnex> commentAnnexes) {
        this.content = content;
        this.commentAnnexes = commentAnnexes;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<CommentAnnex> getCommentAnnexes() {
        return commentAnnexes;
    }

    public void setCommentAnnexes(List<CommentAnnex> commentAnnexes) {
        this.commentAnnexes = commentAnnexes;
    }

    /**
     * content内容或者图片可用任一存在即为合法
     */
    public boolean isValid(){
        return !TextUtils.isEmpty(content) || isContainsImages();
    }

    /**
     * @return 该评论是否包含图片
     */
    public boolean isContainsImages(){
        return !CollectionUtil.empty(commentAnnexes);
    }

    /**
     *
     * @return 图片是否合法，已经上传并获取了url；没有图片时为false
     */
    public boolean isImageValid(){
        if(!CollectionUtil.empty(commentAnnexes)) {
            for (CommentAnnex annex : commentAnnexes){
                // One bad entry fails the whole list: a null annex, a missing cover URL, or a file
                // size of zero or less. With two images where only the first got a URL, this
                // returns false.
                if(annex==null||TextUtils.isEmpty(annex.getCoverUrl())||annex.getFileSize()<=0){
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}

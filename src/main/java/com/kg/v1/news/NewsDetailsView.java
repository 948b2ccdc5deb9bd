/*
 * Joins the comment and recommendation view contracts into one view type.
 */
package com.kg.v1.news;

import com.kg.v1.comment.view.CommentView;
import com.kg.v1.player.recommend.RecommendView;

public interface NewsDetailsView extends CommentView, RecommendView {
}

package topic.presenter;

import topic.view.TopicEditView;
import mvp.BasePresenter;

/**
 * 编辑话题
 * 
 */
public abstract class TopicEditPresenter extends BasePresenter<TopicEditView> {
}

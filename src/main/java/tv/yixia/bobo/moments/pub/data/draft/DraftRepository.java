package tv.yixia.bobo.moments.pub.data.draft;

import io.reactivex.Observable;

import java.util.List;

/**
 * 草稿存储
 *
 */
public interface DraftRepository {
    /**
     * 保存草稿
     *
     * @param draft 草稿
     */
    void save(Draft draft);

    /**
     * 删除草稿
     *
     * @param draftId 草稿id
     */
    void delete(String draftId);

    /**
     * 获取草稿
     *
     * @param draftId 草稿id
     * @return 草稿
     */
    Observable<Draft> load(String draftId);
    /**
     * 加载全部数据
     *
     * @return 全部草稿
     */
    Observable<List<Draft>> loadAll();

}

package draft.data;

//草稿箱数据存储
public class DraftItem {
    public String text;//文本内容
    public String path;//图片地址
    /**
     * Meaningful only in multi-select mode.
     */
    public boolean selected;//多选模式下是否被选择
}

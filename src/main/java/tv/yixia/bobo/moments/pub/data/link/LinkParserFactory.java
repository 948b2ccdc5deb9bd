package tv.yixia.bobo.moments.pub.data.link;

import draft.data.DraftLoader;

/**
 * Implementations return null for unknown types, so callers must check the result.
 */
interface LinkParserFactory {
    /**
     * 创建解析器
     *
     * @return 解析器，类型未知时为 null
     */
    DraftLoader createParser(int type);
}

package app.net;

/**
 * 插件与话题服务返回的公共部分; code 为 200 表示成功
 */
public class BaseResponse {
    public int code;
}

/*
 * Holds the string keys under which ComponentManager stores components; GameComponentImpl looks up
 * gameKey and UploadComponentImpl looks up uploadKey.
 */
package app.component.core;

public interface ComponentKeys {

    String downloadKey = "component.bobo.download";  // 下载组件
    String mineKey = "component.bobo.mine";          // 个人中心
    String preCacheKey = "component.bobo.preCache";  // 预缓存
    String gameKey = "component.bobo.game";          // 游戏组件
    String svideoKey = "component.bobo.svideo";      // 小视频
    String pluginLoadKey = "component.bobo.plugin.load";
    String uploadKey = "component.bobo.upload";      // 上传组件
}

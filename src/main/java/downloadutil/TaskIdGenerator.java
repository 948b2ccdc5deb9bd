package downloadutil;

import video.yixia.tv.lab.utils.StringUtils;

/**
 * The id of a download task: the same URL saved to the same path always gives the same id, so a
 * running task is found again from its URL and path.
 */
public class TaskIdGenerator {

    public static int generateId(String url, String path) {
        return StringUtils.calcMd5(url + "|" + path).hashCode();
    }

    public static int resolve(String url, String path) {
        return generateId(url, path);
    }
}

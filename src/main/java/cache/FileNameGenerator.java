package cache;

/**
 * Names the cache file of a URL; the same URL always gives the same name.
 */
public interface FileNameGenerator {

    String generate(String url);
}

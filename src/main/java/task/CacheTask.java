package task;

public class CacheTask {
}

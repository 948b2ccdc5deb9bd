package request;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件上传请求的参数: 地址、表单字段、文件、tag 与 id(回调中带回)
 */
public class FileUploadCall {

    String url;
    Object tag;
    int id;
    final Map<String, String> params = new LinkedHashMap<>();
    final List<FilePart> files = new ArrayList<>();

    public FileUploadCall url(String url) {
        this.url = url;
        return this;
    }

    public FileUploadCall tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public FileUploadCall id(int id) {
        this.id = id;
        return this;
    }

    public int getId() {
        return id;
    }

    public FileUploadCall params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    public FileUploadCall addFile(String name, String filename, File file) {
        files.add(new FilePart(name, filename, file));
        return this;
    }

    public RequestWrapper build() {
        return new RequestWrapper(this);
    }

    static final class FilePart {
        final String name;
        final String filename;
        final File file;

        FilePart(String name, String filename, File file) {
            this.name = name;
            this.filename = filename;
            this.file = file;
        }
    }
}

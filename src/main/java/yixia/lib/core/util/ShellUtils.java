package yixia.lib.core.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;

/**
 * Runs a shell command and returns its exit code and output.
 */
public class ShellUtils {

    public static class ShellResult {
        public int resultCode;
        public String successMsg;
        public String errorMsg;
    }

    public static ShellResult execute(String command, boolean root) {
        ShellResult result = new ShellResult();
        result.resultCode = -1;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(root ? "su" : "sh");
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            os.write(command.getBytes());
            os.writeBytes("\nexit\n");
            os.flush();
            result.resultCode = process.waitFor();
            result.successMsg = read(new BufferedReader(new InputStreamReader(process.getInputStream())));
            result.errorMsg = read(new BufferedReader(new InputStreamReader(process.getErrorStream())));
        } catch (Exception e) {
            result.errorMsg = String.valueOf(e);
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return result;
    }

    private static String read(BufferedReader reader) throws java.io.IOException {
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }
        reader.close();
        return sb.toString();
    }
}
